package cn.galrelin.app.lingxi

import cn.galrelin.app.lingxi.data.local.LingxiAuthStore
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** Jobs 1-3: accounts, tokens, discover, e-mail binding, logout, against the stand-in server. */
@RunWith(RobolectricTestRunner::class)
class LingxiAccountTest {
    @get:Rule val run = LingxiRun()

    @Test fun registerWithCodeThenLogInByPasswordAndByCode() = with(run) {
        start()
        open("lingxi_auth")
        click("注册")
        type("邮箱地址", "lin@mail.test")
        typeMailedCode("lin@mail.test")
        type("用户名", "lin"); type("密码", "secret1"); type("笔名", "林远")
        click("创建账号")
        waitFor("我的")
        assertTrue(seen("已绑定 lin@mail.test"))
        tap("退出登录")
        waitFor("密码登录")
        // a wrong password: the server's message is shown, and the user stays on the login
        type("用户名", "lin"); type("密码", "wrong-pw")
        clickLast("登录")
        waitFor("用户名或密码错误")
        retype("密码", "secret1")
        clickLast("登录")
        waitFor("林远")
        assertTrue(seen("已绑定 lin@mail.test"))
        tap("退出登录")
        waitFor("密码登录")
        click("验证码登录")
        type("邮箱地址", "lin@mail.test")
        typeMailedCode("lin@mail.test")
        clickLast("登录")
        waitFor("林远")
        assertEquals(2, stub.requests.count { it == "GET /api/auth/me" })
        // the user is stored under the server's id, not 0
        val token = call("POST", "/api/auth/login", """{"username":"lin","password":"secret1"}""").s("accessToken")
        assertEquals(call("GET", "/api/auth/me", token = token).s("id").toLong(), runBlocking { LingxiAuthStore(app.app).userFlow.first()!!.userId })
    }

    @Test fun oneClickRegisterAndLoginWithTheActiveMailAccount() = with(run) {
        activeMail("su@qq.com")
        start()
        open("lingxi_auth")
        waitFor("su@qq.com")
        click("一键登录")
        waitFor("该邮箱尚未注册灵犀账号") // not registered yet: refused
        click("注册")
        waitFor("使用此邮箱注册，无需验证码")
        type("用户名", "su"); type("密码", "secret1"); type("笔名", "苏晴")
        click("创建账号")
        waitFor("已绑定 su@qq.com")
        tap("退出登录")
        waitFor("一键登录")
        click("一键登录")
        waitFor("苏晴")
        assertTrue(seen("已绑定 su@qq.com"))
    }

    @Test fun expiredAccessTokenIsRefreshedOnceAndARefusedRefreshLogsOut() = with(run) {
        repo(user("lin"), "星海设定", listOf("人物/林远/主角"))
        repo(user("su"), "龙族百科", listOf("种族/龙/古老"))
        start("lin")
        open("lingxi_discover")
        waitFor("su / 龙族百科")
        stub.expireAccessTokens()
        // the 401 is answered by one refresh, the request is sent again, and the app keeps the new token
        click("我的")
        until { stub.requests.toList().dropWhile { it != "POST /api/auth/refresh" }.contains("GET /api/repos/mine") }
        val renewed = runBlocking { LingxiAuthStore(app.app).accessTokenFlow.first() }!!
        assertEquals("lin", call("GET", "/api/auth/me", token = renewed).s("username"))
        assertTrue(!seen("请求失败") && !seen("密码登录"))
        assertEquals(1, stub.requests.count { it == "POST /api/auth/refresh" })
        // the public list needs no token; my list does, and a refused refresh logs out
        settle() // saving the new token reloads my list once more; a list answered late would show under 发现
        click("发现")
        waitFor("su / 龙族百科")
        stub.expireAccessTokens()
        stub.revokeRefreshTokens()
        click("我的")
        waitFor("密码登录")
        assertEquals(2, stub.requests.count { it == "POST /api/auth/refresh" })
    }

    @Config(qualifiers = "w320dp-h891dp") // the rebind dialog holds text fields
    @Test fun discoverSearchMineBindRebindAndLogout() = with(run) {
        val lin = user("lin"); val su = user("su")
        repo(lin, "星海设定", listOf("人物/林远/主角"), description = "科幻")
        repo(lin, "私人笔记", listOf("地点/港口/无"), isPublic = false)
        repo(su, "龙族百科", listOf("种族/龙/古老"))
        activeMail("act@qq.com")
        start("lin")
        open("lingxi_discover")
        waitFor("su / 龙族百科")
        assertTrue(seen("lin / 星海设定") && !seen("私人笔记"))
        type("搜索公开仓库", "龙")
        tap("搜索")
        waitGone("lin / 星海设定")
        assertTrue(seen("su / 龙族百科"))
        // 发现 chosen again while 我的 is on the way: the late 我的 answer does not fill 发现
        hold()
        click("我的")
        until { held.get() == 1 }
        click("发现")
        hold() // 我的 is answered, 发现 waits
        until { held.get() == 2 }
        settle()
        assertFalse(seen("私人笔记"))
        stub.gate!!.countDown(); stub.gate = null
        waitFor("lin / 星海设定")
        click("我的")
        waitFor("lin / 私人笔记")
        assertTrue(seen("lin / 星海设定") && !seen("龙族百科"))
        // bind the app's active mail with one tap; the expired token is renewed for the bind call
        stub.expireAccessTokens()
        click("未绑定邮箱（点击绑定）")
        click("一键绑定此邮箱")
        waitFor("已绑定 act@qq.com（点击换绑）")
        assertEquals(1, stub.requests.count { it == "POST /api/auth/refresh" })
        // rebind to another address with a mailed code
        click("已绑定 act@qq.com（点击换绑）")
        waitFor("当前邮箱已绑定此账号")
        retype("邮箱地址", "new@mail.test")
        typeMailedCode("new@mail.test")
        click("确认换绑")
        waitFor("已绑定 new@mail.test（点击换绑）")
        tap("退出登录")
        waitFor("一键登录")
        val token = call("POST", "/api/auth/login", """{"username":"lin","password":"secret1"}""").s("accessToken")
        assertEquals("new@mail.test", call("GET", "/api/auth/me", token = token).s("email"))
    }
}
