package cn.galrelin.app.ui.mail

import android.util.Log

/** 建立 IMAP 连接 — 即登录验证步骤 */
internal fun MailViewModel.loginConnect(providerId: String, fullAccount: String, authCode: String) {
    // 拿到 store 不 hold，只用来测试连通性
    val store = mailService.connectImap(providerId, fullAccount, authCode)
    // The store only proves the login works, so it is closed instead of kept.
    store.close()
}

/** 关闭旧 imapStore */
internal fun MailViewModel.closeOldImapStore() {
    _imapStore?.let {
        try { it.close() } catch (e: Exception) { Log.w("MailViewModel", "login: close old store failed", e) }
    }
    // Cleared even if close failed, so a failed store is never reused.
    _imapStore = null
}
