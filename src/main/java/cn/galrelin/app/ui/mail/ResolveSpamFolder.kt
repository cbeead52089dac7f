/*
 * Looks up the server's spam folder name, and uses "Spam" when none is found.
 */
package cn.galrelin.app.ui.mail

/**
 * 解析当前服务器上的实际垃圾箱文件夹名。
 * 找不到时回退为 "Spam"。
 */
internal fun MailViewModel.resolveSpamFolder(store: jakarta.mail.Store): String {
    val found = mailService.findSpamFolder(store)

    // This logs the raw lookup result, so a null shows here before the fallback applies.
    android.util.Log.d("MailViewModel", "syncEmails: spam folder resolved to $found")
    return found ?: "Spam"
}
