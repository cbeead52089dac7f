package cn.galrelin.app.service

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.Service
import android.content.Intent
import android.content.pm.ServiceInfo
import android.graphics.PixelFormat
import android.os.IBinder
import android.view.Gravity
import android.view.WindowManager
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.platform.ComposeView
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import androidx.core.app.ServiceCompat
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LifecycleRegistry
import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.setViewTreeLifecycleOwner
import androidx.lifecycle.setViewTreeViewModelStoreOwner
import androidx.savedstate.SavedStateRegistry
import androidx.savedstate.SavedStateRegistryController
import androidx.savedstate.SavedStateRegistryOwner
import androidx.savedstate.setViewTreeSavedStateRegistryOwner
import cn.galrelin.app.R
import cn.galrelin.app.data.local.entity.ChatMessageEntity
import cn.galrelin.app.domain.service.ai.AiChatResult
import cn.galrelin.app.domain.service.ai.AiMessage
import cn.galrelin.app.domain.service.ai.StreamCallback
import cn.galrelin.app.ui.theme.GalrelinTheme
import cn.galrelin.app.ui.theme.ThemeMode
import cn.galrelin.app.ui.theme.ThemePreferences
import dagger.hilt.android.EntryPointAccessors
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch

/**
 * AI Agent 悬浮球服务。MainActivity 在 ai_agent 插件启用且有悬浮窗权限时用 startForegroundService
 * 启动它，插件关闭时用 stopService 停止。
 *
 * Not an @AndroidEntryPoint: the service component has no injector, so its dependencies come
 * through [AiAgentEntryPoint].
 */
class AiFloatingService : Service(), LifecycleOwner, SavedStateRegistryOwner, ViewModelStoreOwner {

    // A ComposeView outside an activity finds these owners on its view tree: the service plays them.
    private val lifecycleRegistry = LifecycleRegistry(this)
    private val savedStateController = SavedStateRegistryController.create(this)
    override val lifecycle: Lifecycle get() = lifecycleRegistry
    override val savedStateRegistry: SavedStateRegistry get() = savedStateController.savedStateRegistry
    override val viewModelStore = ViewModelStore()

    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main)
    private lateinit var entryPoint: AiAgentEntryPoint
    private lateinit var windowManager: WindowManager
    private var ballView: ComposeView? = null
    private var chatView: ComposeView? = null

    /** The reply being streamed: its row id, text and reasoning so far. */
    private val live = MutableStateFlow(LiveReply())
    private val sending = MutableStateFlow(false)
    private val deepThinking = MutableStateFlow(false)

    override fun onBind(intent: Intent?): IBinder? = null

    override fun onCreate() {
        super.onCreate()
        savedStateController.performRestore(null)
        lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_CREATE)
        entryPoint = EntryPointAccessors.fromApplication(applicationContext, AiAgentEntryPoint::class.java)
        windowManager = getSystemService(WINDOW_SERVICE) as WindowManager
    }

    /**
     * MainActivity starts the service again on every plugin-list emission, so this must be safe to
     * run repeatedly: the channel and the foreground notification are simply set again.
     */
    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        startInForeground()
        lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_RESUME)
        if (ballView == null) showBall()
        return START_NOT_STICKY
    }

    private fun overlay(content: @Composable () -> Unit) = ComposeView(this).apply {
        setViewTreeLifecycleOwner(this@AiFloatingService)
        setViewTreeSavedStateRegistryOwner(this@AiFloatingService)
        setViewTreeViewModelStoreOwner(this@AiFloatingService)
        setContent {
            val themeMode by ThemePreferences.getThemeMode(this@AiFloatingService).collectAsState(initial = ThemeMode.SYSTEM)
            GalrelinTheme(themeMode = themeMode, content = content)
        }
    }

    private fun overlayParams(width: Int, height: Int, flags: Int) = WindowManager.LayoutParams(
        width, height, WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY, flags, PixelFormat.TRANSLUCENT,
    ).apply { gravity = Gravity.TOP or Gravity.START }

    private fun showBall() {
        val params = overlayParams(
            WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT,
            WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
        ).apply { y = resources.displayMetrics.heightPixels / 3 }
        lateinit var view: ComposeView
        view = overlay {
            val pending by entryPoint.todoItemRepository().pendingCount().collectAsState(initial = 0)
            FloatingBall(
                pendingTodos = pending,
                onClick = { if (chatView == null) showChat() else hideChat() },
                onDrag = { dx, dy ->
                    params.x += dx
                    params.y += dy
                    windowManager.updateViewLayout(view, params)
                },
            )
        }
        windowManager.addView(view, params)
        ballView = view
    }

    private fun showChat() {
        scope.launch { deepThinking.value = entryPoint.aiAgentService().isCurrentModelDeepThinking() }
        val params = overlayParams(
            WindowManager.LayoutParams.MATCH_PARENT, resources.displayMetrics.heightPixels * 2 / 3,
            WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL,
        ).apply {
            gravity = Gravity.BOTTOM
            // The input follows the keyboard.
            softInputMode = WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
        }
        val view = overlay {
            val messages by entryPoint.chatMessageRepository().getAll().collectAsState(initial = emptyList())
            val todos by entryPoint.todoItemRepository().getAll().map { all -> all.filter { !it.completed } }
                .collectAsState(initial = emptyList())
            val reply by live.collectAsState()
            val busy by sending.collectAsState()
            val thinking by deepThinking.collectAsState()
            ChatWindow(
                messages = messages,
                live = reply,
                sending = busy,
                deepThinking = thinking,
                todos = todos,
                onTodoDone = { id -> scope.launch { entryPoint.todoItemRepository().setCompleted(id, true) } },
                onSend = ::send,
                onClear = { scope.launch { entryPoint.chatMessageRepository().clearAll() } },
                onClose = ::hideChat,
            )
        }
        windowManager.addView(view, params)
        chatView = view
    }

    private fun hideChat() {
        chatView?.let { windowManager.removeView(it) }
        chatView = null
    }

    /**
     * Sends the message with the kept history; while the model asks for tools, runs them through
     * GalrelinToolExecutor and sends their results back, then stores the reply.
     */
    private fun send(text: String) {
        if (text.isBlank() || sending.value) return
        sending.value = true
        scope.launch {
            val repository = entryPoint.chatMessageRepository()
            val executor = entryPoint.galrelinToolExecutor()
            val history = repository.getAllSync()
            repository.insert(ChatMessageEntity(role = "user", content = text))
            val replyId = repository.insert(ChatMessageEntity(role = "assistant"))
            val messages = mutableListOf(AiMessage(role = "system", content = SYSTEM_PROMPT))
            history.filter { it.content.isNotBlank() }.mapTo(messages) { AiMessage(role = it.role, content = it.content) }
            messages += AiMessage(role = "user", content = text)
            val content = StringBuilder()
            val reasoning = StringBuilder()
            live.value = LiveReply(replyId)
            try {
                while (true) {
                    var result: AiChatResult? = null
                    var error: Throwable? = null
                    entryPoint.aiAgentService().chatStream(messages, executor.toolsJson, object : StreamCallback {
                        override fun onContent(delta: String) {
                            content.append(delta)
                            live.value = LiveReply(replyId, content.toString(), reasoning.toString())
                        }
                        override fun onReasoning(delta: String) {
                            reasoning.append(delta)
                            live.value = LiveReply(replyId, content.toString(), reasoning.toString())
                        }
                        override fun onFinish(finished: AiChatResult) { result = finished }
                        override fun onError(failure: Throwable) { error = failure }
                    })
                    error?.let { throw it }
                    val calls = result?.message?.toolCalls ?: break
                    messages += result!!.message
                    for (call in calls) {
                        content.append("〔调用 ${call.name}〕\n")
                        live.value = LiveReply(replyId, content.toString(), reasoning.toString())
                        messages += AiMessage(role = "tool", content = executor.execute(call), toolCallId = call.id)
                    }
                }
            } catch (e: Exception) {
                content.append("\n出错：${e.message}")
            }
            repository.updateContent(replyId, content.toString().trim(), reasoning.toString().ifBlank { null })
            live.value = LiveReply()
            sending.value = false
        }
    }

    private fun startInForeground() {
        NotificationManagerCompat.from(this).createNotificationChannel(
            NotificationChannel(CHANNEL_ID, "AI Agent 悬浮球", NotificationManager.IMPORTANCE_LOW)
        )
        val notification = NotificationCompat.Builder(this, CHANNEL_ID)
            .setSmallIcon(R.mipmap.ic_launcher)
            .setContentTitle("AI Agent")
            .setContentText("AI Agent 悬浮球运行中")
            .setOngoing(true)
            .build()
        // startForegroundService requires startForeground within a few seconds of the start.
        ServiceCompat.startForeground(
            this,
            NOTIFICATION_ID,
            notification,
            ServiceInfo.FOREGROUND_SERVICE_TYPE_SPECIAL_USE,
        )
    }

    override fun onDestroy() {
        hideChat()
        ballView?.let { windowManager.removeView(it) }
        ballView = null
        lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_DESTROY)
        scope.cancel()
        viewModelStore.clear()
        ServiceCompat.stopForeground(this, ServiceCompat.STOP_FOREGROUND_REMOVE)
        super.onDestroy()
    }

    private companion object {
        const val CHANNEL_ID = "ai_floating_service"
        const val NOTIFICATION_ID = 1001
        const val SYSTEM_PROMPT = "你是 Galrelin 的 AI 写作助手。需要读写书籍、章节、百科、待办、邮件或灵犀仓库时，调用提供的工具。"
    }
}
