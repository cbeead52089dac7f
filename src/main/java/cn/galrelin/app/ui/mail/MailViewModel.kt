/*
 * Holds the mail screens' state for the current account and runs account, sync, send, flag, delete
 * and draft actions against the local database and the mail service. An init collector mirrors the
 * stored accounts into state, keeps one of them current and starts an inbox sync when accounts
 * first appear. Folder lists are read only from the database and re-queried whenever the current
 * account changes; sync and send add rows to it, deduplicated by server UID. Per-message actions
 * change the local row first and then repeat the change on the server when the row has a UID. Sync
 * and send both skip while the shared loading flag is set, and login also sets it.
 */
package cn.galrelin.app.ui.mail

import android.util.Log
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import cn.galrelin.app.data.local.entity.EmailAccountEntity
import cn.galrelin.app.data.local.entity.EmailEntity
import cn.galrelin.app.data.model.getProviderById
import cn.galrelin.app.data.repository.EmailAccountRepository
import cn.galrelin.app.data.repository.EmailRepository
import cn.galrelin.app.domain.service.MailService
import dagger.hilt.android.lifecycle.HiltViewModel
import jakarta.mail.Store
import java.io.File
import javax.inject.Inject
import kotlin.concurrent.thread
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.flow

/**
 * Hilt supplies both repositories and the mail service. emailRepo, mailService, _operationError
 * and _imapStore are internal, so code in the same module, such as LogoutStoreCloser and
 * MarkAsReadSync, which receive this instance, can use them.
 */
@HiltViewModel
class MailViewModel @Inject constructor(
    private val accountRepo: EmailAccountRepository,
    internal val emailRepo: EmailRepository,
    internal val mailService: MailService
) : ViewModel() {

// ── State ────────────────────────────────────────────────────────

    private val _account = MutableStateFlow<EmailAccountEntity?>(null)
    /**
     * Set by the init collector, login's follow-up, logout, switchAccount and updateProfile;
     * getEmailsForFolder re-queries on every change, and null means no account is configured.
     */
    val account: StateFlow<EmailAccountEntity?> = _account

    /**
     * Mirror of the repository's account list, written only by the init collector; logout reads it
     * to pick the next account and login reads it to find other active accounts.
     */
    private val _allAccounts = MutableStateFlow<List<EmailAccountEntity>>(emptyList())
    val allAccounts: StateFlow<List<EmailAccountEntity>> = _allAccounts

    /**
     * Shared busy flag: login, syncEmails and sendEmail set it and clear it in their finally
     * blocks, and syncEmails and sendEmail return early while it is true instead of queueing.
     */
    private val _isLoading = MutableStateFlow(false)
    val isLoading: StateFlow<Boolean> = _isLoading

    /**
     * Error for login, logout, sync and send, which the UI shows until clearError,
     * cancelAddAccount or the next such action resets it.
     */
    private val _error = MutableStateFlow<String?>(null)
    val error: StateFlow<String?> = _error

    /**
     * Separate error for account switching, per-message actions, drafts and profile edits, so
     * these do not overwrite or get cleared with the login/sync error.
     */
    internal val _operationError = MutableStateFlow<String?>(null)
    val operationError: StateFlow<String?> = _operationError

    /**
     * Only written by setEditingDraft and clearEditingDraft; nothing else in this class reads it.
     */
    private val _editingDraft = MutableStateFlow<EmailEntity?>(null)
    val editingDraft: StateFlow<EmailEntity?> = _editingDraft

    /**
     * Reset to false at the start of each send, set to true right after SMTP succeeds, and reset
     * by clearSendSuccess.
     */
    private val _sendSuccess = MutableStateFlow(false)
    val sendSuccess: StateFlow<Boolean> = _sendSuccess

    /**
     * True between showAddAccountScreen and either a successful login or cancelAddAccount.
     */
    private val _showAddAccount = MutableStateFlow(false)
    val showAddAccount: StateFlow<Boolean> = _showAddAccount

// ── Connection cache ─────────────────────────────────────────────

    internal var _imapStore: Store? = null

// ── Init ─────────────────────────────────────────────────────────

    init {
        // The collector runs for the whole life of viewModelScope; the catch only handles a
        // failure of the account flow itself, after which account state stops updating.
        viewModelScope.launch {
            try {
                // Each emission is the full account list; the previous list is read into wasEmpty
                // before it is replaced, so the first non-empty emission after start counts as a
                // change from empty.
                accountRepo.getAll().collect { accounts ->
                    val wasEmpty = _allAccounts.value.isEmpty()
                    // The list is published before the current account is chosen, so observers may
                    // briefly see the new list with the old current account.
                    _allAccounts.value = accounts
                    // If several rows are active, the first in list order wins.
                    val active = accounts.firstOrNull { it.isActive }
                    if (active != null) {
                        // The current account is replaced only when its id differs, so an updated
                        // row with the same id (for example after updateProfile) keeps the value
                        // already held here.
                        if (_account.value == null || _account.value?.id != active.id) {
                            _account.value = active
                        }
                    } else if (accounts.isNotEmpty()) {
                        // With accounts but none active, the first is activated; the local copy is
                        // marked active right away instead of waiting for the repository to emit
                        // again.
                        accountRepo.switchAccount(accounts.first().id)
                        _account.value = accounts.first().copy(isActive = true)
                    }
                    // 当账号列表从空变为有账号时，自动触发收件箱同步
                    if (wasEmpty && accounts.isNotEmpty()) {
                        // Example: at start _allAccounts is empty, so if the store already holds
                        // an account the first emission starts an inbox sync; after logout empties
                        // the list, the next added account triggers one again. By this point
                        // _account has been set, so syncEmails finds an account.
                        syncEmails("INBOX")
                    }
                }
            } catch (e: Exception) {
                // Failure of the account flow is only logged; no error state is set.
                Log.e(TAG, "init: load accounts failed", e)
            }
        }
    }

// ── Login / Logout / Switch ──────────────────────────────────────

    fun login(providerId: String, accountPrefix: String, authCode: String) {
        viewModelScope.launch {
            // An unknown provider id ends the login silently, without setting loading or an error.
            val preset = getProviderById(providerId) ?: return@launch
            // The address is the user's prefix joined directly to preset.emailSuffix, with nothing
            // inserted between them.
            val account = "$accountPrefix${preset.emailSuffix}"

            _isLoading.value = true
            _error.value = null

            // Test IMAP and SMTP in parallel
            val imapDef = async(Dispatchers.IO) {
                // Both tests run at the same time on the IO pool, so the wait is the slower of the
                // two rather than their sum.
                mailService.testImap(providerId, account, authCode)
            }
            val smtpDef = async(Dispatchers.IO) {
                mailService.testSmtp(providerId, account, authCode)
            }

            // Both results are awaited before either is checked, so a failed IMAP test still waits
            // for SMTP and the message can name both protocols.
            val imapOk = imapDef.await()
            val smtpOk = smtpDef.await()

            if (!imapOk || !smtpOk) {
                // Example: IMAP passes and SMTP fails, so the list holds only "SMTP"; if both
                // fail, the two names are joined with the separator.
                val missing = buildList {
                    if (!imapOk) add("IMAP")
                    if (!smtpOk) add("SMTP")
                }.joinToString(" 和 ")
                // On a failed test nothing is saved and the add-account screen stays open.
                _error.value = "$missing 连接测试失败，请检查授权码和网络"
                _isLoading.value = false
                return@launch
            }

            try {
                // The account is saved only after both tests pass. It is made the only active one,
                // so the init collector picks it up as the current account, and the store of the
                // previous account is dropped.
                val newId = accountRepo.insert(
                    EmailAccountEntity(
                        providerId = providerId,
                        account = account,
                        authCode = authCode,
                        senderName = preset.name,
                        isActive = true
                    )
                )
                withContext(Dispatchers.IO) { closeOldImapStore() }
                // The others are turned off one by one, so the table never shows no active account
                // (the collector above would then activate the first one).
                _allAccounts.value.filter { it.isActive && it.id != newId }
                    .forEach { accountRepo.update(it.copy(isActive = false)) }
                // Closing the add-account screen only after all steps succeed keeps it open with
                // the error shown if the insert or update throws.
                _showAddAccount.value = false
            } catch (e: Exception) {
                // An exception here can leave the new row saved while other accounts are still
                // active, since the steps are not rolled back.
                _error.value = "保存账号失败: ${e.message}"
            } finally {
                _isLoading.value = false
            }
        }
    }

    fun logout() {
        viewModelScope.launch {
            try {
                // Taken from the state, not the repository, so with no current account logout does
                // nothing.
                val current = _account.value ?: return@launch
                // The row is deleted before the connection is closed; the list used below is the
                // snapshot from before the collector sees this delete, which is why the current id
                // is filtered out by hand.
                accountRepo.delete(current)

                // Clean up IMAP connection for deleted account
                withContext(NonCancellable) {
                    // NonCancellable lets the close finish even if viewModelScope is cancelled
                    // while it runs.
                    LogoutStoreCloser(this@MailViewModel).run()
                }

                // Switch to next available account if exists
                val remaining = _allAccounts.value.filter { it.id != current.id }
                if (remaining.isNotEmpty()) {
                    val next = remaining.first()
                    accountRepo.switchAccount(next.id)
                    // The local copy is marked active at once, matching what the switch stores.
                    _account.value = next.copy(isActive = true)
                } else {
                    // With no account left, folder flows stop emitting and sync and send report
                    // that no account is configured.
                    _account.value = null
                }

                Log.d(TAG, "logout: success")
            } catch (e: Exception) {
                Log.e(TAG, "logout: failed", e)
                _error.value = "退出登录失败: ${e.message}"
            }
        }
    }

    fun switchAccount(id: Long) {
        viewModelScope.launch {
            try {
                // 切换账号前关闭现有 IMAP 连接
                withContext(NonCancellable) {
                    // The old connection is closed first, under NonCancellable so a cancelled
                    // scope cannot leave it half closed.
                    closeImapStore()
                }
                accountRepo.switchAccount(id)
                // If the id is not found, the current account becomes null; otherwise the copy is
                // marked active without waiting for the collector.
                _account.value = accountRepo.getById(id)?.copy(isActive = true)
                Log.d(TAG, "switchAccount: success, id=$id, account=${_account.value?.account}")
            } catch (e: Exception) {
                Log.e(TAG, "switchAccount: failed", e)
                _operationError.value = "切换账号失败: ${e.message}"
            }
        }
    }

    fun showAddAccountScreen() {
        _showAddAccount.value = true
    }

    fun cancelAddAccount() {
        _showAddAccount.value = false
        // The login error is cleared as well, so reopening the screen does not show an old
        // failure.
        _error.value = null
    }

// ── Editing Draft ────────────────────────────────────────────────

    fun setEditingDraft(email: EmailEntity) {
        _editingDraft.value = email
    }

    fun clearEditingDraft() {
        _editingDraft.value = null
    }

    /**
     * Load a draft email by ID from local database.
     * Returns the EmailEntity or null if not found.
     */
    suspend fun loadDraft(id: Long): EmailEntity? {
        return try {
            // Repository failures are logged and turned into null, so callers cannot tell a
            // missing draft from a failed read.
            emailRepo.getById(id)
        } catch (e: Exception) {
            Log.e(TAG, "loadDraft: failed, id=$id", e)
            null
        }
    }

    /**
     * 同步指定文件夹的邮件并存入数据库
     * folder 为文件夹名称，存入数据库的 folder 字段
     */
    fun syncEmails(folder: String = "INBOX") {
        viewModelScope.launch {
            // A sync requested while login, another sync or a send is running is dropped, not
            // deferred.
            if (_isLoading.value) {
                Log.w(TAG, "syncEmails: already loading, skip folder=$folder")
                return@launch
            }

            val acc = _account.value
            if (acc == null) {
                _error.value = "未配置邮箱账号，请先登录"
                Log.w(TAG, "syncEmails: account is null")
                return@launch
            }

            // The busy flag is set before any suspension point that follows, so a second call
            // launched afterwards sees it and skips.
            _isLoading.value = true
            _error.value = null

            try {
                Log.d(TAG, "syncEmails: start, folder=$folder, account=${acc.account}")

                // Store opening, folder lookup and fetching run on the IO pool; the database calls
                // below run in the launching context.
                val store = withContext(Dispatchers.IO) {
                    openSyncStore(acc)
                }

                // Spam and Sent folders: resolve actual server folder name dynamically
                val actualFolder = if (folder == "Spam") {
                    // Only the route keys "Spam" and "Sent" are translated to a server folder
                    // name; any other key is used as the server folder name as it is.
                    withContext(Dispatchers.IO) {
                        resolveSpamFolder(store)
                    }
                } else if (folder == "Sent") {
                    withContext(Dispatchers.IO) {
                        mailService.findSentFolderName(store)
                    }
                } else {
                    folder
                }

                Log.d(TAG, "syncEmails: fetching from folder=$folder (actual=$actualFolder)")

                // Messages come from the resolved server folder, but every row below is stored and
                // looked up under the route key, so database queries by that key find them.
                val mails = withContext(Dispatchers.IO) {
                    fetchSyncMessages(store, actualFolder)
                }

                Log.d(TAG, "syncEmails: fetched ${mails.size} messages from $actualFolder")

                if (mails.isEmpty()) {
                    Log.w(TAG, "syncEmails: empty result for folder=$folder, account=${acc.account}")
                }

                // 获取数据库里已有的 UID 集合
                val existingUids = emailRepo.getUidsInFolder(acc.id, folder)

                // 只插入数据库中还没有的邮件
                val emails = mails
                    .filter { it.uid !in existingUids }
                    .map {
                        // Attachments are stored as one comma-joined string of the mail service's
                        // attachment entries.
                        EmailEntity(
                            accountId = acc.id, folder = folder,
                            uid = it.uid, messageId = it.messageId,
                            from = it.from, to = it.to, cc = it.cc, bcc = it.bcc,
                            subject = it.subject, body = it.body, htmlBody = it.htmlBody,
                            sentDate = it.sentDate, receivedDate = it.receivedDate,
                            isRead = it.isRead, isStarred = it.isStarred,
                            hasAttachment = it.hasAttachment,
                            attachmentPaths = it.attachments.joinToString(","),
                            inReplyTo = it.inReplyTo,
                            references = it.references
                        )
                    }
                // Example: server UIDs {5, 6, 7} with {5, 6} already stored gives one insert for
                // UID 7, and status updates for 5 and 6 in the loop below.
                if (emails.isNotEmpty()) {
                    Log.d(TAG, "syncEmails: inserting ${emails.size} new emails")
                    emailRepo.insertAll(emails)
                } else {
                    Log.d(TAG, "syncEmails: no new emails for folder=$folder")
                }

                // 已有邮件按服务器的已读/星标状态更新
                for (mail in mails) {
                    // Only read and starred flags of existing rows are refreshed; rows whose UID
                    // no longer appears on the server are not removed here.
                    if (mail.uid in existingUids) {
                        emailRepo.updateStatusByUid(acc.id, folder, mail.uid, mail.isRead, mail.isStarred)
                    }
                }
                Log.d(TAG, "syncEmails: completed, folder=$folder")
            } catch (e: MailService.MailException) {
                Log.e(TAG, "syncEmails: MailException code=${e.code}, folder=$folder", e)
                // The service's own message is preferred; the error code is shown only when that
                // message is null.
                _error.value = e.message ?: "同步失败（错误码: ${e.code}）"
            } catch (e: Exception) {
                Log.e(TAG, "syncEmails: failed, folder=$folder", e)
                _error.value = "同步失败: ${e.message ?: e.javaClass.simpleName}"
            } finally {
                // Cleared on success, failure and cancellation alike, so a failed sync cannot
                // leave sync and send blocked.
                _isLoading.value = false
            }
        }
    }

// ── Send ──────────────────────────────────────────────────────────

    fun sendEmail(
        to: List<String>, cc: List<String>, bcc: List<String>,
        subject: String, body: String,
        attachments: List<File> = emptyList()
    ) {
        viewModelScope.launch {
            // Like sync, a send requested while another loading action runs is dropped with only a
            // log line.
            if (_isLoading.value) {
                Log.w(TAG, "sendEmail: already loading, skip")
                return@launch
            }

            val acc = _account.value
            if (acc == null) {
                _error.value = "未配置邮箱账号，请先登录"
                return@launch
            }

            _isLoading.value = true
            _error.value = null
            // Reset here so a success from an earlier send is not read as this one's.
            _sendSuccess.value = false
            // Stays null until the pending row is saved; if the insert itself throws, the finally
            // block has nothing to delete.
            var inProgressId: Long? = null

            try {
                // ── 1. 先存入 pending_send，乐观显示 ─────────
                val pendingEntity = EmailEntity(
                    accountId = acc.id,
                    folder = "Sent",
                    from = acc.account,
                    to = to.joinToString(", "),
                    cc = cc.joinToString(", "),
                    bcc = bcc.joinToString(", "),
                    subject = subject,
                    body = body,
                    sentDate = System.currentTimeMillis(),
                    isRead = true,
                    syncStatus = "pending_send"
                )
                // The pending row is created without a uid argument, so it is not matched by the
                // UID-based deduplication of the Sent sync.
                inProgressId = emailRepo.insert(pendingEntity)
                Log.d(TAG, "sendEmail: inserted pending_send, localId=$inProgressId")

                // ── 2. SMTP 发送 ────────────────────────────
                withContext(Dispatchers.IO) {
                    // An exception from the send skips the rest of the try, so sendSuccess stays
                    // false and the error is reported below.
                    sendEmailViaService(acc, to, cc, bcc, subject, body, attachments)
                }

                Log.d(TAG, "sendEmail: SMTP success, subject='$subject'")
                // The mail is delivered: success depends on the send alone, not on the Sent sync.
                _sendSuccess.value = true

                // ── 3. 尝试通过 IMAP 同步 Sent 信箱（可选）──
                val store = withContext(Dispatchers.IO) {
                    // A null store skips the Sent sync without any error.
                    sentFolderStore(acc)
                }
                // This inner catch keeps Sent-sync failures away from the outer handlers, so they
                // cannot set an error after a successful send.
                if (store != null) try {
                    val sentMails = withContext(Dispatchers.IO) {
                        // As in sync, the server's own sent folder is read; a failure gives an
                        // empty list.
                        syncSentMessages(store)
                    }
                    // 增量同步：只存入 UID 不在数据库中的已发送邮件
                    val existingUids = emailRepo.getUidsInFolder(acc.id, "Sent")
                    // The Sent rows are deduplicated by UID like inbox rows; statuses of existing
                    // Sent rows are not refreshed here.
                    val sentEntities = sentMails
                        .filter { it.uid !in existingUids }
                        .map {
                        EmailEntity(
                            accountId = acc.id, folder = "Sent",
                            uid = it.uid, messageId = it.messageId,
                            from = it.from, to = it.to, cc = it.cc, bcc = it.bcc,
                            subject = it.subject, body = it.body, htmlBody = it.htmlBody,
                            sentDate = it.sentDate, receivedDate = it.receivedDate,
                            isRead = it.isRead, isStarred = it.isStarred,
                            hasAttachment = it.hasAttachment,
                            attachmentPaths = it.attachments.joinToString(","),
                            inReplyTo = it.inReplyTo,
                            references = it.references
                        )
                    }
                    if (sentEntities.isNotEmpty()) {
                        emailRepo.insertAll(sentEntities)
                        Log.d(TAG, "sendEmail: synced ${sentEntities.size} sent emails")
                    }
                } catch (e: Exception) {
                    Log.w(TAG, "sendEmail: sync Sent folder failed (non-fatal)", e)
                }

                Log.d(TAG, "sendEmail: completed successfully")
            } catch (e: MailService.MailException) {
                Log.e(TAG, "sendEmail: MailException code=${e.code}", e)
                // As in sync, the service message wins, with the code as fallback.
                _error.value = e.message ?: "发送失败（错误码: ${e.code}）"
            } catch (e: Exception) {
                Log.e(TAG, "sendEmail: failed", e)
                _error.value = "发送失败: ${e.message ?: e.javaClass.simpleName}"
            } finally {
                // 无论成功与否，都清理 pending 记录
                inProgressId?.let {
                    // The pending row is removed after success too: the delivered copy is expected
                    // to come from the Sent sync, and NonCancellable lets the delete finish even
                    // if the scope is cancelled.
                    withContext(NonCancellable) {
                        deletePendingSend(it)
                    }
                }
                // Cleared after the pending row is deleted, so a new send cannot start before this
                // one's cleanup has run.
                _isLoading.value = false
            }
        }
    }

// ── Mark as read ─────────────────────────────────────────────────

    fun markAsRead(id: Long, read: Boolean = true) {
        viewModelScope.launch {
            try {
                // A missing row ends the action with only a log line and no error state.
                val email = emailRepo.getById(id) ?: run {
                    Log.w(TAG, "markAsRead: email not found, id=$id")
                    return@launch
                }
                // The local update comes first, and it stays even if the server update fails
                // later. That failure is only logged.
                emailRepo.updateReadStatus(id, read)
                // Without a current account the local change stays and the server is not updated.
                val acc = _account.value ?: return@launch
                // Rows with no positive UID have no known server copy, such as locally created
                // drafts, so they are changed only locally.
                if (email.uid > 0) {
                    withContext(Dispatchers.IO) {
                        MarkAsReadSync(this@MailViewModel, acc, email, id, read).run()
                    }
                }
            } catch (e: Exception) {
                Log.e(TAG, "markAsRead: failed, id=$id", e)
                _operationError.value = "标记已读失败: ${e.message}"
            }
        }
    }

// ── Star / Delete ────────────────────────────────────────────────

    fun toggleStar(id: Long, isStarred: Boolean) {
        viewModelScope.launch {
            try {
                val email = emailRepo.getById(id) ?: run {
                    Log.w(TAG, "toggleStar: email not found, id=$id")
                    return@launch
                }
                // isStarred is the state before the toggle: false stores true and true stores
                // false; both the old and the new values go to the server step.
                val newStarred = !isStarred
                emailRepo.updateStarredStatus(id, newStarred)
                Log.d(TAG, "toggleStar: local updated, id=$id, newStarred=$newStarred")
                // 同步到 IMAP 服务器
                val acc = _account.value
                // Same rule as markAsRead: no account or no positive UID means a local-only
                // change.
                if (acc != null && email.uid > 0) {
                    withContext(Dispatchers.IO) {
                        toggleStarWithSync(acc, email, newStarred, id, isStarred)
                    }
                }
            } catch (e: Exception) {
                Log.e(TAG, "toggleStar: failed, id=$id", e)
                _operationError.value = "切换星标失败: ${e.message}"
            }
        }
    }

    fun moveToTrash(id: Long) {
        viewModelScope.launch {
            try {
                val email = emailRepo.getById(id) ?: run {
                    Log.w(TAG, "moveToTrash: email not found, id=$id")
                    return@launch
                }
                // The move uses the email's original folder, read before the local move, to find
                // the message on the server. In the trash folder the message gets another UID, so a
                // row with a server copy is dropped and comes back from the Trash sync under it.
                if (email.uid > 0) emailRepo.deleteById(id) else emailRepo.moveToFolder(id, "Trash")
                // Rows without a UID are moved locally to "Trash" and have no server step.
                Log.d(TAG, "moveToTrash: local moved, id=$id")
                // 同步到 IMAP 服务器
                val acc = _account.value
                // The fetched email, with its original folder and UID, is passed to the server
                // step, since the local row may already be gone.
                if (acc != null && email.uid > 0) {
                    withContext(Dispatchers.IO) {
                        moveToTrashSync(acc, email, id)
                    }
                }
            } catch (e: Exception) {
                Log.e(TAG, "moveToTrash: failed, id=$id", e)
                _operationError.value = "移动到垃圾箱失败: ${e.message}"
            }
        }
    }

    fun deleteEmail(id: Long) {
        viewModelScope.launch {
            try {
                val email = emailRepo.getById(id) ?: run {
                    Log.w(TAG, "deleteEmail: email not found, id=$id")
                    return@launch
                }
                // UID and folder are copied before the local delete, as the row cannot be read
                // afterwards.
                val uid = email.uid
                val folder = email.folder
                // The local delete happens first; the server delete runs only for a positive UID.
                emailRepo.deleteById(id)
                Log.d(TAG, "deleteEmail: local deleted, id=$id")
                // 同步到 IMAP 服务器
                val acc = _account.value
                if (acc != null && uid > 0) {
                    withContext(Dispatchers.IO) {
                        // Uses the folder the email was stored under, which is the route key used
                        // by sync.
                        deleteEmailOnServer(acc, folder, uid, id)
                    }
                }
            } catch (e: Exception) {
                Log.e(TAG, "deleteEmail: failed, id=$id", e)
                _operationError.value = "删除邮件失败: ${e.message}"
            }
        }
    }

    // ── Folder emails from DB (unified data source) ──────────────

    /**
     * 所有文件夹（收件箱/已发送/垃圾箱）统一从数据库读取
     * 随当前账号切换而切换到该账号的邮件列表
     */
    fun getEmailsForFolder(folder: String): Flow<List<EmailEntity>> {
        // flatMapLatest drops the query for the previous account when the account changes. A null
        // account gives an inner flow that emits nothing and does not stop the flow. Route keys
        // (inbox, sent, spam, ...) are mapped to the stored folder names by emitFolderEmails.
        return _account.flatMapLatest { acc ->
            flow { emitFolderEmails(this, acc, folder) }
        }
    }

// ── Clear states ─────────────────────────────────────────────────

    fun clearError() { _error.value = null }
    /**
     * Clears only the operation error; the login/sync error has its own clear.
     */
    fun clearOperationError() { _operationError.value = null }
    fun clearSendSuccess() { _sendSuccess.value = false }

    // ── Draft ─────────────────────────────────────────────────────

    /**
     * 保存草稿到本地数据库（并同步到 IMAP 服务器）
     * @param draftId 已有草稿 ID（如果为 null 则新建）
     * @return 保存的草稿本地 ID，失败返回 null
     */
    suspend fun saveDraft(
        to: List<String>, cc: List<String>, bcc: List<String>,
        subject: String, body: String,
        draftId: Long? = null
    ): Long? {
        // The error is reported and null returned before any database work when no account is set.
        val acc = _account.value ?: run {
            Log.w(TAG, "saveDraft: account is null")
            _operationError.value = "未配置邮箱账号，无法保存草稿"
            return null
        }

        // NonCancellable keeps the save running to the end even if the caller's scope is
        // cancelled, for example when the compose screen closes.
        return withContext(NonCancellable + Dispatchers.IO) {
            try {
                // An id of 0 is treated like null, so a draft with id 0 is saved as a new one.
                val existingDraftId = if (draftId != null && draftId != 0L) draftId else null

                if (existingDraftId != null) {
                    // 更新已有草稿
                    val existing = emailRepo.getById(existingDraftId)
                    // If the id is not found, a new Drafts entity is built with the fields below
                    // and handed to update instead of insert; for a found row its other fields,
                    // such as from, are kept.
                    val draft = (existing ?: EmailEntity(accountId = acc.id, folder = "Drafts")).copy(
                            to = to.joinToString(", "),
                            cc = cc.joinToString(", "),
                            bcc = bcc.joinToString(", "),
                            subject = subject,
                            body = body,
                            sentDate = System.currentTimeMillis(),
                            receivedDate = 0,
                            isRead = true
                        )
                    // The local update comes before the server call, so the text is kept even when
                    // the server is not reachable.
                    emailRepo.update(draft)
                    Log.d(TAG, "saveDraft: updated local, id=$existingDraftId")

                    // 同步到 IMAP 草稿箱
                    val store = ensureImapStoreInternal(acc)
                    if (store != null) {
                        try {
                            // Passing the old UID lets the service replace the earlier server
                            // copy; 0 means there is none, as for a draft never synced.
                            val uid = mailService.saveDraft(store, acc.account, to, cc, bcc, subject, body, existing?.uid ?: 0L)
                            // The server copy's UID is kept, so the next save replaces it and a
                            // delete reaches it.
                            emailRepo.update(draft.copy(uid = uid))
                        } catch (e: Exception) {
                            Log.w(TAG, "saveDraft: IMAP sync failed, local saved (id=$existingDraftId)", e)
                            // A server failure still returns the local id, so the caller treats
                            // the draft as saved.
                            _operationError.value = "草稿已保存到本地，\n但同步到服务器失败"
                        }
                    }
                    // The id given by the caller is returned, even when the row was rebuilt above.
                    existingDraftId
                } else {
                    // 新建草稿到本地数据库
                    val entity = EmailEntity(
                        accountId = acc.id, folder = "Drafts",
                        from = acc.account,
                        to = to.joinToString(", "),
                        cc = cc.joinToString(", "),
                        bcc = bcc.joinToString(", "),
                        subject = subject,
                        body = body,
                        sentDate = System.currentTimeMillis(),
                        receivedDate = 0,
                        isRead = true
                    )
                    // The id from the insert is needed below because the entity built above does
                    // not carry it.
                    val newId = emailRepo.insert(entity)
                    Log.d(TAG, "saveDraft: created local, id=$newId")

                    // 同步到 IMAP 草稿箱
                    val store = ensureImapStoreInternal(acc)
                    if (store != null) {
                        try {
                            // A null store skips the server copy without any error; the draft then
                            // has no UID and later deletes stay local.
                            val uid = mailService.saveDraft(store, acc.account, to, cc, bcc, subject, body, 0L)
                            emailRepo.update(entity.copy(id = newId, uid = uid))
                        } catch (e: Exception) {
                            Log.w(TAG, "saveDraft: IMAP sync failed, local saved (id=$newId)", e)
                            _operationError.value = "草稿已保存到本地，\n但同步到服务器失败"
                        }
                    }
                    // Returned both when the server copy was made and when only the local save
                    // worked.
                    newId
                }
            } catch (e: Exception) {
                Log.e(TAG, "saveDraft: failed", e)
                _operationError.value = "保存草稿失败: ${e.message ?: e.javaClass.simpleName}"
                // Null is returned only when a local step throws.
                null
            }
        }
    }

    /**
     * 删除草稿（本地 + 远程）
     */
    fun deleteDraft(id: Long) {
        viewModelScope.launch {
            withContext(NonCancellable) {
                try {
                    // A missing draft ends the call without any error.
                    val draft = emailRepo.getById(id) ?: return@withContext
                    // The local row is removed before the remote delete, so a failed remote delete
                    // leaves a server copy that a Drafts sync could bring back.
                    deleteDraftOnRepo(id)

                    // 远程删除（如果有 UID）
                    if (draft.uid > 0) {
                        // The current account is used for the remote delete, not the account
                        // stored on the draft row.
                        val acc = _account.value
                        if (acc != null) {
                            try {
                                val store = ensureImapStoreInternal(acc)
                                if (store != null) {
                                    // The draft's stored folder and UID locate the message on the
                                    // server.
                                    mailService.deleteEmail(store, draft.folder, draft.uid)
                                }
                            } catch (e: Exception) {
                                // A remote failure is only logged, while failures of the local
                                // steps set the operation error.
                                Log.w(TAG, "deleteDraft: remote delete failed (id=$id)", e)
                            }
                        }
                    }
                } catch (e: Exception) {
                    Log.e(TAG, "deleteDraft: failed, id=$id", e)
                    _operationError.value = "删除草稿失败: ${e.message ?: e.javaClass.simpleName}"
                }
            }
        }
    }

    // ── Store helpers ────────────────────────────────────────────

    internal suspend fun ensureImapStoreInternal(acc: EmailAccountEntity): Store? {
        return withContext(Dispatchers.IO) {
            // A connected store of this account is reused. A disconnected one, or one left from
            // the account before a switch, is closed and dropped before a new connection is made,
            // so only one store is ever cached and no account syncs another's mailbox.
            _imapStore?.let { store ->
                if (store.isConnected && store.urlName?.username == acc.account) return@withContext store
                // A failed close is logged and the store is dropped anyway, so one broken
                // connection cannot block a new one.
                try { store.close() } catch (e: Exception) {
                    Log.w(TAG, "ensureImapStore: close stale store failed", e)
                }
                // Cleared before connecting, so a failed connect leaves nothing cached and the
                // next call tries again.
                _imapStore = null
            }
            try {
                Log.d(TAG, "ensureImapStore: connecting, account=${acc.account}")
                // Only a successful connection is cached; the store is replaced whenever the
                // cached one does not match.
                val store = mailService.connectImap(acc.providerId, acc.account, acc.authCode)
                _imapStore = store
                Log.d(TAG, "ensureImapStore: connected")
                store
            } catch (e: Exception) {
                Log.e(TAG, "ensureImapStore: connect failed, account=${acc.account}", e)
                // Callers treat null as "skip the server step", so a connect failure ends up as a
                // log line or a local-only change.
                null
            }
        }
    }

    companion object {
        private const val TAG = "MailViewModel"
    }

    // ── Profile ──────────────────────────────────────────────────
    fun updateProfile(senderName: String) {
        viewModelScope.launch {
            try {
                val acc = _account.value ?: return@launch
                val updated = acc.copy(senderName = senderName)
                // The repository is written first, so if it throws the current account keeps the
                // old name.
                accountRepo.update(updated)
                // Set directly because the init collector keeps its current value when the id is
                // unchanged.
                _account.value = updated
                Log.d(TAG, "updateProfile: success, senderName=$senderName")
            } catch (e: Exception) {
                Log.e(TAG, "updateProfile: failed", e)
                _operationError.value = "更新资料失败: ${e.message}"
            }
        }
    }

    /**
     * viewModelScope is already cancelled at this point and this runs on the main thread, where
     * network I/O is refused, so the cached store is closed on a thread of its own.
     */
    override fun onCleared() {
        super.onCleared()
        // The reference is copied before the field is cleared, so the background thread closes the
        // store that was cached at this moment.
        val store = _imapStore
        thread {
            try {
                if (store?.isConnected == true) {
                    store.close()
                }
            } catch (e: Exception) {
                Log.w(TAG, "onCleared: close store failed", e)
            }
        }
        // Cleared right away on the calling thread, while the close may still be running in the
        // background.
        _imapStore = null
    }
}
