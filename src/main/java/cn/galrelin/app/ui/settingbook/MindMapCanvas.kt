package cn.galrelin.app.ui.settingbook

import android.graphics.Paint
import androidx.compose.ui.geometry.CornerRadius
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.graphics.nativeCanvas
import cn.galrelin.app.data.model.MindMapData
import cn.galrelin.app.data.model.MindMapNode
import cn.galrelin.app.ui.theme.lightPrimary
import kotlin.math.floor

// Map units: a node's (x, y) is its centre, as in MindMapPdfExportService.
private const val NODE_HEIGHT = 60f
private const val NODE_MIN_WIDTH = 120f
private const val NODE_PADDING = 24f
private const val GRID_STEP = 50f
private const val DEFAULT_NODE_COLOR = "#4A90D9"

private val nodeTextPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
    textSize = 26f
    color = android.graphics.Color.WHITE
    textAlign = Paint.Align.CENTER
}

/** The box drawNodes draws for a node, in map units. */
private fun nodeBounds(node: MindMapNode): Rect {
    val w = maxOf(NODE_MIN_WIDTH, nodeTextPaint.measureText(node.text) + NODE_PADDING * 2)
    return Rect(node.x - w / 2, node.y - NODE_HEIGHT / 2, node.x + w / 2, node.y + NODE_HEIGHT / 2)
}

/** The node whose box holds pos (map units); the one drawn last, i.e. on top, wins. */
internal fun findNodeAt(data: MindMapData, pos: Offset): MindMapNode? =
    data.nodes.lastOrNull { nodeBounds(it).contains(pos) }

/** Grid lines over the visible part of the map; called with the pan/zoom transform applied. */
internal fun DrawScope.drawGrid(scale: Float, offset: Offset) {
    val left = -offset.x / scale
    val top = -offset.y / scale
    val right = left + size.width / scale
    val bottom = top + size.height / scale
    val color = Color.Gray.copy(alpha = 0.15f)
    var x = floor(left / GRID_STEP) * GRID_STEP
    while (x <= right) {
        drawLine(color, Offset(x, top), Offset(x, bottom), strokeWidth = 1f / scale)
        x += GRID_STEP
    }
    var y = floor(top / GRID_STEP) * GRID_STEP
    while (y <= bottom) {
        drawLine(color, Offset(left, y), Offset(right, y), strokeWidth = 1f / scale)
        y += GRID_STEP
    }
}

/** A line from each node to each of its children. */
internal fun DrawScope.drawConnections(data: MindMapData) {
    val byId = data.nodes.associateBy { it.id }
    data.nodes.forEach { node ->
        node.children.forEach { childId ->
            val child = byId[childId] ?: return@forEach
            drawLine(Color.Gray, Offset(node.x, node.y), Offset(child.x, child.y), strokeWidth = 3f)
        }
    }
}

/** Rounded boxes in each node's colour with its text; the selected node gets an outline. */
internal fun DrawScope.drawNodes(data: MindMapData, selectedNodeId: String?) {
    val radius = CornerRadius(16f, 16f)
    data.nodes.forEach { node ->
        val box = nodeBounds(node)
        drawRoundRect(
            Color(android.graphics.Color.parseColor(node.color ?: DEFAULT_NODE_COLOR)),
            topLeft = box.topLeft, size = box.size, cornerRadius = radius
        )
        if (node.id == selectedNodeId) {
            drawRoundRect(lightPrimary, topLeft = box.topLeft, size = box.size, cornerRadius = radius, style = Stroke(width = 5f))
        }
        val baseline = box.center.y - (nodeTextPaint.descent() + nodeTextPaint.ascent()) / 2
        drawContext.canvas.nativeCanvas.drawText(node.text, box.center.x, baseline, nodeTextPaint)
    }
}
