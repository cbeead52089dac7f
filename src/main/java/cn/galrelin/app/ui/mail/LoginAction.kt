/*
 * Checks the chosen provider, account prefix and authorization code, then tests an IMAP connection
 * before changing any local state. Only after that test succeeds does it close cached stores,
 * clear the mail cache, deactivate the other accounts, and save or update this account as active.
 * It then publishes the account through the view model's fields. The loading flag blocks
 * overlapping runs and is reset in finally.
 */
package cn.galrelin.app.ui.mail

import android.util.Log
import cn.galrelin.app.data.local.entity.EmailAccountEntity
import cn.galrelin.app.data.model.getProviderById
import cn.galrelin.app.domain.service.MailService
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.withContext

internal class LoginAction(
    private val providerId: String,
    private val viewModel: MailViewModel,
    private val accountPrefix: String,
    private val authCode: String,
) {

    /**
     * Input checks return before the loading flag is set, so a validation error never leaves
     * _isLoading stuck at true.
     */
    suspend fun run() {
        if (providerId.isBlank()) {
            viewModel._error.value = "请选择邮箱服务商"
            return
        }
        if (accountPrefix.isBlank()) {
            viewModel._error.value = "请输入邮箱账户"
            return
        }
        if (authCode.isBlank()) {
            viewModel._error.value = "请输入授权码"
            return
        }
        // A run that is already in progress turns this call into a no-op; the call is not queued.
        if (viewModel._isLoading.value) {
            Log.w("MailViewModel", "login: already loading, skip")
            return
        }
        viewModel._isLoading.value = true
        viewModel._error.value = null
        try {
            // When the provider id is not found, run returns from inside this block, and the
            // finally block still clears the loading flag.
            val provider = getProviderById(providerId)
                ?: run {
                    viewModel._error.value = "未知邮箱服务商: $providerId"
                    return
                }
            val account = accountPrefix + provider.emailSuffix
            Log.d("MailViewModel", "login: testing IMAP connection for $account")

            // If the IMAP test throws, nothing below runs, so the stored accounts and the cache
            // stay as they were.
            withContext(Dispatchers.IO) {
                viewModel.mailService.testImapConnection(
                    host = provider.imapHost,
                    port = provider.imapPort,
                    email = account,
                    authCode = authCode
                )
            }

            // NonCancellable lets closing and clearing finish even if the caller is cancelled.
            // Each step has its own try, so one failure does not skip the other or abort the
            // login.
            withContext(NonCancellable) {
                try {
                    viewModel.closeAllStoresInternal()
                } catch (e: Exception) {
                    Log.w("MailViewModel", "login: close stores failed", e)
                }
                try {
                    viewModel.db.emailDao().clearCache()
                } catch (e: Exception) {
                    Log.w("MailViewModel", "login: clear cache failed", e)
                }
            }

            // Deactivates every account that _allAccounts shows as active, so the account saved
            // below becomes the active one.
            for (acc in viewModel._allAccounts.value) {
                if (acc.isActive) {
                    viewModel.accountRepo.update(acc.copy(isActive = false))
                }
            }
            // A row for the same address is updated in place. A non-blank senderName is kept, and
            // a blank one falls back to the prefix.
            val existing = viewModel.accountRepo.getByAccount(account)
            val entity = if (existing != null) {
                val updated = existing.copy(
                    authCode = authCode,
                    senderName = if (existing.senderName.isBlank()) accountPrefix else existing.senderName,
                    smtpHost = provider.smtpHost,
                    smtpPort = provider.smtpPort,
                    imapHost = provider.imapHost,
                    imapPort = provider.imapPort,
                    isActive = true
                )
                viewModel.accountRepo.update(updated)
                updated
            } else {
                val new = EmailAccountEntity(
                    providerId = providerId,
                    account = account,
                    authCode = authCode,
                    senderName = accountPrefix,
                    smtpHost = provider.smtpHost,
                    smtpPort = provider.smtpPort,
                    imapHost = provider.imapHost,
                    imapPort = provider.imapPort,
                    isActive = true
                )
                // The id returned by the insert is copied in, so _account holds the stored id.
                val newId = viewModel.accountRepo.insert(new)
                new.copy(id = newId)
            }

            viewModel._account.value = entity
            viewModel._showAddAccount.value = false
            Log.d("MailViewModel", "login: success, account=$account, id=${entity.id}")
        } catch (e: MailService.MailException) {
            Log.e("MailViewModel", "login: MailException code=${e.code}", e)
            // A MailException message is shown as is; if it is null, a text with the error code is
            // shown instead.
            viewModel._error.value = e.message ?: "登录失败（错误码: ${e.code}）"
        } catch (e: Exception) {
            Log.e("MailViewModel", "login: failed", e)
            viewModel._error.value = "登录失败: ${e.message ?: e.javaClass.simpleName}"
        } finally {
            viewModel._isLoading.value = false
        }
    }
}
