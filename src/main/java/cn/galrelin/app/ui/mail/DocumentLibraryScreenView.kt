/*
 * Shows a browsable library of folders and documents that can also act as a document picker. The
 * current folder is a nullable id where null means the root, and folderStack holds the (id, name)
 * trail from the root to it. Both are changed together by navigateToFolder, navigateToRoot and the
 * back handler. Folder and document lists are flows from DocumentRepository, chosen again whenever
 * the current folder changes. Every dialog is driven by its own remembered state: setting it opens
 * the dialog and clearing it closes it. folderName is one text state shared by the create-folder,
 * rename-folder and rename-document dialogs.
 */
package cn.galrelin.app.ui.mail

import android.net.Uri
import androidx.activity.compose.BackHandler
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.clickable
import androidx.compose.foundation.combinedClickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material.icons.outlined.Article
import androidx.compose.material.icons.outlined.Description
import androidx.compose.material.icons.outlined.Folder
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.produceState
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Dialog
import cn.galrelin.app.data.local.entity.DocumentEntity
import cn.galrelin.app.data.local.entity.DocumentFolderEntity
import cn.galrelin.app.data.repository.DocumentRepository
import cn.galrelin.app.di.RepositoryEntryPoint
import cn.galrelin.app.ui.theme.LightPrimary
import dagger.hilt.android.EntryPointAccessors
import java.io.File
import java.util.Locale
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * 资料库：文件夹（面包屑导航、新建、重命名、删除、移动）与文档（导入、预览、重命名、删除、移动、导出）。
 * In selection mode a tapped document is handed to onDocumentSelected instead of being previewed.
 */
@Composable
fun DocumentLibraryScreen(
    onBack: () -> Unit,
    selectionMode: Boolean = false,
    onDocumentSelected: ((DocumentEntity) -> Unit)? = null,
) {
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    // The repository comes from a Hilt entry point on the application context. remember keeps the
    // lookup from being repeated on every recomposition.
    val documentRepo = remember {
        EntryPointAccessors.fromApplication(context.applicationContext, RepositoryEntryPoint::class.java).documentRepository()
    }
    // null stands for the root, which decides below which repository queries feed the lists.
    val currentFolderId = remember { mutableStateOf<Long?>(null) }
    // The trail from the root to the open folder, outermost first. When it is non-empty, its last
    // id equals currentFolderId, and at the root it is empty.
    val folderStack = remember { mutableStateOf<List<Pair<Long, String>>>(emptyList()) }
    // One text state serves all three name dialogs, so whatever opens one of them has to set it
    // first.
    val folderName = remember { mutableStateOf("") }
    val showCreateFolder = remember { mutableStateOf(false) }
    val showRenameFolder = remember { mutableStateOf<DocumentFolderEntity?>(null) }
    val showDeleteFolder = remember { mutableStateOf<DocumentFolderEntity?>(null) }
    val showRenameDoc = remember { mutableStateOf<DocumentEntity?>(null) }
    val showDeleteDoc = remember { mutableStateOf<DocumentEntity?>(null) }
    // A non-null MoveTarget opens the move dialog. Its folder, when present, is excluded from the
    // target list.
    val showMoveDialog = remember { mutableStateOf<MoveTarget?>(null) }
    val showExportDialog = remember { mutableStateOf<DocumentEntity?>(null) }
    // Carries the document from the export button to the CreateDocument result callback, which
    // only receives a Uri.
    val exportingDoc = remember { mutableStateOf<DocumentEntity?>(null) }
    val showPreviewDoc = remember { mutableStateOf<DocumentEntity?>(null) }
    // Filled by the preview effect below. The panel reads it while showPreviewDoc is set.
    val previewContent = remember { mutableStateOf("") }

    // Keyed on the folder id, so a new flow is picked only when the folder changes. Until it first
    // emits, the list is empty and the empty-folder text can show.
    val folders = remember(currentFolderId.value) {
        currentFolderId.value?.let { documentRepo.getFoldersByParent(it) } ?: documentRepo.getRootFolders()
    }.collectAsState(emptyList())
    val documents = remember(currentFolderId.value) {
        currentFolderId.value?.let { documentRepo.getDocumentsByFolder(it) } ?: documentRepo.getRootDocuments()
    }.collectAsState(emptyList())

    // The import runs on the IO dispatcher into the folder that is current when the picker
    // returns. A cancelled picker (null) does nothing.
    val importLauncher = rememberLauncherForActivityResult(ActivityResultContracts.OpenDocument()) { uri: Uri? ->
        if (uri != null) scope.launch(Dispatchers.IO) { importDocument(uri, context, documentRepo, currentFolderId) }
    }
    // The file name passed to launch is only a suggestion, and the user may pick another target.
    val exportLauncher = rememberLauncherForActivityResult(ActivityResultContracts.CreateDocument("*/*")) { uri: Uri? ->
        val doc = exportingDoc.value
        // Cleared before checking the Uri, so a cancelled export leaves no document behind for the
        // next result.
        exportingDoc.value = null
        if (uri != null && doc != null) scope.launch(Dispatchers.IO) {
            // Copies the stored file's bytes into the chosen Uri. Nothing is written when
            // openOutputStream returns null.
            File(doc.filePath).inputStream().use { input ->
                context.contentResolver.openOutputStream(uri)?.use { input.copyTo(it) }
            }
        }
    }

    // Runs again each time a different document is opened for preview, and returns at once when
    // the preview is closed.
    LaunchedEffect(showPreviewDoc.value) {
        val doc = showPreviewDoc.value ?: return@LaunchedEffect
        previewContent.value = withContext(Dispatchers.IO) {
            // Only documents of type "txt" are read. A missing file gives "文件不存在", and any other
            // type gives a message instead of its contents.
            if (doc.fileType == "txt") File(doc.filePath).takeIf { it.exists() }?.readText() ?: "文件不存在"
            else "仅支持预览 TXT 文档"
        }
    }

    // Back leaves the open folder first; at the root it leaves the library.
    BackHandler(enabled = folderStack.value.isNotEmpty()) {
        // Pops one crumb, then takes the new last id. Example: [(1, A), (5, B)] becomes [(1, A)]
        // with current 1, and [(1, A)] becomes [] with current null.
        folderStack.value = folderStack.value.dropLast(1)
        currentFolderId.value = folderStack.value.lastOrNull()?.first
    }

    Box(modifier = Modifier.fillMaxSize()) {
        Column(modifier = Modifier.fillMaxSize().statusBarsPadding()) {
            // The trailing () calls the built object as a composable. The breadcrumb and folder
            // pieces below are used the same way.
            FolderHeaderRow(
                onBack, selectionMode, showCreateFolder, folderName,
                backIcon = { Icon(Icons.Default.ArrowBack, contentDescription = "返回") },
                createFolderIcon = { NewFolderIcon() },
            )()
            FolderBreadcrumbRow(currentFolderId, folderStack)()
            LazyColumn(modifier = Modifier.fillMaxSize()) {
                // Built once for this list content and then called per index with the
                // LazyItemScope receiver.
                val folderItem = FolderItemContent(
                    folders.value, selectionMode, folderStack, currentFolderId,
                    showRenameFolder, folderName, showDeleteFolder, showMoveDialog,
                )
                // Folders come first, then documents, each by position in its current list.
                items(folders.value.size) { index -> folderItem(this, index) }
                items(documents.value.size) { index ->
                    DocumentItemContent(
                        index, documents.value, selectionMode, onDocumentSelected, showPreviewDoc,
                        showRenameDoc, folderName, showDeleteDoc, showMoveDialog, showExportDialog,
                    )
                }
                // The placeholder appears only when both lists are empty, which also holds before
                // either flow has emitted.
                if (folders.value.isEmpty() && documents.value.isEmpty()) {
                    item {
                        Text(
                            "此文件夹为空",
                            color = MaterialTheme.colorScheme.onSurfaceVariant,
                            modifier = Modifier.padding(24.dp),
                        )
                    }
                }
            }
        }
        // Drawn after the Column inside the Box, so it sits above the list at the bottom-end
        // corner.
        Box(modifier = Modifier.align(Alignment.BottomEnd).padding(20.dp)) {
            DocumentLibraryFab(selectionMode, importLauncher)
        }
    }

    // The dialogs below are plain conditionals on their state. A dismissed dialog resets its own
    // state, which removes it on the next composition.
    if (showCreateFolder.value) {
        AlertDialog(
            onDismissRequest = { showCreateFolder.value = false },
            title = { Text("新建文件夹") },
            text = { FolderNameField(folderName)() },
            confirmButton = { CreateFolderButton(folderName, scope, documentRepo, currentFolderId, showCreateFolder)() },
            dismissButton = { CancelCreateFolderButton(showCreateFolder)() },
        )
    }
    // The folder name field reads the shared folderName, so opening this dialog depends on that
    // state having been set.
    if (showRenameFolder.value != null) {
        AlertDialog(
            onDismissRequest = { showRenameFolder.value = null },
            title = { RenameFolderLabel() },
            text = { RenameFolderNameField(folderName)() },
            confirmButton = { RenameFolderButton(folderName, scope, documentRepo, showRenameFolder, currentFolderId)() },
            dismissButton = { CancelRenameFolderButton(showRenameFolder)() },
        )
    }
    if (showDeleteFolder.value != null) {
        AlertDialog(
            onDismissRequest = { showDeleteFolder.value = null },
            title = { Text("删除文件夹") },
            text = { DeleteFolderMessage(showDeleteFolder)() },
            confirmButton = { DeleteFolderButton(scope, documentRepo, showDeleteFolder)() },
            dismissButton = { CancelDeleteFolderButton(showDeleteFolder)() },
        )
    }
    // Reuses the folder-name field with a different label for a document's new name.
    if (showRenameDoc.value != null) {
        AlertDialog(
            onDismissRequest = { showRenameDoc.value = null },
            title = { Text("重命名文件") },
            text = { LabeledFolderNameField(folderName) { NewNameLabel() }() },
            confirmButton = { RenameDocumentButton(folderName, scope, documentRepo, showRenameDoc, currentFolderId)() },
            dismissButton = { RenameDocumentCancelButton(showRenameDoc, cancelLabel)() },
        )
    }
    if (showDeleteDoc.value != null) {
        AlertDialog(
            onDismissRequest = { showDeleteDoc.value = null },
            title = { Text("删除文件") },
            text = { DeleteWarningText(showDeleteDoc) },
            confirmButton = { DeleteConfirmButton(scope, documentRepo, showDeleteDoc) },
            dismissButton = { DeleteDialogTextButton(showDeleteDoc) },
        )
    }
    // Shown while a move target is set, and produceState below is keyed on that target.
    showMoveDialog.value?.let { target ->
        // The folder being moved and everything under it cannot be its own target.
        val choices = produceState(emptyList<Pair<DocumentFolderEntity, Int>>(), target) {
            // Walks the whole tree from the root. Passing the moved folder's id drops it and its
            // subtree, while a null folder excludes nothing.
            value = documentRepo.folderTree(null, 0, target.folder?.id)
        }
        AlertDialog(
            onDismissRequest = { showMoveDialog.value = null },
            title = { Text("移动到") },
            text = {
                LazyColumn(modifier = Modifier.heightIn(max = 360.dp)) {
                    // The root choice moves to a null folder id and is drawn at indent depth 0.
                    item { MoveChoice("/ 根目录", 0) { scope.launch { documentRepo.moveDocument(showMoveDialog, null) } } }
                    items(choices.value.size) { i ->
                        val (folder, depth) = choices.value[i]
                        // Tree depths are shifted by one, so top-level folders are indented one
                        // step under the root entry.
                        MoveChoice(folder.name, depth + 1) { scope.launch { documentRepo.moveDocument(showMoveDialog, folder.id) } }
                    }
                }
            },
            confirmButton = {},
            dismissButton = { TextButton(onClick = { showMoveDialog.value = null }, content = cancelLabel) },
        )
    }
    showExportDialog.value?.let { doc ->
        AlertDialog(
            onDismissRequest = { showExportDialog.value = null },
            title = { ExportFileLabel() },
            text = { Text("将「${doc.name}」导出到设备存储") },
            confirmButton = {
                TextButton(onClick = {
                    exportingDoc.value = doc
                    showExportDialog.value = null
                    exportLauncher.launch(doc.name)
                }) { ExportLabel() }
            },
            dismissButton = { TextButton(onClick = { showExportDialog.value = null }, content = cancelLabel) },
        )
    }
    // The panel reads showPreviewDoc with a non-null assertion, so it is composed only inside this
    // check.
    if (showPreviewDoc.value != null) {
        Dialog(onDismissRequest = { showPreviewDoc.value = null }) {
            DocumentPreviewPanel(showPreviewDoc, previewContent)()
        }
    }
}

/**
 * Indentation grows by 16 dp per level. For example, depth 2 gives a 32 dp start padding.
 */
@Composable
private fun MoveChoice(name: String, depth: Int, onClick: () -> Unit) {
    Text(
        name,
        modifier = Modifier.fillMaxWidth().clickable(onClick = onClick)
            .padding(start = (depth * 16).dp, top = 10.dp, bottom = 10.dp),
    )
}

/** Every folder under parentId, depth first, with its depth; excludeId and its subtree are left out. */
internal suspend fun DocumentRepository.folderTree(parentId: Long?, depth: Int, excludeId: Long?): List<Pair<DocumentFolderEntity, Int>> =
    (parentId?.let { getFoldersByParent(it) } ?: getRootFolders()).first()
        .filter { it.id != excludeId }
        .flatMap { listOf(it to depth) + folderTree(it.id, depth + 1, excludeId) }

/** Opens a folder: it becomes current and the last crumb of the trail. */
internal fun navigateToFolder(
    folderStack: MutableState<List<Pair<Long, String>>>,
    currentFolderId: MutableState<Long?>,
    id: Long,
    name: String,
) {
    // The crumb is appended before the id changes, keeping the last crumb equal to the current
    // folder.
    folderStack.value = folderStack.value + (id to name)
    currentFolderId.value = id
}

/**
 * Clears both states together, so the back handler is disabled again at the root.
 */
internal fun navigateToRoot(currentFolderId: MutableState<Long?>, folderStack: MutableState<List<Pair<Long, String>>>) {
    currentFolderId.value = null
    folderStack.value = emptyList()
}

/** 单文档行：点击预览（选择模式下选中），长按菜单 */
@Composable
internal fun DocumentItem(
    doc: DocumentEntity,
    selectionMode: Boolean,
    onClick: () -> Unit,
    onRename: () -> Unit,
    onDelete: () -> Unit,
    onMove: () -> Unit,
    onExport: () -> Unit,
) {
    // Each row keeps its own menu state, so opening one row's menu does not affect the others.
    val showMenu = remember { mutableStateOf(false) }
    DocumentItemRow(doc, selectionMode, showMenu, onClick, onRename, onMove, onExport, onDelete)
}

/** 文件夹行：点击进入，长按菜单（重命名 / 移动 / 删除） */
@OptIn(ExperimentalFoundationApi::class)
@Composable
internal fun FolderItem(
    folder: DocumentFolderEntity,
    selectionMode: Boolean,
    onClick: () -> Unit,
    onRename: () -> Unit,
    onDelete: () -> Unit,
    onMove: () -> Unit,
) {
    // A long press opens the menu only outside selection mode. A tap always calls onClick.
    val showMenu = remember { mutableStateOf(false) }
    Row(
        Modifier
            .fillMaxWidth()
            .combinedClickable(onClick = onClick, onLongClick = { if (!selectionMode) showMenu.value = true })
            .padding(12.dp),
        horizontalArrangement = Arrangement.spacedBy(12.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Icon(Icons.Outlined.Folder, contentDescription = null, tint = LightPrimary)
        Text(folder.name, style = MaterialTheme.typography.bodyMedium, modifier = Modifier.weight(1f))
        // The menu is placed inside the row, and every action closes it before running its
        // callback.
        DropdownMenu(showMenu.value, { showMenu.value = false }) {
            DropdownMenuItem({ RenameActionLabel() }, onClick = { showMenu.value = false; onRename() },
                leadingIcon = { EditActionIcon() })
            DropdownMenuItem({ MoveActionLabel() }, onClick = { showMenu.value = false; onMove() },
                leadingIcon = { MoveActionIcon() })
            DropdownMenuItem({ DeleteLabel() }, onClick = { showMenu.value = false; onDelete() },
                leadingIcon = { DeleteIcon() })
        }
    }
}

/**
 * Only the exact type "txt" gets the article icon in the surface-variant color. Every other type
 * gets the description icon in LightPrimary.
 */
@Composable
internal fun FileTypeIcon(type: String) {
    Icon(
        if (type == "txt") Icons.Outlined.Article else Icons.Outlined.Description,
        contentDescription = null,
        modifier = Modifier.size(28.dp),
        tint = if (type == "txt") MaterialTheme.colorScheme.onSurfaceVariant else LightPrimary,
    )
}

/**
 * Powers of 1024 with one decimal place. For example 1023 gives "1023 B", 1536 gives "1.5 KB" and
 * 1048576 gives "1.0 MB". Locale.US keeps '.' as the decimal separator.
 */
internal fun formatFileSize(size: Long): String = when {
    size < 1024 -> "$size B"
    size < 1024 * 1024 -> String.format(Locale.US, "%.1f KB", size / 1024.0)
    else -> String.format(Locale.US, "%.1f MB", size / (1024.0 * 1024.0))
}

/** Dialog labels and button texts the library's pieces take by these names. */
internal object DocumentLibraryLabels {
    val folderNameLabel: @Composable () -> Unit = { Text("文件夹名称") }
    val deleteLabel: @Composable RowScope.() -> Unit = { Text("删除") }
    val cancelLabel: @Composable RowScope.() -> Unit = { Text("取消") }
    val confirmLabel: @Composable RowScope.() -> Unit = { Text("确定") }
}

/**
 * The top-level cancelLabel and confirmLabel are the ones used without qualification in this
 * package, for example by the dialogs above and by CancelRenameFolderButton.
 */
internal val newNameLabel: @Composable () -> Unit = { NewNameLabel() }
internal val confirmLabel: @Composable RowScope.() -> Unit = { Text("确定") }
internal val cancelLabel: @Composable RowScope.() -> Unit = { Text("取消") }
