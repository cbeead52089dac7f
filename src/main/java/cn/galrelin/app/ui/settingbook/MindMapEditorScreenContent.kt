/*
 * Renders the mind-map editor: a full-screen canvas that can be panned and zoomed, with a floating
 * toolbar pinned to the bottom. The caller owns every state holder and the view model, and this
 * composable only reads them or passes them on. Offset and scale drive both the drawing transform
 * and the pointer handler, so taps are matched against the same on-screen layout the user sees.
 * The canvas area is the blur source, and the toolbar blurs whatever lies beneath it through the
 * shared haze state.
 */
package cn.galrelin.app.ui.settingbook

import androidx.compose.foundation.background
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.gestures.transformable
import androidx.compose.foundation.gestures.TransformableState
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.unit.dp

import cn.galrelin.app.data.model.MindMapData

import dev.chrisbanes.haze.HazeState
import dev.chrisbanes.haze.hazeEffect
import dev.chrisbanes.haze.hazeSource

@Composable
internal fun MindMapEditorScreenContent(
    paddingValues: PaddingValues,
    hazeState: HazeState,
    transformableState: TransformableState,
    mindMapData: State<MindMapData>,
    selectedNodeId: State<String?>,
    offset: MutableState<Offset>,
    scale: MutableFloatState,
    contextMenuNodeId: MutableState<String?>,
    showContextMenu: MutableState<Boolean>,
    viewModel: MindMapViewModel,
    editText: MutableState<String>,
    showEditDialog: MutableState<Boolean>
) {
    Box(modifier = Modifier.fillMaxSize().padding(paddingValues)) {
        // Only this inner box is the haze source, so the toolbar, a sibling drawn later, blurs the
        // canvas and not itself.
        Box(modifier = Modifier.fillMaxSize().hazeSource(hazeState)) {
            // The state holders are the remember keys, not their values; the lambda reads every
            // value each time it draws, so data, selection, pan and zoom changes still show up
            // without rebuilding it.
            val onDraw: DrawScope.() -> Unit = remember(mindMapData, selectedNodeId) {
                {
                    // Draw the map under the current pan/zoom, then restore the canvas state
                    val canvasSize = size
                    // Each save is paired with the restore in finally, so a failing draw helper
                    // cannot leave the pan and zoom on the shared canvas.
                    drawContext.canvas.save()
                    try {
                        drawContext.transform.apply {
                            translate(left = offset.value.x, top = offset.value.y)
                            // With translate first and a zero pivot, a map point p lands at offset
                            // + scale·p; for example, offset (100, 50), scale 2 and point (10, 20)
                            // give (120, 90).
                            scale(scaleX = scale.floatValue, scaleY = scale.floatValue, pivot = Offset.Zero)
                        }
                        // Grid, then edges, then nodes: each layer covers the one before it, so
                        // nodes sit on top of their connection lines.
                        drawGrid(scale.floatValue, offset.value)
                        drawConnections(mindMapData.value)
                        drawNodes(mindMapData.value, selectedNodeId.value)
                    } finally {
                        drawContext.canvas.restore()
                        // Sets the draw size back to the value captured before the transforms.
                        drawContext.size = canvasSize
                    }
                }
            }
            Canvas(
                modifier = Modifier
                    .fillMaxSize()
                    .background(MaterialTheme.colorScheme.surfaceVariant.copy(alpha = 0.15f))
                    .transformable(transformableState)
                    .pointerInput(
                        mindMapData.value,
                        MindMapCanvasPointerHandler(offset, scale, mindMapData, contextMenuNodeId, showContextMenu, viewModel)
                    ),
                onDraw = onDraw
            )
        }
        // Drawn after the canvas box, so it stays on top and keeps its place while the map is
        // panned or zoomed.
        Box(modifier = Modifier.align(Alignment.BottomCenter).fillMaxWidth().padding(bottom = 32.dp).navigationBarsPadding(), contentAlignment = Alignment.Center) {
            Surface(modifier = Modifier.wrapContentWidth().height(52.dp).hazeEffect(hazeState), shape = RoundedCornerShape(26.dp), color = MaterialTheme.colorScheme.surface.copy(alpha = 0.3f), shadowElevation = 12.dp, border = ButtonDefaults.outlinedButtonBorder(enabled = true).copy(width = 0.5.dp, brush = SolidColor(MaterialTheme.colorScheme.outlineVariant.copy(alpha = 0.3f)))) {
                // The call returns the toolbar content, which is then invoked at once inside the
                // Surface.
                MindMapEditorRowContent(selectedNodeId, mindMapData, editText, showEditDialog, viewModel, scale, offset)()
            }
        }
    }
}
