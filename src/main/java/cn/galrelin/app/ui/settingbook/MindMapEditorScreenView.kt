package cn.galrelin.app.ui.settingbook

import androidx.compose.foundation.gestures.rememberTransformableState
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Scaffold
import androidx.compose.material3.TextButton
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.navigation.NavController
import dev.chrisbanes.haze.HazeState

private typealias EditorSingletons = ComposableSingletonsMindMapEditorScreen

/**
 * 思维导图编辑：单击选中节点、长按打开节点操作，底栏编辑/添加子节点/删除/重置视图，
 * 双指平移缩放；顶栏导出 PDF、编辑标题、保存返回。entryId 为 0 时新建到 bookId。
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun MindMapEditorScreen(
    entryId: Long,
    bookId: Long,
    navController: NavController,
    viewModel: MindMapViewModel = hiltViewModel()
) {
    LaunchedEffect(entryId, bookId) { viewModel.load(entryId, bookId) }
    val title = viewModel.title.collectAsState()
    val mindMapData = viewModel.mindMapData.collectAsState()
    val selectedNodeId = viewModel.selectedNodeId.collectAsState()

    val offset = remember { mutableStateOf(Offset.Zero) }
    val scale = remember { mutableFloatStateOf(1f) }
    val transformableState = rememberTransformableState { zoom, pan, _ ->
        scale.floatValue *= zoom
        offset.value += pan
    }
    val hazeState = remember { HazeState() }
    val contextMenuNodeId = remember { mutableStateOf<String?>(null) }
    val showContextMenu = remember { mutableStateOf(false) }
    val editText = remember { mutableStateOf("") }
    val showEditDialog = remember { mutableStateOf(false) }
    val showTitleDialog = remember { mutableStateOf(false) }

    Scaffold(
        topBar = {
            TopAppBar(
                title = { MindMapTitleText(title).Content() },
                navigationIcon = { MindMapBackButton(viewModel, navController).Content() },
                actions = {
                    with(MindMapTopBarActions(navController, mindMapData, title, showTitleDialog, viewModel)) { Content() }
                }
            )
        }
    ) { padding ->
        MindMapEditorScreenContent(
            padding, hazeState, transformableState, mindMapData, selectedNodeId, offset, scale,
            contextMenuNodeId, showContextMenu, viewModel, editText, showEditDialog
        )
    }

    // The edit dialog works on the selected node; the node menu selects its node before opening it.
    if (showEditDialog.value) {
        AlertDialog(
            onDismissRequest = { showEditDialog.value = false },
            title = EditorSingletons.editDialogTitle,
            text = {
                OutlinedTextField(
                    value = editText.value,
                    onValueChange = { editText.value = it },
                    label = EditorSingletons.nodeTextLabel,
                    modifier = Modifier.fillMaxWidth()
                )
            },
            confirmButton = {
                TextButton(onClick = {
                    selectedNodeId.value?.let { viewModel.updateNodeText(it, editText.value) }
                    showEditDialog.value = false
                }, content = EditorSingletons.editDialogConfirmLabel)
            },
            dismissButton = { TextButton(onClick = { showEditDialog.value = false }, content = EditorSingletons.editDialogCancelLabel) }
        )
    }

    val menuNodeId = contextMenuNodeId.value
    if (showContextMenu.value && menuNodeId != null) {
        AlertDialog(
            onDismissRequest = { showContextMenu.value = false },
            title = EditorSingletons.nodeMenuTitle,
            text = {
                Column {
                    TextButton(onClick = {
                        viewModel.selectNode(menuNodeId)
                        editText.value = mindMapData.value.nodes.find { it.id == menuNodeId }?.text ?: ""
                        showContextMenu.value = false
                        showEditDialog.value = true
                    }, content = EditorSingletons.editTextItem)
                    TextButton(onClick = {
                        viewModel.addChildNode(menuNodeId)
                        showContextMenu.value = false
                    }, content = EditorSingletons.addChildItem)
                    TextButton(onClick = {
                        viewModel.deleteNode(menuNodeId)
                        showContextMenu.value = false
                    }, content = EditorSingletons.deleteNodeItem)
                }
            },
            confirmButton = { TextButton(onClick = { showContextMenu.value = false }, content = EditorSingletons.nodeMenuCloseLabel) }
        )
    }

    if (showTitleDialog.value) {
        val titleText = remember { mutableStateOf(title.value) }
        AlertDialog(
            onDismissRequest = { showTitleDialog.value = false },
            title = EditorSingletons.titleDialogTitle,
            text = {
                OutlinedTextField(
                    value = titleText.value,
                    onValueChange = { titleText.value = it },
                    label = EditorSingletons.titleFieldLabel,
                    singleLine = true
                )
            },
            confirmButton = {
                TextButton(onClick = {
                    viewModel.setTitle(titleText.value)
                    showTitleDialog.value = false
                }, content = EditorSingletons.titleDialogConfirmLabel)
            },
            dismissButton = { TextButton(onClick = { showTitleDialog.value = false }, content = EditorSingletons.titleDialogCancelLabel) }
        )
    }
}
