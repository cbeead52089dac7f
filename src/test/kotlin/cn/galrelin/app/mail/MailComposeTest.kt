/*
 * Drives the compose screen against MailRig's GreenMail server. The first test sends one mail to
 * three users with cc, bcc, an attachment and a sender name, then replies and forwards. The second
 * saves, edits and deletes a draft. Mails are put into and read from server folders through rig,
 * the app is driven through AppRule, and each step polls the server or the screen before the next.
 */
package cn.galrelin.app.mail

import android.net.Uri
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.longClick
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextClearance
import androidx.compose.ui.test.performTextReplacement
import androidx.compose.ui.test.performTouchInput
import cn.galrelin.app.AppRule
import com.icegreen.greenmail.user.GreenMailUser
import jakarta.mail.Flags
import jakarta.mail.Message
import jakarta.mail.internet.InternetAddress
import jakarta.mail.internet.MimeMultipart
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.ConscryptMode
import org.robolectric.annotation.GraphicsMode
import java.io.File

/** Jobs 5-6: compose and send (to, cc, bcc, attachment, sender name), reply, forward; drafts on the server. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@ConscryptMode(ConscryptMode.Mode.OFF) // GreenMail's TLS server needs the JDK provider
@Config(qualifiers = "w320dp-h891dp") // a dialog with a text field gets idle only at this width
class MailComposeTest {
    @get:Rule(order = 0) val rig = MailRig()
    @get:Rule(order = 1) val app = AppRule()
    private val alice get() = rig.alice

    /**
     * Finds the one text field whose label or text matches, clears it and types the new value.
     */
    private fun field(label: String, text: String) {
        val node = app.compose.onNode(hasSetTextAction() and hasText(label))
        node.performTextClearance(); node.performTextReplacement(text)
    }

    /**
     * Reads the user's INBOX on the server afresh on each call, so it can be polled.
     */
    private fun inbox(user: GreenMailUser) = rig.folder(user, "INBOX").messages.map { it.mimeMessage }

    @Test fun sendsWithCcBccAttachmentThenRepliesAndForwards() {
        // Three recipients on three providers, one for each of to, cc and bcc.
        val bob = rig.user("bob@163.com"); val carol = rig.user("carol@126.com"); val dave = rig.user("dave@qq.com")
        app.loginAlice()
        app.editSenderName("爱丽丝")

        app.clickDesc("写邮件")
        field("收件人", "bob@"); field("主题", "周报"); field("正文", "见附件")
        app.clickDesc("发送")
        // An address without a domain is refused before sending, and the message names the bad
        // address.
        app.waitText("收件人地址格式不正确：bob@")
        field("收件人", "bob@163.com"); field("抄送", "carol@126.com"); field("密送", "dave@qq.com")
        val file = File(app.app.cacheDir, "周报.txt").apply { writeText("本周完成") }
        app.compose.onNodeWithText("添加附件").performClick()
        // The attachment comes from the picker, which AppRule answers with this file's URI.
        app.answerPicker(Uri.fromFile(file))
        app.waitText("周报.txt")
        app.screenshot("mail_compose.png")
        // a server whose sent folder has another name: the delivered mail counts as sent, the screen
        // closes, and the Sent syncs read that folder
        rig.mail.managers.imapHostManager.renameMailbox(alice, "Sent", "Sent Messages")
        app.clickDesc("发送")
        // Polls until each recipient has exactly one mail, bcc included, so the one send reached
        // all three.
        app.waitFor { listOf(bob, carol, dave).all { inbox(it).size == 1 } }
        app.waitText("收件箱") // back on the mail home
        assertTrue(app.texts().none { it.contains("失败") })

        val got = inbox(bob).single()
        // The sender name set earlier arrives as the personal part of From.
        assertEquals("爱丽丝", (got.from.single() as InternetAddress).personal)
        assertEquals("carol@126.com", (got.getRecipients(Message.RecipientType.CC).single() as InternetAddress).address)
        // The delivered copy carries no Bcc header, though dave received it.
        assertEquals(null, got.getRecipients(Message.RecipientType.BCC))
        val parts = got.content as MimeMultipart
        // The attachment keeps its non-ASCII file name in one of the multipart's parts.
        assertTrue((0 until parts.count).any { parts.getBodyPart(it).fileName == "周报.txt" })

        // the provider keeps a copy in its sent folder; the Sent list shows it after a sync
        rig.put(alice, "Sent Messages", got)
        // The Sent row must list the copy held in the renamed folder Sent Messages.
        app.openFolder("已发送邮件", "周报")
        app.clickDesc("返回")

        // A new mail from bob goes straight into alice's INBOX on the server; opening the folder
        // syncs it in.
        rig.put(alice, "INBOX", rig.message("bob@163.com", "alice@qq.com", "问题", "什么时候开会？"))
        app.openFolder("收件箱", "问题")
        app.compose.onNodeWithText("问题").performClick()
        app.waitText("回复") // the detail has loaded
        app.compose.onNodeWithText("回复").performClick()
        app.waitText("Re: 问题")
        app.clickDesc("发送")
        app.waitFor { inbox(bob).any { it.subject == "Re: 问题" } }
        // The reply reaches bob and quotes the original body.
        assertTrue(inbox(bob).single { it.subject == "Re: 问题" }.content.toString().contains("什么时候开会？"))

        app.waitText("转发")
        app.compose.onNodeWithText("转发").performClick()
        app.waitText("Fwd: 问题")
        // The forward keeps the subject with a Fwd: prefix; only the recipient is filled in.
        field("收件人", "carol@126.com")
        app.clickDesc("发送")
        app.waitFor { inbox(carol).any { it.subject == "Fwd: 问题" } }
    }

    @Test fun draftsAreSavedEditedAndDeletedOnTheServer() {
        app.loginAlice()
        app.clickDesc("写邮件")
        field("收件人", "bob@163.com"); field("主题", "草稿甲")
        // Going back from a filled form offers to save it; 保存 stores the form on the server as a
        // draft.
        app.clickDesc("返回"); app.compose.onNodeWithText("保存").performClick()
        app.waitFor { rig.folder(alice, "Drafts").messages.map { it.mimeMessage.subject } == listOf("草稿甲") }
        val first = rig.folder(alice, "Drafts").messages.single()
        // Exactly one draft with this subject, and it carries the DRAFT flag.
        assertTrue(Flags.Flag.DRAFT in first.flags)

        app.waitText("草稿箱")
        app.openFolder("草稿箱", "草稿甲")
        app.compose.onNodeWithText("草稿甲").performClick()
        app.waitText("编辑草稿")
        field("主题", "草稿乙")
        app.clickDesc("返回"); app.compose.onNodeWithText("保存").performClick()
        // Saving the edited draft replaces the first one: the folder holds only 草稿乙, not both.
        app.waitFor { rig.folder(alice, "Drafts").messages.map { it.mimeMessage.subject } == listOf("草稿乙") }

        // Waits for the dialog to close and a sync to finish, so the list shows the new subject
        // before the long-press.
        app.waitFieldsGone(); app.waitSynced(); app.waitText("草稿乙")
        app.compose.onNodeWithText("草稿乙").performTouchInput { longClick() }
        app.compose.onNodeWithText("删除").performClick()
        // The first 删除 is the menu item, the second the confirm button.
        app.compose.onNodeWithText("删除").performClick()
        app.waitFor { rig.folder(alice, "Drafts").messageCount == 0 }
        app.waitText("草稿箱暂无邮件")
    }
}
