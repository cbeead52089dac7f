package cn.galrelin.app.mail

import android.app.Activity
import android.content.Intent
import android.net.Uri
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextReplacement
import cn.galrelin.app.AppRule
import com.icegreen.greenmail.user.GreenMailUser
import com.icegreen.greenmail.util.GreenMail
import com.icegreen.greenmail.util.ServerSetup
import jakarta.mail.Flags
import jakarta.mail.Message
import jakarta.mail.Session
import jakarta.mail.internet.InternetAddress
import jakarta.mail.internet.MimeBodyPart
import jakarta.mail.internet.MimeMessage
import jakarta.mail.internet.MimeMultipart
import org.robolectric.Shadows.shadowOf
import java.util.Date

/**
 * GreenMail as the providers' IMAPS (993) and SMTPS (465) server: the provider hosts point at
 * 127.0.0.1 (src/test/resources/mail/hosts) and its certificate is trusted (mail/greenmail.p12),
 * both set in surefire's argLine, so MailService connects as it does to a provider.
 */
class MailRig {
    val mail = GreenMail(ServerSetup.SMTPS_IMAPS).apply { start() }
    val folders = listOf("Sent", "Spam", "Trash", "Drafts")

    fun user(address: String, code: String = CODE): GreenMailUser =
        mail.setUser(address, address, code).also { u ->
            folders.forEach { mail.managers.imapHostManager.createMailbox(u, it) }
        }

    fun folder(user: GreenMailUser, name: String) = mail.managers.imapHostManager.getFolder(user, name)

    fun message(from: String, to: String, subject: String, body: String, attachment: String? = null): MimeMessage =
        MimeMessage(Session.getInstance(java.util.Properties())).apply {
            setFrom(InternetAddress(from)); setRecipients(Message.RecipientType.TO, to)
            this.subject = subject; sentDate = Date()
            if (attachment == null) setText(body) else setContent(MimeMultipart().apply {
                addBodyPart(MimeBodyPart().apply { setText(body) })
                addBodyPart(MimeBodyPart().apply { setContent(byteArrayOf(1, 2, 3), "application/octet-stream"); fileName = attachment; disposition = "attachment" })
            })
            saveChanges()
        }

    /** Puts a mail into one of the user's folders, as the provider would. */
    fun put(user: GreenMailUser, folder: String, msg: MimeMessage) {
        if (folder == "INBOX") user.deliver(msg) else folder(user, folder).appendMessage(msg, Flags(), Date())
    }

    fun stop() = mail.stop()

    companion object { const val CODE = "authcode123456" }
}

/** From the app's start: the mail tab, then log in with prefix@qq.com through the login screen. */
fun AppRule.loginQq(prefix: String, code: String = MailRig.CODE, provider: String = "QQ邮箱") {
    compose.onNodeWithText(provider).performClick()
    compose.onNode(hasSetTextAction() and hasText("请输入邮箱账户")).performTextReplacement(prefix)
    compose.onNode(hasSetTextAction() and hasText("请输入授权码")).performTextReplacement(code)
    compose.onNodeWithText("登录").performClick()
}

fun AppRule.openMailTab() {
    waitForSeed()
    compose.onNodeWithText("邮箱").performClick()
    compose.waitForIdle()
}

fun AppRule.waitText(text: String, timeout: Long = 20_000) =
    compose.waitUntil(timeout) { compose.onAllNodes(hasText(text, substring = true)).fetchSemanticsNodes().isNotEmpty() }

fun AppRule.waitFor(timeout: Long = 20_000, check: () -> Boolean) = compose.waitUntil(timeout) { check() }

/** Answers the picker the screen just started (OpenDocument / CreateDocument) with a uri. */
fun AppRule.answerPicker(uri: Uri) {
    compose.waitForIdle()
    val shadow = shadowOf(compose.activity)
    val started = shadow.nextStartedActivityForResult
    shadow.receiveResult(started.intent, Activity.RESULT_OK, Intent().setData(uri))
    compose.waitForIdle()
}

fun AppRule.clickDesc(desc: String) = compose.onNodeWithContentDescription(desc).performClick()

