/*
 * Turns taps and long presses on the mind map canvas into node selection or a request to open the
 * node menu. Each press position is mapped from screen pixels back to canvas coordinates by
 * removing the current pan offset and dividing by the zoom scale. findNodeAt then looks up the
 * node at that point in the current data.
 */
package cn.galrelin.app.ui.settingbook

import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.input.pointer.PointerInputEventHandler
import androidx.compose.ui.input.pointer.PointerInputScope
import cn.galrelin.app.data.model.MindMapData

/** 画布点击处理 — 单击选中节点，长按打开节点菜单 */
internal class MindMapCanvasPointerHandler(
    private val canvasOffset: MutableState<Offset>,
    private val canvasScale: MutableFloatState,
    private val mindMapData: State<MindMapData>,
    private val contextMenuNodeId: MutableState<String?>,
    private val showContextMenu: MutableState<Boolean>,
    private val viewModel: MindMapViewModel
) : PointerInputEventHandler {
    override suspend fun PointerInputScope.invoke() {
        // The state values are read when each callback runs, so the current pan and zoom are used.
        // Example: offset (100, 50), scale 2 and a press at (300, 250) give canvas point (100,
        // 100).
        detectTapGestures(
            onTap = { position ->
                val canvasX = canvasOffset.value.x
                val canvasY = canvasOffset.value.y
                val scaledX = (position.x - canvasX) / canvasScale.floatValue
                val scaledY = (position.y - canvasY) / canvasScale.floatValue
                val node = findNodeAt(mindMapData.value, Offset(scaledX, scaledY))
                viewModel.selectNode(node?.id)
            },
            onLongPress = { position ->
                val canvasX = canvasOffset.value.x
                val canvasY = canvasOffset.value.y
                val scaledX = (position.x - canvasX) / canvasScale.floatValue
                val scaledY = (position.y - canvasY) / canvasScale.floatValue
                val node = findNodeAt(mindMapData.value, Offset(scaledX, scaledY))
                if (node != null) {
                    // A long press on empty space changes nothing, while a tap there passes null
                    // to selectNode.
                    contextMenuNodeId.value = node.id
                    showContextMenu.value = true
                }
            }
        )
    }
}
