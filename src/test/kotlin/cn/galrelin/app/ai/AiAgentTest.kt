/*
 * Tests the AI agent plugin end to end: the plugin center's switches and settings, the floating
 * chat window run by AiFloatingService, tool calls against the app's repositories, and how
 * failures are reported. AiStubServer answers the HTTP requests locally and records each request
 * body in requests, so tests can check what the app sent. configure writes a provider config
 * straight into the ai_agent plugin row, so most tests skip the settings screen. openChat then
 * starts the service the app asked for and opens its chat, and say sends one message and waits for
 * its reply. until polls while draining the main looper instead of relying on Compose waits.
 */
package cn.galrelin.app.ai

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.provider.Settings
import android.view.View
import androidx.compose.ui.test.hasAnySibling
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isEnabled
import androidx.compose.ui.test.isToggleable
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextClearance
import androidx.compose.ui.test.performTextInput
import cn.galrelin.app.AppRule
import cn.galrelin.app.data.model.AiAgentConfig
import cn.galrelin.app.data.model.AiModelProvider
import cn.galrelin.app.data.model.AiProviderConfig
import cn.galrelin.app.data.model.Book
import cn.galrelin.app.data.model.Chapter
import cn.galrelin.app.data.model.Volume
import cn.galrelin.app.data.model.WikiEntry
import cn.galrelin.app.domain.service.ai.AiMessage
import cn.galrelin.app.domain.service.ai.AiToolCall
import cn.galrelin.app.domain.service.ai.StreamCallback
import cn.galrelin.app.service.AiAgentEntryPoint
import cn.galrelin.app.service.AiFloatingService
import cn.galrelin.stubs.AiStubServer
import dagger.hilt.android.EntryPointAccessors
import java.io.File
import java.net.InetAddress
import java.net.ServerSocket
import java.util.concurrent.atomic.AtomicInteger
import kotlin.concurrent.thread
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowSettings
import org.robolectric.shadows.ShadowToast
import org.robolectric.util.ReflectionHelpers

/** The AI agent plugin from the app's start, against the stand-in provider (stubs/AiStubServer). */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class AiAgentTest {
    @get:Rule val app = AppRule()
    /**
     * One server per test. Its baseUrl is configure's default endpoint, and its requests list
     * collects every body it received.
     */
    private val server = AiStubServer()
    private val ai get() = EntryPointAccessors.fromApplication(app.app, AiAgentEntryPoint::class.java)
    private val plugins get() = app.app.pluginRepository

    @After fun stop() = server.close()

    /** The plugin center, as the user reaches it: the shelf's settings, then its entry. */
    private fun openPluginCenter() {
        app.waitForSeed()
        app.compose.onNodeWithContentDescription("设置").performClick()
        app.compose.onNodeWithText("插件中心").performClick()
        until { "AI Agent" in app.texts() } // the list comes from Room's thread
    }

    private fun configure(provider: AiModelProvider, model: String, enabled: Boolean = true, baseUrl: String = server.baseUrl) = runBlocking {
        // The plugin row exists only after seeding, so callers must have waited for it. Otherwise
        // the !! throws.
        val row = plugins.getByPluginId("ai_agent")!!
        // Replaces the whole stored config: only this provider is present, it becomes current, and
        // its key is the fixed non-empty sk-local.
        plugins.updateConfig(row.id, AiAgentConfig(provider.id, mapOf(provider.id to AiProviderConfig(provider.id, "sk-local", baseUrl, model))).toJson())
        // enabled defaults to true, so a configured plugin is also switched on.
        plugins.updateEnabled(row.id, enabled)
    }

    /** compose.waitUntil sleeps on the main thread under Robolectric: the main looper must be run too. */
    private fun until(condition: () -> Boolean) {
        // Fails with an IllegalStateException after 60 s. Each round runs pending main-looper work
        // through waitForIdle, then sleeps 20 ms so background threads can progress.
        val deadline = System.currentTimeMillis() + 60_000
        while (!condition()) {
            check(System.currentTimeMillis() < deadline) { "condition still not met after 60 s" }
            app.compose.waitForIdle()
            Thread.sleep(20)
        }
    }

    private fun waitFor(text: String) = until {
        // A substring match, so a text inside a longer message also counts.
        app.compose.onAllNodes(hasText(text, substring = true)).fetchSemanticsNodes().isNotEmpty()
    }

    /** With the overlay permission, the plugin list's next emission starts the service; its ball opens the chat. */
    private fun openChat() {
        // peek leaves the intent in place, so the next line can take it.
        until { shadowOf(app.app).peekNextStartedService() != null }
        val intent = shadowOf(app.app).nextStartedService
        assertEquals(AiFloatingService::class.java.name, intent.component?.className)
        // The start request is only recorded, so the test builds the service and runs onCreate and
        // onStartCommand itself. Only after that can the floating ball be clicked.
        Robolectric.buildService(AiFloatingService::class.java, intent).create().startCommand(0, 1)
        app.compose.onNodeWithContentDescription("AI 悬浮球").performClick()
        waitFor("AI Agent")
    }

    private fun say(text: String, reply: String) {
        // the send button stays disabled until the previous reply is finished, as the clear button does
        until { app.compose.onAllNodes(hasContentDescription("清空对话") and isEnabled()).fetchSemanticsNodes().isNotEmpty() }
        app.compose.onNode(hasSetTextAction()).performTextInput(text)
        app.compose.onNodeWithContentDescription("发送").performClick()
        // The chat list composes only what is in view: a reply may be stored before the list has scrolled to it.
        until {
            // Both checks match substrings, so a reply embedded in longer streamed text still
            // counts.
            app.compose.onAllNodes(hasText(reply, substring = true)).fetchSemanticsNodes().isNotEmpty() ||
                runBlocking { ai.chatMessageRepository().getAllSync() }.any { it.role == "assistant" && reply in it.content }
        }
    }

    /** The overlay windows are not in the activity: the topmost one is drawn instead. */
    private fun overlayShot(name: String) {
        app.compose.waitForIdle()
        // WindowManagerGlobal holds every view added to the window manager, including the
        // service's overlays. mViews is read by reflection, and its last entry is the view added
        // most recently.
        val global = ReflectionHelpers.callStaticMethod<Any>(Class.forName("android.view.WindowManagerGlobal"), "getInstance")
        val view = ReflectionHelpers.getField<List<View>>(global, "mViews").last()
        // The view must already be laid out, because createBitmap rejects a zero width or height.
        val bmp = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888).also { view.draw(Canvas(it)) }
        val dir = File(System.getProperty("screenshot.dir", "target/screenshots")).apply { mkdirs() }
        File(dir, name).outputStream().use { bmp.compress(Bitmap.CompressFormat.PNG, 100, it) }
    }

    @Test fun pluginCenterListsBuiltinsOnceAndSwitchesTheFloatingBall() {
        openPluginCenter()
        // ai_agent is on from the first start, but the overlay permission is missing: the app asks for it
        assertEquals("AI Agent 悬浮球需要悬浮窗权限，请授权后使用", ShadowToast.getTextOfLatestToast())
        // Drains every activity start so far, so the permission request need not be the only one
        // or the first.
        val asked = generateSequence { shadowOf(app.compose.activity).nextStartedActivity }.toList()
        assertTrue(asked.any { it.action == Settings.ACTION_MANAGE_OVERLAY_PERMISSION })
        // Exactly one row per built-in name shows that the start did not add a plugin twice.
        assertEquals(1, app.texts().count { it == "AI Agent" })
        assertEquals(1, app.texts().count { it == "灵犀" })
        app.screenshot("plugin_center.png")

        // From here on the permission is granted, so switching the plugin on can start the
        // service.
        ShadowSettings.setCanDrawOverlays(true)
        val aiSwitch = app.compose.onNode(isToggleable() and hasAnySibling(hasText("AI Agent")), useUnmergedTree = true)
        // The first click turns ai_agent off, which must stop the service and store enabled =
        // false. The second click turns it back on and must start the service again.
        aiSwitch.performClick()
        var stopped: Intent? = null
        // nextStoppedService consumes the intent, so the first non-null result is kept across
        // polls.
        until { stopped = stopped ?: shadowOf(app.app).nextStoppedService; stopped != null }
        assertEquals(AiFloatingService::class.java.name, stopped!!.component?.className)
        assertEquals(false, runBlocking { plugins.getByPluginId("ai_agent")!!.enabled })
        aiSwitch.performClick()
        until { shadowOf(app.app).peekNextStartedService() != null }
        assertEquals(AiFloatingService::class.java.name, shadowOf(app.app).nextStartedService.component?.className)

        app.compose.onNode(isToggleable() and hasAnySibling(hasText("灵犀")), useUnmergedTree = true).performClick()
        // Switching the other built-in only changes its enabled flag. The final count of two shows
        // that no row was added or removed.
        until { runBlocking { plugins.getByPluginId("lingxi")!!.enabled } == false }
        assertEquals(2, runBlocking { plugins.getAll().first().size })
    }

    @Test fun aiConfigIsSavedAndReadBackByAiAgentService() {
        openPluginCenter()
        app.compose.onNodeWithText("AI Agent").performClick()
        app.compose.waitForIdle()
        // DeepSeek (the default) lists one deep-thinking model; ChatGPT's model is not one
        assertEquals(1, app.texts().count { it == "深度思考" })
        app.compose.onNodeWithText("ChatGPT").performClick()
        assertEquals(0, app.texts().count { it == "深度思考" })
        app.compose.onNodeWithText("API Key").performTextInput("sk-local")
        app.compose.onNodeWithText("API Base URL").performTextClearance()
        // a trailing "/" is trimmed by the service
        app.compose.onNodeWithText("API Base URL").performTextInput(server.baseUrl + "/")
        app.compose.onNodeWithText("GPT-4.1-mini").performClick()
        app.screenshot("ai_config.png")
        app.compose.onNodeWithText("保存配置").performClick()
        // Saving is asynchronous, so the stored JSON is polled until the chosen provider becomes
        // current, and only then is the key read.
        until {
            AiAgentConfig.fromJson(runBlocking { plugins.getByPluginId("ai_agent")!!.configJson }).currentProviderId == "chatgpt"
        }
        val stored = AiAgentConfig.fromJson(runBlocking { plugins.getByPluginId("ai_agent")!!.configJson })
        assertEquals("sk-local", stored.providerConfigs.getValue("chatgpt").apiKey)

        // chat sends one non-streamed request without tools. The server echoes the user text after
        // 你说：, so this reply shows the request reached the saved URL.
        val reply = runBlocking { ai.aiAgentService().chat(listOf(AiMessage(role = "user", content = "你好")), null) }
        assertEquals("你说：你好", reply.message.content)
        // The model sent is the lower-case id of the option clicked, and no reasoning_effort field
        // goes with it.
        assertEquals("gpt-4.1-mini", server.requests.last().getString("model"))
        assertEquals(false, server.requests.last().has("reasoning_effort"))
    }

    @Test fun floatingChatStreamsRepliesKeepsHistoryAndClears() {
        app.waitForSeed()
        ShadowSettings.setCanDrawOverlays(true)
        configure(AiModelProvider.DEEPSEEK, "deepseek-v4-pro")
        openChat()
        say("今天写什么", "你说：今天写什么")
        say("写雨夜", "你说：写雨夜")
        waitFor("深度思考")
        overlayShot("ai_chat.png")

        // the second request carried the first exchange, and the reasoning was asked for and kept
        val sent = server.requests.last()
        // The chat window streams its requests. With the deep-thinking model configured above, it
        // also asks for high reasoning effort.
        assertEquals(true, sent.getBoolean("stream"))
        assertEquals("high", sent.getString("reasoning_effort"))
        // optString yields an empty string for a message without content, which keeps the
        // positions aligned.
        val contents = sent.getJSONArray("messages").let { m -> List(m.length()) { m.getJSONObject(it).optString("content") } }
        // drop(1) skips the leading message, so only the turns are compared: the first question,
        // its reply and the second question, in order.
        assertEquals(listOf("今天写什么", "你说：今天写什么", "写雨夜"), contents.drop(1))
        val history = runBlocking { ai.chatMessageRepository().getAllSync() }
        assertEquals(listOf("user", "assistant", "user", "assistant"), history.map { it.role })
        // The last assistant row keeps the reasoning the server sent for the last question.
        assertEquals("思考：写雨夜", history.last().reasoningContent)

        app.compose.onNodeWithContentDescription("清空对话").performClick()
        // Clearing must empty the stored history as well as the window. The second wait checks
        // that the last reply is no longer shown.
        until { runBlocking { ai.chatMessageRepository().getAllSync() }.isEmpty() }
        until { app.compose.onAllNodes(hasText("你说：写雨夜")).fetchSemanticsNodes().isEmpty() }
    }

    @Test fun toolCallsReadAndWriteChaptersWikiEntriesAndTodos() {
        app.waitForSeed()
        val repos = app.repos
        // Both inserts return the new row ids. The messages below embed these ids in the tool-call
        // text the server turns into calls.
        val (chapterId, entryId) = runBlocking {
            val bookId = repos.bookRepository().insert(Book(title = "雨夜"))
            val volumeId = repos.volumeRepository().insert(Volume(bookId = bookId, title = "第一卷"))
            repos.chapterRepository().insert(Chapter(bookId = bookId, volumeId = volumeId, title = "第一章", content = "林风推开门。")) to
                repos.wikiEntryRepository().insert(WikiEntry(bookId = bookId, category = "人物", title = "林风", summary = "剑客"))
        }
        ShadowSettings.setCanDrawOverlays(true)
        configure(AiModelProvider.CHATGPT, "gpt-4.1-mini")
        openChat()

        // Each message names a tool with its JSON arguments. The awaited reply is the text the
        // tool result leads to, such as the chapter content or a confirmation carrying the id.
        say("read_chapter {\"chapter_id\": $chapterId}", "林风推开门。")
        say("write_chapter {\"chapter_id\": $chapterId, \"content\": \"林风走进雨里。\"}", "已保存章节 $chapterId")
        say("write_wiki_entry {\"entry_id\": $entryId, \"summary\": \"雨夜里的剑客\"}", "已保存词条 $entryId")
        say("read_wiki_entry {\"entry_id\": $entryId}", "雨夜里的剑客")
        say("add_todo {\"title\": \"修改第二章\"}", "已添加")
        overlayShot("ai_tools.png")

        val chapter = runBlocking { repos.chapterRepository().getById(chapterId)!! }
        // A word count of 7 equals the seven characters of the new content, full stop included, so
        // writing a chapter recounts it.
        assertEquals("林风走进雨里。" to 7, chapter.content to chapter.wordCount)
        assertEquals("雨夜里的剑客", runBlocking { repos.wikiEntryRepository().getById(entryId)!!.summary })
        assertEquals(listOf("修改第二章"), runBlocking { ai.todoItemRepository().getAllSync().map { it.title } })
        // the pending todo shows in the chat window and on the ball
        waitFor("修改第二章")
        // each tool was offered to the model and asked for under the id the follow-up answered
        val lastRound = server.requests.last().getJSONArray("messages")
        // In the last request the second-to-last message is the assistant's tool call and the last
        // is its result. The result must answer the call's id.
        val asked = lastRound.getJSONObject(lastRound.length() - 2).getJSONArray("tool_calls").getJSONObject(0)
        assertEquals(asked.getString("id"), lastRound.getJSONObject(lastRound.length() - 1).getString("tool_call_id"))
    }

    @Test fun refusedConfigsAndBadToolCallsReachTheCaller() {
        app.waitForSeed()
        val executor = ai.galrelinToolExecutor()
        runBlocking {
            // The executor returns error texts instead of throwing. The four cases are an unknown
            // tool, a missing chapter, a write without chapter_id (prefixed 错误：), and mail sent
            // with no account logged in.
            assertEquals("未知工具：rm_rf", executor.execute(AiToolCall("c1", "rm_rf", "{}")))
            assertEquals("章节不存在", executor.execute(AiToolCall("c2", "read_chapter", "{\"chapter_id\": 999}")))
            assertTrue(executor.execute(AiToolCall("c3", "write_chapter", "{\"content\": \"x\"}")).startsWith("错误："))
            assertEquals("没有登录的邮箱账号", executor.execute(AiToolCall("c4", "send_mail", "{\"to\":\"a@b.c\",\"subject\":\"s\",\"body\":\"b\"}")))
        }
        // non-streamed tool calls keep the provider's id
        configure(AiModelProvider.CHATGPT, "gpt-4.1-mini")
        // Passing toolsJson offers the tools. The non-streamed answer carries one tool call, whose
        // id call_1 comes from the server unchanged.
        val call = runBlocking { ai.aiAgentService().chat(listOf(AiMessage(role = "user", content = "list_todos")), executor.toolsJson) }
        assertEquals("call_1" to "list_todos", call.message.toolCalls!!.single().let { it.id to it.name })
        // a blank key and a disabled plugin are refused before any request
        runBlocking {
            val row = plugins.getByPluginId("ai_agent")!!
            // An empty API key makes the next chat fail with a message naming the provider.
            plugins.updateConfig(row.id, AiAgentConfig("chatgpt", mapOf("chatgpt" to AiProviderConfig("chatgpt", "", server.baseUrl, "gpt-4.1-mini"))).toJson())
            val blank = runCatching { ai.aiAgentService().chat(listOf(AiMessage(role = "user", content = "hi")), null) }
            assertEquals("请先在插件中心配置 ChatGPT 的 API Key", blank.exceptionOrNull()?.message)
            plugins.updateEnabled(row.id, false)
            val off = runCatching { ai.aiAgentService().chat(listOf(AiMessage(role = "user", content = "hi")), null) }
            // A disabled plugin also fails, with a different message prefix. runCatching keeps
            // both failures inside the test.
            assertTrue(off.exceptionOrNull()?.message!!.startsWith("AI Agent 插件未配置"))
        }
        // Only the earlier tool-call chat reached the server, so neither refused chat sent a
        // request.
        assertEquals(1, server.requests.size)
    }

    @Test fun aStreamWhoseConnectionIsResetIsTriedAgain() {
        app.waitForSeed()
        // a provider that reads each whole request, then resets the connection
        val resetting = ServerSocket(0, 50, InetAddress.getLoopbackAddress())
        val connections = AtomicInteger()
        thread(isDaemon = true) {
            runCatching {
                while (true) resetting.accept().run {
                    connections.incrementAndGet()
                    val request = getInputStream().bufferedReader(Charsets.ISO_8859_1)
                    // The headers are read up to the blank line, then the body by Content-Length,
                    // so the client has sent its whole request before the reset. ISO-8859-1 maps
                    // each byte to one char, so reading Content-Length chars consumes exactly that
                    // many bytes.
                    val head = generateSequence { request.readLine() }.takeWhile { it.isNotEmpty() }.toList()
                    val length = head.firstOrNull { it.startsWith("Content-Length:", ignoreCase = true) }?.substringAfter(':')?.trim()?.toInt() ?: 0
                    repeat(length) { request.read() }
                    // With linger on and a timeout of 0, close sends a reset instead of a normal
                    // close. The client reports this as Connection reset.
                    setSoLinger(true, 0)
                    close()
                }
            }
        }
        // The provider's base URL now points at this resetting socket.
        configure(AiModelProvider.CHATGPT, "gpt-4.1-mini", baseUrl = "http://127.0.0.1:${resetting.localPort}/v1")
        var failure: Throwable? = null
        runBlocking {
            // Only onError is overridden. chatStream reports the final failure through it after
            // its retries, instead of throwing out of runBlocking.
            ai.aiAgentService().chatStream(listOf(AiMessage(role = "user", content = "你好")), null, object : StreamCallback {
                override fun onError(error: Throwable) { failure = error }
            })
        }
        // Closing the socket makes accept throw, and runCatching absorbs that so the daemon thread
        // ends.
        resetting.close()
        assertEquals("Connection reset", failure?.message)
        // the first try and two more (HttpURLConnection may itself send a POST once more on a new connection)
        assertTrue(connections.get() >= 3)
    }
}
