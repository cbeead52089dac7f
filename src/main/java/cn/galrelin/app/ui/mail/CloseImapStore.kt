/*
 * Closes and forgets the cached IMAP store; close failures are only logged.
 */
package cn.galrelin.app.ui.mail

/**
 * 关闭 IMAP Store（关闭异常仅记录警告），并清空引用。
 * 切换账号时调用。
 */
internal fun MailViewModel.closeImapStore() {
    try {
        _imapStore?.close()
    } catch (e: Exception) {
        android.util.Log.w("MailViewModel", "switchAccount: close store failed", e)
    }
    // This runs after the catch, so the reference is cleared even when close failed.
    _imapStore = null
}
