/*
 * Shows the wiki entries that take part in at least one relation as a zoomable, draggable graph on
 * a Canvas, under a blurred floating bar with back, refresh and auto-refresh buttons. Nodes and
 * edges come from WikiStarMapViewModel as state flows. A LaunchedEffect turns them into layout
 * positions with a fixed number of force-directed passes and stores the result in nodePositions.
 * Drawing scales each layout position about the canvas center and then adds the pan offset, and
 * the drag handler applies the inverse of that mapping to find the node under the finger. Scale,
 * offset, the dragged node id and the positions are remembered state shared by the gesture
 * handlers and the draw block, so a change to any of them redraws the graph.
 */
package cn.galrelin.app.ui.wiki

import android.graphics.Paint
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.background
import androidx.compose.foundation.gestures.detectDragGestures
import androidx.compose.foundation.gestures.detectTransformGestures
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.filled.Autorenew
import androidx.compose.material.icons.filled.Refresh
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.PathEffect
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.graphics.nativeCanvas
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.navigation.NavController
import cn.galrelin.app.ui.theme.lightPrimary
import dev.chrisbanes.haze.HazeState
import dev.chrisbanes.haze.hazeEffect
import dev.chrisbanes.haze.hazeSource
import kotlin.math.cos
import kotlin.math.max
import kotlin.math.sin
import kotlin.math.sqrt

/**
 * Entry point for the screen: id selects what the view model loads, and navController is used only
 * to pop back.
 */
@Composable
fun WikiStarMapScreen(
    id: Long,
    navController: NavController,
    model: WikiStarMapViewModel = hiltViewModel()
) {
    // Runs on every recomposition, not once, so the view model receives the same id many times for
    // one screen.
    model.init(id)
    // Each new emission of data recomputes the connected set and the filtered nodes, and through
    // the effect below also the layout.
    val data by model.starMapData.collectAsState()
    val autoRefresh by model.autoRefresh.collectAsState()

    val hazeState = remember { HazeState() }

    // Zoom factor, clamped to 0.3..3 by the transform gesture. It also decides whether labels are
    // drawn and converts screen drag distances into layout units.
    var scale by remember { mutableStateOf(1f) }
    // Pan in screen pixels. It is added after scaling, so it is never multiplied by scale.
    var offset by remember { mutableStateOf(Offset.Zero) }
    // Entry id of the node being dragged. While it is null, a drag pans the whole view instead.
    var dragNodeId by remember { mutableStateOf<Long?>(null) }
    // Unscaled layout positions keyed by entry id. The map stays empty until the layout effect
    // finishes, so the canvas draws nothing in the first frames even when nodes exist.
    var nodePositions by remember { mutableStateOf<Map<Long, Offset>>(emptyMap()) }

    // Ids found at either end of any edge. An id with no matching node still lands here, but only
    // ids that match a node are ever shown.
    val connectedIds = remember(data) {
        val ids = mutableSetOf<Long>()
        data.edges.forEach { ids.add(it.fromId); ids.add(it.toId) }
        ids
    }
    // Nodes without any edge are dropped, so a map that has nodes but no edges shows the
    // empty-state message instead of the canvas.
    val filteredNodes = remember(data, connectedIds) {
        data.nodes.filter { it.entryId in connectedIds }
    }

    // Restarts whenever the filtered nodes or the edge list change. The new layout replaces
    // nodePositions as a whole, so nodes moved by hand jump back to their computed places.
    LaunchedEffect(filteredNodes, data.edges) {
        if (filteredNodes.isEmpty()) return@LaunchedEffect
        val positions = mutableMapOf<Long, Offset>()
        // Fixed layout center in layout units, independent of the canvas size; gravity pulls every
        // node toward it.
        val center = Offset(500f, 800f)

        filteredNodes.forEachIndexed { index, star ->
            val angle = 2 * Math.PI * index / filteredNodes.size
            // Seeds nodes on a widening spiral so that no two start at the same spot. With four
            // nodes, index 1 sits at angle pi/2 and radius 215, which gives (500, 1015).
            val radius = 200.0 + index * 15
            positions[star.entryId] = center + Offset(
                (radius * cos(angle)).toFloat(),
                (radius * sin(angle)).toFloat()
            )
        }

        // With these constants, two nodes 100 apart push each other by 0.6 per pass, and an edge
        // of length 280 pulls its ends together by 0.012 × (280 − 180) = 1.2. Gravity moves a node
        // that is 300 from the center by 2.4.
        val iterations = 120
        val repulsion = 6000f
        val attraction = 0.012f
        val gravity = 0.008f
        val targetLength = 180f

        // Force-directed layout: pairwise repulsion, springs along edges, and a pull toward the center.
        repeat(iterations) {
            // Every force in this pass reads from `positions` (the previous pass) and adds its push
            // to this copy, so a node's pushes from all pairs and edges sum up.
            val newPositions = positions.toMutableMap()
            // Visits each unordered pair once, n(n−1)/2 pairs per pass, and gives the two nodes
            // equal and opposite pushes.
            for (i in filteredNodes.indices) {
                for (j in i + 1 until filteredNodes.size) {
                    val a = filteredNodes[i]
                    val b = filteredNodes[j]
                    val posA = positions[a.entryId] ?: continue
                    val posB = positions[b.entryId] ?: continue
                    val dx = posA.x - posB.x
                    val dy = posA.y - posB.y
                    // Clamping to 1 avoids division by zero for coincident nodes. For them dx and
                    // dy are both zero, so the push works out to zero.
                    val dist = max(sqrt(dx * dx + dy * dy), 1f)
                    val force = repulsion / (dist * dist)
                    val fx = force * dx / dist
                    val fy = force * dy / dist
                    // a moves along (dx, dy), away from b, and b moves the opposite way. getValue
                    // finds every id because newPositions starts as a copy holding every node.
                    newPositions[a.entryId] = newPositions.getValue(a.entryId) + Offset(fx, fy)
                    newPositions[b.entryId] = newPositions.getValue(b.entryId) - Offset(fx, fy)
                }
            }

            // An edge longer than targetLength pulls its ends together, and a shorter one pushes
            // them apart. Edges with an end missing from positions are skipped.
            data.edges.forEach { edge ->
                val posA = positions[edge.fromId] ?: return@forEach
                val posB = positions[edge.toId] ?: return@forEach
                val dx = posB.x - posA.x
                val dy = posB.y - posA.y
                val dist = sqrt(dx * dx + dy * dy)
                val force = attraction * (dist - targetLength)
                // Dividing by at least 1 turns the force into a direction without a division by
                // zero when both ends coincide.
                val fx = force * dx / max(dist, 1f)
                val fy = force * dy / max(dist, 1f)
                newPositions[edge.fromId] = newPositions.getValue(edge.fromId) + Offset(fx, fy)
                newPositions[edge.toId] = newPositions.getValue(edge.toId) - Offset(fx, fy)
            }

            // Gravity reads newPositions, so it acts on the result of this pass's repulsion and
            // springs. It counters the repulsion that keeps pushing separate groups of nodes
            // apart.
            filteredNodes.forEach { star ->
                val pos = newPositions[star.entryId] ?: return@forEach
                val dx = center.x - pos.x
                val dy = center.y - pos.y
                newPositions[star.entryId] = pos + Offset(gravity * dx, gravity * dy)
            }

            // Refilling the same map makes the next pass read this pass's result.
            positions.clear()
            positions.putAll(newPositions)
        }

        // Assigning a new map to the state triggers a redraw with the finished layout.
        nodePositions = positions
    }

    Box(Modifier.fillMaxSize().background(MaterialTheme.colorScheme.surface)) {
        // Marks the graph as the backdrop that the floating bar's hazeEffect blurs.
        Box(Modifier.fillMaxSize().hazeSource(hazeState)) {
            if (filteredNodes.isEmpty()) {
                Box(Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
                    Column(horizontalAlignment = Alignment.CenterHorizontally) {
                        Icon(
                            Icons.Default.Autorenew, null,
                            modifier = Modifier.size(48.dp),
                            tint = MaterialTheme.colorScheme.onSurface.copy(alpha = 0.15f)
                        )
                        Spacer(Modifier.height(12.dp))
                        Text("暂无关联词条", color = MaterialTheme.colorScheme.onSurface.copy(alpha = 0.4f), fontSize = 16.sp)
                        Spacer(Modifier.height(4.dp))
                        Text("请先创建百科词条并添加关联关系", color = MaterialTheme.colorScheme.onSurface.copy(alpha = 0.3f), fontSize = 13.sp)
                    }
                }
            } else {
                Canvas(
                    Modifier
                        .fillMaxSize()
                        .pointerInput(Unit) {
                            // Pinch gestures change the zoom within the clamp, and the pan from
                            // the same gesture is added to offset without scaling.
                            detectTransformGestures { _, pan, zoom, _ ->
                                scale = (scale * zoom).coerceIn(0.3f, 3f)
                                offset += pan
                            }
                        }
                        .pointerInput(Unit) {
                            // A drag that starts within 40 layout units of a node moves that node;
                            // any other drag pans the view. With canvas center (540, 1000), scale
                            // 2 and no offset, a touch at x 740 maps back to (740 − 540 + 1080) /
                            // 2 = 640, the layout x that the draw block places at 740.
                            detectDragGestures(
                                onDragStart = { startOffset ->
                                    // Undo the drawing transform to get layout coordinates
                                    val canvasCenter = Offset(size.width / 2f, size.height / 2f)
                                    dragNodeId = findNodeAt(
                                        (startOffset - offset - canvasCenter + canvasCenter * scale) / scale,
                                        nodePositions, 40f
                                    )
                                },
                                onDragEnd = { dragNodeId = null },
                                onDragCancel = { dragNodeId = null },
                                onDrag = { _, dragAmount ->
                                    dragNodeId?.let { nodeId ->
                                        val pos = nodePositions[nodeId] ?: return@detectDragGestures
                                        // dragAmount is in screen pixels, so dividing by scale
                                        // keeps the node under the finger: at scale 2 a 20 px move
                                        // shifts the layout by 10. A new map is assigned so that
                                        // Compose sees the change.
                                        nodePositions = nodePositions.toMutableMap().apply {
                                            put(nodeId, pos + dragAmount / scale)
                                        }
                                    } ?: run { offset += dragAmount }
                                }
                            )
                        }
                ) {
                    // Canvas center, about which the layout is scaled before the pan offset is
                    // added.
                    val centerX = size.width / 2
                    val centerY = size.height / 2
                    val center = Offset(centerX, centerY)

                    data.edges.forEach { edge ->
                        val fromPos = nodePositions[edge.fromId]
                        val toPos = nodePositions[edge.toId]
                        if (fromPos != null && toPos != null) {
                            // The screen point is pos × scale + offset + center × (1 − scale), so
                            // at scale 1 only the pan moves the layout.
                            val f = fromPos * scale + offset + center - center * scale
                            val t = toPos * scale + offset + center - center * scale

                            // A wide, faint stroke under a thin dashed one gives each edge a soft
                            // glow. Both stroke widths follow scale, but the dash lengths stay
                            // fixed.
                            drawLine(
                                color = lightPrimary.copy(alpha = 0.08f),
                                start = f, end = t,
                                strokeWidth = (6f * scale)
                            )
                            drawLine(
                                color = lightPrimary.copy(alpha = 0.25f),
                                start = f, end = t,
                                strokeWidth = (1.5f * scale),
                                pathEffect = PathEffect.dashPathEffect(floatArrayOf(12f, 8f))
                            )

                            // Edge labels appear only above scale 0.5, where the 10 × scale text
                            // is larger than 5 px. Each one is centered on the edge's midpoint
                            // over a rounded white backing.
                            if (edge.label.isNotBlank() && scale > 0.5f) {
                                val mid = (f + t) / 2f
                                // Text goes through the platform canvas with
                                // android.graphics.Paint, and new Paint objects are built for
                                // every label on every frame.
                                drawContext.canvas.nativeCanvas.apply {
                                    val paint = Paint().apply {
                                        textAlign = Paint.Align.CENTER
                                        textSize = 10f * scale
                                        color = lightPrimary.copy(alpha = 0.6f).toArgb()
                                        isAntiAlias = true
                                    }
                                    val bgPaint = Paint().apply {
                                        color = Color.White.copy(alpha = 0.85f).toArgb()
                                        isAntiAlias = true
                                    }
                                    val tw = paint.measureText(edge.label)
                                    // The backing spans the measured text width plus 6 × scale on
                                    // each side, from 8 × scale above to 6 × scale below the text
                                    // baseline at mid.
                                    drawRoundRect(mid.x - tw/2 - 6f*scale, mid.y - 8f*scale,
                                        mid.x + tw/2 + 6f*scale, mid.y + 6f*scale,
                                        8f*scale, 8f*scale, bgPaint)
                                    drawText(edge.label, mid.x, mid.y, paint)
                                }
                            }
                        }
                    }

                    // Nodes are drawn after all edges, so they sit on top of the lines. A node
                    // with no computed position is skipped.
                    filteredNodes.forEach { star ->
                        val pos = nodePositions[star.entryId] ?: return@forEach
                        val p = pos * scale + offset + center - center * scale
                        // The ring is drawn at 22 layout units, while the hit test uses 40, so a
                        // touch a little outside the visible ring still starts a drag.
                        val nodeRadius = 22f * scale

                        // Drawn from the outside in: two faint halos at 2.2× and 1.5× the radius,
                        // a radial-gradient fill, an outline ring and a center dot of 3 × scale.
                        drawCircle(color = lightPrimary.copy(alpha = 0.04f), radius = nodeRadius * 2.2f, center = p)
                        drawCircle(color = lightPrimary.copy(alpha = 0.08f), radius = nodeRadius * 1.5f, center = p)
                        drawCircle(
                            brush = Brush.radialGradient(
                                colors = listOf(lightPrimary.copy(alpha = 0.2f), lightPrimary.copy(alpha = 0.08f)),
                                center = p, radius = nodeRadius
                            ),
                            radius = nodeRadius, center = p
                        )
                        drawCircle(
                            color = lightPrimary.copy(alpha = 0.5f),
                            radius = nodeRadius, center = p,
                            style = Stroke(width = 1.5f * scale)
                        )
                        drawCircle(color = lightPrimary, radius = 3f * scale, center = p)

                        // Titles appear above scale 0.4, a lower limit than for edge labels, so
                        // node names stay visible longer while zooming out.
                        if (scale > 0.4f) {
                            drawContext.canvas.nativeCanvas.apply {
                                val tp = Paint().apply {
                                    textAlign = Paint.Align.CENTER
                                    textSize = 11f * scale
                                    color = lightPrimary.toArgb()
                                    isFakeBoldText = true
                                    isAntiAlias = true
                                }
                                val bgPaint = Paint().apply {
                                    color = Color.White.copy(alpha = 0.75f).toArgb()
                                    isAntiAlias = true
                                }
                                val tw = tp.measureText(star.title)
                                // The baseline sits 14 × scale below the bottom of the ring, and
                                // the backing reaches 9 × scale above it and 4 × scale below it.
                                val labelY = p.y + nodeRadius + 14f * scale
                                drawRoundRect(p.x - tw/2 - 5f*scale, labelY - 9f*scale,
                                    p.x + tw/2 + 5f*scale, labelY + 4f*scale,
                                    4f*scale, 4f*scale, bgPaint)
                                drawText(star.title, p.x, labelY, tp)
                            }
                        }
                    }
                }
            }
        }

        // Placed last in the outer Box so it draws over the graph. The toggle sends the opposite
        // of the current autoRefresh value.
        FloatingBottomNavBar(
            modifier = Modifier.align(Alignment.BottomCenter),
            state = hazeState,
            onBack = { navController.popBackStack() },
            onRefresh = { model.refreshStarMap() },
            autoRefresh = autoRefresh,
            onToggleAutoRefresh = { model.toggleAutoRefresh(!autoRefresh) }
        )
    }
}

/**
 * Returns the key of the first entry, in the map's iteration order, that lies strictly within
 * threshold of pos, or null if none does. pos must already be in layout coordinates, and where
 * nodes overlap the earlier entry wins.
 */
private fun findNodeAt(pos: Offset, nodePositions: Map<Long, Offset>, threshold: Float): Long? {
    return nodePositions.entries.firstOrNull { (pos - it.value).getDistance() < threshold }?.key
}

/**
 * Pill-shaped bar with three 36 dp buttons. It holds no state and only forwards clicks to its
 * callbacks.
 */
@Composable
private fun FloatingBottomNavBar(
    modifier: Modifier = Modifier,
    state: HazeState,
    onBack: () -> Unit,
    onRefresh: () -> Unit,
    autoRefresh: Boolean,
    onToggleAutoRefresh: () -> Unit
) {
    // Spans the full width with the bar centered, raised 32 dp plus the navigation bar inset from
    // the bottom.
    Box(
        modifier = modifier
            .fillMaxWidth()
            .padding(bottom = 32.dp)
            .navigationBarsPadding(),
        contentAlignment = Alignment.BottomCenter
    ) {
        // The surface is 30% opaque, and hazeEffect shows a blurred copy of the graph behind it;
        // wrapContentWidth fits the bar to its buttons.
        Surface(
            modifier = Modifier
                .wrapContentWidth()
                .height(52.dp)
                .hazeEffect(state = state),
            shape = RoundedCornerShape(26.dp),
            color = MaterialTheme.colorScheme.surface.copy(alpha = 0.3f),
            tonalElevation = 0.dp,
            shadowElevation = 12.dp,
            border = ButtonDefaults.outlinedButtonBorder(enabled = true).copy(
                width = 0.5.dp,
                brush = SolidColor(MaterialTheme.colorScheme.outlineVariant.copy(alpha = 0.3f))
            )
        ) {
            Row(
                modifier = Modifier.padding(horizontal = 16.dp, vertical = 8.dp),
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.spacedBy(20.dp)
            ) {
                IconButton(onClick = onBack, modifier = Modifier.size(36.dp)) {
                    Icon(Icons.AutoMirrored.Filled.ArrowBack, "返回", tint = MaterialTheme.colorScheme.onSurface)
                }
                IconButton(onClick = onRefresh, modifier = Modifier.size(36.dp)) {
                    Icon(Icons.Default.Refresh, "刷新", tint = MaterialTheme.colorScheme.onSurface)
                }
                // Tinted lightPrimary while auto refresh is on, and a faded onSurface color while
                // it is off.
                IconButton(onClick = onToggleAutoRefresh, modifier = Modifier.size(36.dp)) {
                    Icon(
                        Icons.Default.Autorenew,
                        contentDescription = "自动刷新",
                        tint = if (autoRefresh) lightPrimary else MaterialTheme.colorScheme.onSurface.copy(alpha = 0.4f)
                    )
                }
            }
        }
    }
}
