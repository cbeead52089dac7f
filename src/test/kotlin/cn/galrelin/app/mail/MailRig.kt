package cn.galrelin.app.mail

import android.app.Activity
import android.content.Intent
import android.net.Uri
import androidx.compose.ui.semantics.ProgressBarRangeInfo
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.hasProgressBarRangeInfo
import androidx.compose.ui.test.hasScrollAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.onAllNodesWithContentDescription
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextClearance
import androidx.compose.ui.test.performTextReplacement
import androidx.compose.ui.test.performTouchInput
import androidx.compose.ui.test.swipeDown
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
import org.junit.rules.ExternalResource
import org.robolectric.Shadows.shadowOf
import java.util.Date

/**
 * GreenMail as the providers' IMAPS (993) and SMTPS (465) server: the provider hosts point at
 * 127.0.0.1 (src/test/resources/mail/hosts) and its certificate is trusted (mail/greenmail.p12),
 * both set in surefire's argLine, so MailService connects as it does to a provider.
 * A rule: each test gets a fresh server with alice@qq.com, stopped after the test so no test
 * class leaves it running for the next.
 */
class MailRig : ExternalResource() {
    lateinit var mail: GreenMail
    lateinit var alice: GreenMailUser
    val folders = listOf("Sent", "Spam", "Trash", "Drafts")

    override fun before() {
        // a loaded machine may take longer than GreenMail's default 2 s to open the ports
        val setup = ServerSetup.SMTPS_IMAPS.map { it.createCopy().apply { serverStartupTimeout = 10_000 } }
        mail = GreenMail(setup.toTypedArray()).apply { start() }
        alice = user("alice@qq.com")
    }

    override fun after() = mail.stop()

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

    companion object { const val CODE = "authcode123456" }
}

/** From the app's start: the mail tab, then log in with prefix@qq.com through the login screen. */
fun AppRule.loginQq(prefix: String, code: String = MailRig.CODE, provider: String = "QQ邮箱") {
    compose.onNodeWithText(provider).performClick()
    compose.onNode(hasSetTextAction() and hasText("请输入邮箱账户")).performTextReplacement(prefix)
    compose.onNode(hasSetTextAction() and hasText("请输入授权码")).performTextReplacement(code)
    clickLogin()
}

/** The login button shows a spinner instead of its label while the account's mail syncs or a login test runs. */
fun AppRule.clickLogin() {
    waitFor { compose.onAllNodesWithText("登录").fetchSemanticsNodes().isNotEmpty() }
    compose.onNodeWithText("登录").performClick()
}

fun AppRule.openMailTab() {
    waitForSeed()
    compose.onNodeWithText("邮箱").performClick()
    compose.waitForIdle()
}

/** From the app's start, logged in as alice@qq.com, on the mail home. */
fun AppRule.loginAlice() {
    openMailTab(); loginQq("alice"); waitText("alice@qq.com")
}

/** The mail home's menu, 编辑资料: the name sent mails go out under. */
fun AppRule.editSenderName(name: String) {
    clickDesc("设置"); compose.onNodeWithText("编辑资料").performClick()
    compose.onNode(hasSetTextAction()).performTextClearance()
    compose.onNode(hasSetTextAction()).performTextReplacement(name)
    compose.onNodeWithText("保存").performClick()
}

fun AppRule.waitText(text: String, timeout: Long = 20_000) =
    waitFor(timeout) { compose.onAllNodes(hasText(text, substring = true)).fetchSemanticsNodes().isNotEmpty() }

/**
 * From the mail home, opens a folder and waits for a mail in it. The list syncs on opening, but a
 * sync asked for while another still runs is skipped (MailViewModel.syncEmails): then pull.
 */
fun AppRule.openFolder(row: String, subject: String) {
    compose.onNodeWithText(row).performClick()
    for (pull in 0..3) {
        try { waitText(subject, 5_000); break } catch (e: IllegalStateException) {
            if (e.message?.startsWith("condition not met") != true) throw e // the app's own, not a timeout
            check(pull < 3) { "$subject not shown in $row" }
            compose.onNode(hasScrollAction()).performTouchInput { swipeDown() }
        }
    }
    waitSynced()
}

/** Waits until no spinner shows: the list's sync has finished. */
fun AppRule.waitSynced() =
    waitFor { compose.onAllNodes(hasProgressBarRangeInfo(ProgressBarRangeInfo.Indeterminate)).fetchSemanticsNodes().isEmpty() }

/** Waits until the screen or dialog with text fields has closed. */
fun AppRule.waitFieldsGone() = waitFor { compose.onAllNodes(hasSetTextAction()).fetchSemanticsNodes().isEmpty() }

/**
 * Polls cond, letting the main looper run what the IO threads posted to it in between. A read of
 * GreenMail's folders while its IMAP thread changes them counts as not yet.
 */
fun AppRule.waitFor(timeout: Long = 20_000, cond: () -> Boolean) {
    val deadline = System.currentTimeMillis() + timeout
    while (true) {
        compose.waitForIdle()
        if (try { cond() } catch (e: java.util.ConcurrentModificationException) { false }) return
        check(System.currentTimeMillis() < deadline) { "condition not met within $timeout ms; texts in every window: ${allTexts()}" }
        Thread.sleep(50)
    }
}

private fun AppRule.allTexts() = compose.onAllNodes(SemanticsMatcher.keyIsDefined(SemanticsProperties.Text))
    .fetchSemanticsNodes().flatMap { n -> n.config[SemanticsProperties.Text].map { it.text } }

/** Answers the picker the screen just started (OpenDocument / CreateDocument) with a uri. */
fun AppRule.answerPicker(uri: Uri) {
    compose.waitForIdle()
    val shadow = shadowOf(compose.activity)
    val started = shadow.nextStartedActivityForResult
    shadow.receiveResult(started.intent, Activity.RESULT_OK, Intent().setData(uri))
    compose.waitForIdle()
}

/** Clicks an icon once it shows (the send icon is a spinner while an earlier send finishes). */
fun AppRule.clickDesc(desc: String) {
    waitFor { compose.onAllNodesWithContentDescription(desc).fetchSemanticsNodes().isNotEmpty() }
    compose.onNodeWithContentDescription(desc).performClick()
}

