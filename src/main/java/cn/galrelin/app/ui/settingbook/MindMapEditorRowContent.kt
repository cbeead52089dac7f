/*
 * Renders the mind map editor's action row, whose buttons depend on the current selection. The
 * state handles come from the caller and are read during composition, so the row recomposes when
 * the selection or the map data changes. Edit copies the node text into editText and raises
 * showEditDialog. Add and delete pass the selected id to viewModel. The trailing button resets
 * scale and offset.
 */
package cn.galrelin.app.ui.settingbook

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Add
import androidx.compose.material.icons.filled.CenterFocusWeak
import androidx.compose.material.icons.filled.Delete
import androidx.compose.material.icons.filled.Edit
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import cn.galrelin.app.data.model.MindMapData

class MindMapEditorRowContent(
    private val selectedNodeId: State<String?>,
    private val mindMapData: State<MindMapData>,
    private val editText: MutableState<String>,
    private val showEditDialog: MutableState<Boolean>,
    private val viewModel: MindMapViewModel,
    private val scale: MutableFloatState,
    private val offset: MutableState<Offset>,
) {
    @Composable
    operator fun invoke() {
        Row(
            modifier = Modifier.padding(horizontal = 16.dp, vertical = 8.dp),
            horizontalArrangement = Arrangement.spacedBy(16.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // The node buttons appear only when the selected id matches a node in the current
            // data. A stale id that matches nothing shows neither the buttons nor the hint below.
            selectedNodeId.value?.let { id ->
                mindMapData.value.nodes.find { it.id == id }?.let { node ->
                    IconButton(
                        onClick = {
                            editText.value = node.text
                            showEditDialog.value = true
                        },
                        modifier = Modifier.size(36.dp),
                    ) { Icon(Icons.Filled.Edit, "编辑", modifier = Modifier.size(18.dp)) }
                    // This reads selectedNodeId again at click time instead of using the captured
                    // id, so the action applies to whatever is selected when tapped.
                    IconButton(
                        onClick = {
                            selectedNodeId.value?.let { sel -> viewModel.addChildNode(sel) }
                        },
                        modifier = Modifier.size(36.dp),
                    ) { Icon(Icons.Filled.Add, "添加子节点", modifier = Modifier.size(18.dp)) }
                    IconButton(
                        onClick = { selectedNodeId.value?.let { sel -> viewModel.deleteNode(sel) } },
                        modifier = Modifier.size(36.dp),
                    ) { Icon(Icons.Filled.Delete, "删除", modifier = Modifier.size(18.dp)) }
                }
            }

            // The hint shows only for a null selection, not for an id that matched no node.
            if (selectedNodeId.value == null) {
                Text(
                    "点击节点进行操作",
                    fontSize = 13.sp,
                    color = MaterialTheme.colorScheme.onSurface.copy(alpha = 0.4f),
                )
            }

            // Because weight(1f) takes the leftover width, the reset button is pushed to the row's
            // end.
            Spacer(Modifier.weight(1f).width(8.dp))
            // Sets zoom back to 1 and pan to zero. Any composable reading these states then
            // redraws with the default view.
            IconButton(
                onClick = { scale.floatValue = 1f; offset.value = Offset.Zero },
                modifier = Modifier.size(36.dp),
            ) { Icon(Icons.Filled.CenterFocusWeak, "重置视图", modifier = Modifier.size(18.dp)) }
        }
    }
}
