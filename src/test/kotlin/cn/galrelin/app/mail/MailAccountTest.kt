package cn.galrelin.app.mail

import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextClearance
import androidx.compose.ui.test.performTextReplacement
import cn.galrelin.app.AppRule
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.ConscryptMode
import org.robolectric.annotation.GraphicsMode

/** Job 1: log in (a wrong code shows the error), add a second account, switch, edit the sender name, log out. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@ConscryptMode(ConscryptMode.Mode.OFF) // GreenMail's TLS server needs the JDK provider
@Config(qualifiers = "w320dp-h891dp") // a dialog with a text field gets idle only at this width
class MailAccountTest {
    @get:Rule(order = 0) val rig = MailRig()
    @get:Rule(order = 1) val app = AppRule()

    @Test fun loginAddSwitchRenameLogout() {
        rig.user("bob@163.com")
        app.openMailTab()
        app.loginQq("alice", code = "wrongcode99")
        app.waitText("连接测试失败")
        assertTrue(app.texts().any { it.startsWith("IMAP 和 SMTP 连接测试失败") })

        app.compose.onNode(hasSetTextAction() and hasText("wrongcode99", substring = true)).performTextClearance()
        app.compose.onNode(hasSetTextAction() and hasText("请输入授权码")).performTextReplacement(MailRig.CODE)
        app.clickLogin()
        app.waitText("alice@qq.com")
        app.screenshot("mail_home.png")

        app.clickDesc("设置"); app.compose.onNodeWithText("添加邮箱").performClick()
        app.loginQq("bob", provider = "163邮箱")
        app.waitText("bob@163.com")
        // the header names the current account; its card names it too
        val current = { name: String -> app.texts().count { it == name } == 2 }
        app.waitFor { current("163邮箱") }

        app.compose.onNodeWithText("alice@qq.com").performClick()
        app.waitFor { current("QQ邮箱") }

        app.editSenderName("爱丽丝")
        app.waitText("爱丽丝")

        app.clickDesc("设置"); app.compose.onNodeWithText("退出登录").performClick()
        app.waitFor { current("163邮箱") }
        assertFalse(app.texts().contains("alice@qq.com"))
    }
}
