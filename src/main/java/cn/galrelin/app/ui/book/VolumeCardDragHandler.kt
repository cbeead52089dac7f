/*
 * Turns vertical drags on a volume card into callbacks: a drag start reports only the card's fixed
 * index and drops the touch position, each move reports the vertical delta, and ending reports
 * completion.
 */
package cn.galrelin.app.ui.book

import androidx.compose.foundation.gestures.detectVerticalDragGestures
import androidx.compose.ui.input.pointer.PointerInputEventHandler
import androidx.compose.ui.input.pointer.PointerInputScope

/**
 * 卷片段拖拽手柄手势处理器。
 */
internal class VolumeCardDragHandler(
    private val onDragStart: (Int) -> Unit,
    private val index: Int,
    private val onDragEnd: () -> Unit,
    private val onDrag: (Float) -> Unit,
) : PointerInputEventHandler {
    /**
     * Suspends in detectVerticalDragGestures while the pointer input coroutine runs, handling one
     * drag after another.
     */
    override suspend fun PointerInputScope.invoke() {
        detectVerticalDragGestures(
            onDragStart = { _ -> onDragStart(index) },
            onDragEnd = { onDragEnd() },
            // A cancelled drag ends as a finished one, so the caller's dragging state is cleared
            onDragCancel = { onDragEnd() },
            onVerticalDrag = { _, dragAmount -> onDrag(dragAmount) },
        )
    }
}
