/*
 * Checks folder sync and per-message actions against GreenMail. Mails are put into alice's server
 * folders through MailRig, the app is logged in and driven through AppRule, and each action is
 * checked by polling flags or message counts on the server. The five server folders match five
 * folder rows on the mail home. The last test stops the server to check the error shown when a
 * sync fails.
 */
package cn.galrelin.app.mail

import androidx.compose.ui.test.hasScrollAction
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTouchInput
import androidx.compose.ui.test.swipeDown
import cn.galrelin.app.AppRule
import jakarta.mail.Flags
import jakarta.mail.internet.MimeBodyPart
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
import java.util.Date

/** Jobs 2-4: sync and list the folders, read a mail, star / trash / delete, each reaching GreenMail. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@ConscryptMode(ConscryptMode.Mode.OFF) // GreenMail's TLS server needs the JDK provider
@Config(qualifiers = "w320dp-h891dp") // a dialog with a text field gets idle only at this width
class MailFolderTest {
    @get:Rule(order = 0) val rig = MailRig()
    @get:Rule(order = 1) val app = AppRule()
    private val alice get() = rig.alice

    /**
     * Flags of the one message with this subject, read from the server on each call; fails if the
     * subject is missing or repeated.
     */
    private fun flagsOf(folder: String, subject: String) =
        rig.folder(alice, folder).messages.single { it.mimeMessage.subject == subject }.flags

    @Test fun syncsEveryFolderAndRefreshesOnPull() {
        // One mail per server folder, each with its own subject, so each folder's list can be told
        // apart.
        for ((folder, subject) in listOf("INBOX" to "收件一", "Sent" to "已发一", "Spam" to "垃圾一", "Trash" to "删除一", "Drafts" to "草稿一")) {
            rig.put(alice, folder, rig.message("carol@126.com", "alice@qq.com", subject, "正文 $subject"))
        }
        app.loginAlice()
        // Row labels in the same order as the server folders above; opening each row must show
        // that folder's mail.
        for ((row, subject) in listOf("收件箱" to "收件一", "已发送邮件" to "已发一", "垃圾邮件" to "垃圾一", "已删除邮件" to "删除一", "草稿箱" to "草稿一")) {
            app.openFolder(row, subject)
            if (row == "收件箱") {
                rig.put(alice, "INBOX", rig.message("carol@126.com", "alice@qq.com", "收件二", "新邮件"))
                // A pull-down on the list must fetch the mail added after the first sync.
                app.compose.onNode(hasScrollAction()).performTouchInput { swipeDown() }
                app.waitText("收件二")
                app.screenshot("mail_list.png")
            }
            // Returns to the mail home before the next row; the account address shows it has
            // loaded.
            app.clickDesc("返回")
            app.waitText("alice@qq.com")
        }
    }

    @Test fun readingMarksReadOnServerAndListsAttachments() {
        val mail = rig.message("carol@126.com", "alice@qq.com", "带附件", "请看附件", attachment = "报告.pdf")
        // a text file attached too: listed, its text not taken for the body
        (mail.content as MimeMultipart).addBodyPart(MimeBodyPart().apply { setText("说明文字"); fileName = "说明.txt"; disposition = "attachment" })
        // saveChanges updates the MIME headers after the part is added and before the message is
        // stored.
        mail.saveChanges()
        rig.put(alice, "INBOX", mail)
        // another client flagged this one deleted without expunging it: reading and starring keep it
        rig.folder(alice, "INBOX").appendMessage(rig.message("carol@126.com", "alice@qq.com", "待删", "二"), Flags(Flags.Flag.DELETED), Date())
        app.loginAlice()
        app.openFolder("收件箱", "带附件")
        app.compose.onNodeWithText("带附件").performClick()
        app.waitText("报告.pdf")
        // Both attachment names are listed, and the body shown is 请看附件.
        assertTrue(app.texts().containsAll(listOf("请看附件", "carol@126.com", "说明.txt")))
        app.screenshot("mail_detail.png")
        // Opening the detail sets SEEN on the server.
        app.waitFor { Flags.Flag.SEEN in flagsOf("INBOX", "带附件") }
        app.clickDesc("加星标")
        app.waitFor { Flags.Flag.FLAGGED in flagsOf("INBOX", "带附件") }
        app.clickDesc("取消星标")
        app.waitFor { Flags.Flag.FLAGGED !in flagsOf("INBOX", "带附件") }
        // Both messages are still there: neither reading nor starring expunged the one flagged
        // DELETED.
        assertEquals(2, rig.folder(alice, "INBOX").messageCount)
    }

    @Test fun starTrashAndDeleteReachTheServer() {
        // an older mail in Trash holds the UID the trashed mail had in INBOX
        rig.put(alice, "Trash", rig.message("carol@126.com", "alice@qq.com", "旧的", "零"))
        rig.put(alice, "INBOX", rig.message("carol@126.com", "alice@qq.com", "要删的", "一"))
        app.loginAlice()
        app.openFolder("收件箱", "要删的")
        app.compose.onNodeWithText("要删的").performClick()
        app.waitText("回复") // the detail, not the row's star
        app.clickDesc("加星标")
        app.waitFor { Flags.Flag.FLAGGED in flagsOf("INBOX", "要删的") }
        app.clickDesc("取消星标")
        app.waitFor { Flags.Flag.FLAGGED !in flagsOf("INBOX", "要删的") }

        // Delete moves the mail to Trash: INBOX empties and Trash holds both the old mail and this
        // one.
        app.clickDesc("删除"); app.compose.onNodeWithText("删除").performClick()
        app.waitFor { rig.folder(alice, "INBOX").messageCount == 0 && rig.folder(alice, "Trash").messageCount == 2 }
        app.clickDesc("返回")
        app.openFolder("已删除邮件", "要删的")
        app.compose.onNodeWithText("要删的").performClick()
        app.waitText("回复") // the detail, not the row's star
        app.clickDesc("加星标")
        app.waitFor { Flags.Flag.FLAGGED in flagsOf("Trash", "要删的") }
        // Starring in Trash flags only 要删的; 旧的 stays unflagged even though it holds the UID the
        // moved mail had in INBOX.
        assertTrue(Flags.Flag.FLAGGED !in flagsOf("Trash", "旧的"))
        app.clickDesc("删除"); app.compose.onNodeWithText("删除").performClick()
        // Deleting from Trash removes the mail from the server, leaving only 旧的, and the list
        // follows.
        app.waitFor { rig.folder(alice, "Trash").messages.map { it.mimeMessage.subject } == listOf("旧的") }
        app.waitFor { app.texts().contains("旧的") && !app.texts().contains("要删的") }
    }

    @Test fun aFailedSyncShowsItsErrorOnTheList() {
        app.loginAlice()
        // Lets the first sync finish while the server is up, so the error comes from the next
        // sync.
        app.waitSynced()
        rig.mail.stop() // the server goes away
        app.compose.onNodeWithText("收件箱").performClick()
        app.waitText("无法建立 IMAP 连接")
        // The list shows the connection error in place of any empty-folder text.
        assertTrue(app.texts().none { it.endsWith("暂无邮件") })
    }
}
