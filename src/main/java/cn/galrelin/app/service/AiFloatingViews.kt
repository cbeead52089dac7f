package cn.galrelin.app.service

import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.gestures.detectDragGestures
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.imePadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.Send
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.DeleteSweep
import androidx.compose.material3.Badge
import androidx.compose.material3.Checkbox
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.scale
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import cn.galrelin.app.data.local.entity.ChatMessageEntity
import cn.galrelin.app.data.local.entity.TodoItemEntity

/** The reply being streamed into the row [id] (0 when none). */
internal data class LiveReply(val id: Long = 0, val content: String = "", val reasoning: String = "")

/** 悬浮球：玻璃质感 + 渐变光晕 + 呼吸光圈，角标为未完成的待办数；可拖动，点一下开关对话窗。 */
@Composable
internal fun FloatingBall(pendingTodos: Int, onClick: () -> Unit, onDrag: (Int, Int) -> Unit) {
    val breath by rememberInfiniteTransition(label = "breath").animateFloat(
        initialValue = 0.85f,
        targetValue = 1.1f,
        animationSpec = infiniteRepeatable(tween(1600), RepeatMode.Reverse),
        label = "ring",
    )
    Box(
        modifier = Modifier
            .size(72.dp)
            .pointerInput(Unit) {
                detectDragGestures { change, drag ->
                    change.consume()
                    onDrag(drag.x.toInt(), drag.y.toInt())
                }
            },
        contentAlignment = Alignment.Center,
    ) {
        Box(
            Modifier
                .size(64.dp)
                .scale(breath)
                .background(Brush.radialGradient(listOf(Color(0x667C4DFF), Color.Transparent)), CircleShape),
        )
        Box(
            modifier = Modifier
                .size(48.dp)
                .clip(CircleShape)
                .background(Brush.linearGradient(listOf(Color(0xCC7C4DFF), Color(0xCC00B0FF))))
                .border(1.dp, Color.White.copy(alpha = 0.6f), CircleShape)
                .semantics { contentDescription = "AI 悬浮球" }
                .clickable(onClick = onClick),
            contentAlignment = Alignment.Center,
        ) {
            Text("AI", color = Color.White, fontWeight = FontWeight.Bold)
        }
        if (pendingTodos > 0) {
            Badge(modifier = Modifier.align(Alignment.TopEnd)) { Text("$pendingTodos") }
        }
    }
}

/** 对话窗：标题栏固定，消息列表，未完成的待办，输入框随键盘上移。 */
@Composable
internal fun ChatWindow(
    messages: List<ChatMessageEntity>,
    live: LiveReply,
    sending: Boolean,
    deepThinking: Boolean,
    todos: List<TodoItemEntity>,
    onTodoDone: (Long) -> Unit,
    onSend: (String) -> Unit,
    onClear: () -> Unit,
    onClose: () -> Unit,
) {
    var input by remember { mutableStateOf("") }
    val listState = rememberLazyListState()
    LaunchedEffect(messages.size, messages.lastOrNull()?.content, live.content) {
        // The offset is clamped: the end of the last message shows.
        if (messages.isNotEmpty()) listState.scrollToItem(messages.size - 1, 100_000)
    }
    Surface(
        modifier = Modifier.fillMaxSize().imePadding(),
        shape = RoundedCornerShape(topStart = 20.dp, topEnd = 20.dp),
        tonalElevation = 6.dp,
        shadowElevation = 12.dp,
    ) {
        Column {
            Row(modifier = Modifier.fillMaxWidth().padding(start = 16.dp, end = 4.dp), verticalAlignment = Alignment.CenterVertically) {
                Text("AI Agent", style = MaterialTheme.typography.titleMedium)
                if (deepThinking) {
                    Text(
                        "深度思考",
                        modifier = Modifier.padding(start = 8.dp),
                        color = MaterialTheme.colorScheme.tertiary,
                        fontSize = 11.sp,
                    )
                }
                Box(Modifier.weight(1f))
                IconButton(onClick = onClear, enabled = !sending) { Icon(Icons.Default.DeleteSweep, contentDescription = "清空对话") }
                IconButton(onClick = onClose) { Icon(Icons.Default.Close, contentDescription = "关闭") }
            }
            HorizontalDivider()
            todos.forEach { todo ->
                Row(modifier = Modifier.padding(horizontal = 8.dp), verticalAlignment = Alignment.CenterVertically) {
                    Checkbox(checked = false, onCheckedChange = { onTodoDone(todo.id) })
                    Text(todo.title, style = MaterialTheme.typography.bodySmall)
                }
            }
            LazyColumn(
                state = listState,
                modifier = Modifier.weight(1f).fillMaxWidth(),
                verticalArrangement = Arrangement.spacedBy(8.dp),
                contentPadding = PaddingValues(12.dp),
            ) {
                items(messages, key = { it.id }) { message ->
                    val streaming = message.id == live.id
                    ChatBubble(
                        fromUser = message.role == "user",
                        content = if (streaming) live.content else message.content,
                        reasoning = if (streaming) live.reasoning else message.reasoningContent.orEmpty(),
                    )
                }
            }
            Row(modifier = Modifier.fillMaxWidth().padding(8.dp), verticalAlignment = Alignment.CenterVertically) {
                OutlinedTextField(
                    value = input,
                    onValueChange = { input = it },
                    placeholder = { Text("输入消息") },
                    modifier = Modifier.weight(1f),
                    maxLines = 4,
                )
                IconButton(
                    onClick = {
                        onSend(input)
                        input = ""
                    },
                    enabled = !sending && input.isNotBlank(),
                ) { Icon(Icons.AutoMirrored.Default.Send, contentDescription = "发送") }
            }
        }
    }
}

@Composable
private fun ChatBubble(fromUser: Boolean, content: String, reasoning: String) {
    Box(modifier = Modifier.fillMaxWidth(), contentAlignment = if (fromUser) Alignment.CenterEnd else Alignment.CenterStart) {
        Column(
            modifier = Modifier
                .widthIn(max = 300.dp)
                .background(
                    if (fromUser) MaterialTheme.colorScheme.primaryContainer else MaterialTheme.colorScheme.surfaceVariant,
                    RoundedCornerShape(12.dp),
                )
                .padding(10.dp),
        ) {
            if (reasoning.isNotEmpty()) {
                Text(reasoning, fontSize = 12.sp, color = MaterialTheme.colorScheme.onSurfaceVariant.copy(alpha = 0.7f))
            }
            Text(content.ifEmpty { "…" })
        }
    }
}
