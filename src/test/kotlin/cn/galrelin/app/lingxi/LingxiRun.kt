package cn.galrelin.app.lingxi

import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTextReplacement
import cn.galrelin.app.AppRule
import cn.galrelin.app.data.local.entity.EmailAccountEntity
import cn.galrelin.app.data.repository.EmailAccountRepository
import cn.galrelin.app.di.DatabaseModule
import cn.galrelin.app.lingxi.data.local.LingxiAuthStore
import cn.galrelin.app.ui.routeRequests
import cn.galrelin.stubs.LingxiStubServer
import java.net.HttpURLConnection
import java.net.URL
import java.util.concurrent.CountDownLatch
import java.util.concurrent.atomic.AtomicInteger
import kotlinx.coroutines.runBlocking
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import org.junit.rules.TestRule
import org.junit.runner.Description
import org.junit.runners.model.Statement

/** The app (AppRule) against a fresh LingxiStubServer, whose address the run puts into the app's own setting. */
class LingxiRun : TestRule {
    val app = AppRule()
    val stub = LingxiStubServer()
    val compose get() = app.compose

    override fun apply(base: Statement, description: Description): Statement = app.apply(object : Statement() {
        override fun evaluate() {
            stub.start()
            // a held answer is let go first: stop() waits for the answer in progress
            try { base.evaluate() } finally { stub.gate?.countDown(); stub.stop() }
        }
    }, description)

    /** Points the app at the stub (LingxiAuthStore.setBaseUrl), logged out, or signed in with [token] of [user]. */
    fun start(user: String? = null) = runBlocking {
        app.waitForSeed()
        LingxiAuthStore(app.app).apply {
            clearAuth()
            setBaseUrl(stub.baseUrl)
            if (user != null) {
                val t = call("POST", "/api/auth/login", """{"username":"$user","password":"secret1"}""")
                val me = call("GET", "/api/auth/me", token = t.s("accessToken"))
                saveAuth(t.s("accessToken"), t.s("refreshToken"), me.s("id").toLong(), user, me.s("penName"))
            }
        }
    }

    fun open(route: String) { routeRequests.tryEmit(route); compose.waitForIdle() }

    // ── input made on the server, as another client would ──
    fun call(method: String, path: String, body: String? = null, token: String? = null): JsonObject {
        val c = URL(stub.baseUrl + java.net.URI(null, null, path.substringBefore('?'), null).toASCIIString() +
            (path.substringAfter('?', "").let { if (it.isEmpty()) "" else "?$it" })).openConnection() as HttpURLConnection
        c.requestMethod = method
        token?.let { c.setRequestProperty("Authorization", "Bearer $it") }
        if (body != null) { c.doOutput = true; c.setRequestProperty("Content-Type", "application/json"); c.outputStream.use { it.write(body.toByteArray()) } }
        val text = (if (c.responseCode < 400) c.inputStream else c.errorStream)?.use { it.readBytes().decodeToString() }.orEmpty()
        check(c.responseCode < 400) { "$method $path: ${c.responseCode} $text" }
        return if (text.isBlank()) JsonObject(emptyMap()) else Json.parseToJsonElement(text).jsonObject
    }

    /** Registers [name] (password secret1) with a mailed code; returns the access token. */
    fun user(name: String, email: String = "$name@mail.test"): String {
        call("POST", "/api/auth/send-code", """{"email":"$email"}""")
        return call("POST", "/api/auth/register",
            """{"username":"$name","password":"secret1","penName":"笔名$name","email":"$email","code":"${stub.lastCode(email)}"}""").s("accessToken")
    }

    /** A repository with a first commit; entries are "category/title/summary", relations "from/to/label". */
    fun repo(token: String, name: String, entries: List<String>, relations: List<String> = emptyList(), isPublic: Boolean = true, description: String = ""): JsonObject =
        call("POST", "/api/repos", """{"name":"$name","description":"$description","isPublic":$isPublic,"initialSnapshot":${snapshot(entries, relations)}}""", token)

    fun snapshot(entries: List<String>, relations: List<String> = emptyList()): String {
        val e = entries.mapIndexed { i, s -> s.split('/').let { (c, t, sum) ->
            """{"category":"$c","title":"$t","summary":"$sum","infoItems":"","content":"${t}的正文","sortOrder":$i}""" } }
        val r = relations.map { s -> s.split('/').let { (f, t, l) -> """{"fromEntryTitle":"$f","toEntryTitle":"$t","label":"$l"}""" } }
        return """{"wikiEntries":[${e.joinToString(",")}],"wikiRelations":[${r.joinToString(",")}]}"""
    }

    /** The app's active mail account (as the mail tab's login leaves it). */
    fun activeMail(address: String) = runBlocking {
        EmailAccountRepository(DatabaseModule.provideDatabase(app.app).emailAccountDao())
            .insert(EmailAccountEntity(providerId = "qq", account = address, authCode = "x", isActive = true))
    }

    // ── driving the UI ──
    fun seen(text: String) = compose.onAllNodesWithText(text, substring = true).fetchSemanticsNodes().isNotEmpty()
    /** compose.waitUntil does not run the main looper under Robolectric: idle it between looks. */
    fun until(ms: Long = 20_000, cond: () -> Boolean) {
        val deadline = System.currentTimeMillis() + ms
        while (!cond()) {
            check(System.currentTimeMillis() < deadline) { "not met after $ms ms; screen ${runCatching { app.texts() }.getOrNull()}; requests ${stub.requests}" }
            compose.waitForIdle()
            Thread.sleep(50)
        }
    }
    fun waitFor(text: String) = until { seen(text) }
    /** Waits until the app has sent nothing for half a second, so no late answer lands after the next step. */
    fun settle() {
        var count = -1
        until { (stub.requests.size == count).also { count = stub.requests.size; if (!it) Thread.sleep(500) } }
    }
    fun waitGone(text: String) = until { !seen(text) }
    /** How many requests have reached a gate that [hold] set. */
    val held = AtomicInteger()
    /** Holds the stand-in's answers from here on (its gate); the request held before, if any, is answered. */
    fun hold() {
        val before = stub.gate
        stub.gate = object : CountDownLatch(1) { override fun await() { held.incrementAndGet(); super.await() } }
        before?.countDown()
    }
    /** Clicks once the text shows: screens load what they show after they open. */
    fun click(text: String) {
        until { compose.onAllNodesWithText(text).fetchSemanticsNodes().isNotEmpty() }
        compose.onNodeWithText(text).apply { runCatching { performScrollTo() } }.performClick()
    }
    fun clickLast(text: String) = compose.onAllNodesWithText(text).let { it[it.fetchSemanticsNodes().size - 1] }.performClick()
    fun tap(description: String) = compose.onNodeWithContentDescription(description).performClick()
    fun type(label: String, text: String) = compose.onNodeWithText(label).apply { runCatching { performScrollTo() } }.performTextInput(text)
    fun retype(label: String, text: String) = compose.onNodeWithText(label).performTextReplacement(text)

    /** Asks for a code to [email] and types the one the stand-in "mailed". */
    fun typeMailedCode(email: String) {
        click("获取验证码")
        until { stub.lastCode(email) != null }
        type("验证码", stub.lastCode(email)!!)
    }

    /** Password login through the auth screen (no active mail account), ending on the discover page. */
    fun logIn(name: String, password: String = "secret1") {
        type("用户名", name); type("密码", password)
        clickLast("登录")
        waitFor("我的")
    }
}

fun JsonObject.s(key: String): String = this[key]!!.jsonPrimitive.content
