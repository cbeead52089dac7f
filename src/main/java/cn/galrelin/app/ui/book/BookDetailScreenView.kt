/*
 * Shows one book's detail page, built from two view-model flows: `book` for the header and
 * `volumes` for the list. The header, the action buttons and the volume list scroll together in
 * one column. The back and menu buttons sit in a row drawn above that column inside the same Box.
 * Dialog visibility is held in local remembered state, except the add-volume flag, which lives on
 * the view model. Each dialog is composed after the Box only while its flag or target is set, and
 * its buttons clear that flag. Local export first picks a permission path by Android version, then
 * launches the export coroutine. Export results come back through the view model and are shown
 * once as a toast.
 */
package cn.galrelin.app.ui.book

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.provider.Settings
import android.widget.Toast
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.combinedClickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.DragHandle
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.key
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.runtime.toMutableStateList
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.core.content.ContextCompat
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.navigation.NavController
import cn.galrelin.app.data.model.Book
import cn.galrelin.app.data.model.Volume
import cn.galrelin.app.ui.theme.lightPrimary
import coil.compose.AsyncImage
import java.io.File
import kotlinx.coroutines.launch

/** 菜单里的一项：图标 + 文字 */
@Composable
internal fun ContextMenuItem(label: String, icon: ImageVector, tint: Color, onClick: () -> Unit) {
    // The icon and label share one tint, so a whole row, such as a destructive action, can be
    // coloured by the caller. The clickable modifier comes before the padding, so the padded area
    // is part of the tap target.
    Row(
        modifier = Modifier.fillMaxWidth().clickable(onClick = onClick).padding(horizontal = 16.dp, vertical = 12.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        Icon(icon, contentDescription = null, tint = tint, modifier = Modifier.size(20.dp))
        Spacer(Modifier.width(12.dp))
        Text(label, color = tint, fontSize = 15.sp)
    }
}

/**
 * 作品详情：封面头部、分卷列表（新建 / 重命名 / 删除 / 拖动排序）、菜单（编辑、阅读、导出、删除作品）。
 */
@Composable
fun BookDetailScreen(bookId: Long, navController: NavController, viewModel: BookDetailViewModel = hiltViewModel()) {
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    val book by viewModel.book.collectAsState()
    val volumes by viewModel.volumes.collectAsState()
    // These flags use plain `remember`, not `rememberSaveable`, so an open menu or dialog is
    // dropped when the activity is recreated.
    var showMenu by remember { mutableStateOf(false) }
    var showExport by remember { mutableStateOf(false) }
    var showDeleteBook by remember { mutableStateOf(false) }
    // The targets hold the volume a dialog acts on, and null means no dialog. Only the `Volume`
    // subtype is read below.
    var renameTarget by remember { mutableStateOf<RenameTarget?>(null) }
    var deleteTarget by remember { mutableStateOf<DeleteTarget?>(null) }

    // Keyed on `bookId`, so loading reruns only when the id changes, not on every recomposition.
    LaunchedEffect(bookId) { viewModel.loadBook(bookId) }

    // 导出结果以 Toast 提示，随后清除
    val message = viewModel.exportResult ?: viewModel.exportError
    // `exportResult` wins over `exportError` when both are set. Keying on the message means a
    // toast shows once per distinct value. Clearing it afterwards lets a later identical message
    // change the key again.
    LaunchedEffect(message) {
        if (message != null) {
            Toast.makeText(context, message, Toast.LENGTH_LONG).show()
            viewModel.clearExportMessage()
        }
    }

    // 本地导出的存储权限：Android 10 及以下申请写权限，11 起需要“所有文件访问权限”
    val storagePermission = rememberLauncherForActivityResult(ActivityResultContracts.RequestPermission()) { granted ->
        if (granted) scope.launch { exportToLocalFromStoragePermission(viewModel) }
        else Toast.makeText(context, "需要存储权限才能导出", Toast.LENGTH_SHORT).show()
    }
    // A settings activity gives no useful result code, so the callback ignores it and checks
    // `isExternalStorageManager` directly. This launcher is only started from the API 30+ branch
    // of `exportLocal`, where that call exists.
    val manageStorage = rememberLauncherForActivityResult(ActivityResultContracts.StartActivityForResult()) {
        if (Environment.isExternalStorageManager()) scope.launch { exportToLocalFromManageStorage(viewModel) }
        else Toast.makeText(context, "需要所有文件访问权限才能导出", Toast.LENGTH_SHORT).show()
    }
    // This chooses between three paths. On API 30+ with all-files access already granted, it
    // exports at once. On API 30+ without it, it opens this package's all-files-access settings
    // page. On older versions, it exports if WRITE_EXTERNAL_STORAGE is granted and otherwise asks
    // for it. Each permission callback then re-enters the matching export call.
    val exportLocal = {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            if (Environment.isExternalStorageManager()) scope.launch { exportToLocalFromManageStorage(viewModel) }
            else manageStorage.launch(Intent(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION, Uri.parse("package:${context.packageName}")))
        } else if (ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            scope.launch { exportToLocalFromStoragePermission(viewModel) }
        } else {
            storagePermission.launch(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        }
    }

    // Children of this Box are drawn in order, so the top button row added after the Column
    // overlays the header image.
    Box(modifier = Modifier.fillMaxSize().background(MaterialTheme.colorScheme.background)) {
        // Everything scrolls in one non-lazy Column, so VolumeList is a plain Column and composes
        // every volume card at once.
        Column(modifier = Modifier.fillMaxSize().verticalScroll(rememberScrollState())) {
            BookDetailHeader(book)
            Row(
                modifier = Modifier.fillMaxWidth().padding(horizontal = 16.dp, vertical = 8.dp),
                horizontalArrangement = Arrangement.spacedBy(8.dp)
            ) {
                // The add-volume flag is set on the view model, unlike the other dialog flags,
                // which are local.
                TextButton(onClick = { viewModel.showAddVolumeDialog = true }, content = NewVolumeButtonContent.newVolumeButtonContent)
                TextButton(onClick = { showExport = true }, content = ExportButtonContent.exportButtonContent)
                TextButton(onClick = { navController.navigate("book_wiki/$bookId") }) { Text("设定集") }
            }
            // The callbacks only navigate or set a dialog target. Renaming and deleting happen in
            // the dialogs composed below.
            VolumeList(
                volumes = volumes,
                viewModel = viewModel,
                onVolumeClick = { navController.navigate("volume_chapter_list/${it.id}") },
                onRename = { renameTarget = RenameTarget.Volume(it) },
                onDelete = { deleteTarget = DeleteTarget.Volume(it) },
                onMindMap = { navController.navigate("mind_map_list/$bookId") }
            )
            Spacer(Modifier.height(32.dp))
        }

        // 顶部返回 / 菜单
        Row(
            modifier = Modifier.fillMaxWidth().statusBarsPadding().padding(4.dp),
            horizontalArrangement = Arrangement.SpaceBetween
        ) {
            // This pops this screen off the back stack.
            IconButton(onClick = { navController.popBackStack() }, content = BookDetailBackIcon.backIcon)
            // Wrapping the button and menu in one Box anchors the DropdownMenu to the menu
            // button's position.
            Box {
                IconButton(onClick = { showMenu = true }, content = BookDetailMenuIcon.menuIcon)
                DropdownMenu(expanded = showMenu, onDismissRequest = { showMenu = false }) {
                    // Every action closes the menu first. Only "export" and "delete" open dialogs
                    // here, and any other action string only closes the menu.
                    ContextMenuOverlayItems(
                        onAction = { action ->
                            showMenu = false
                            when (action) {
                                "export" -> showExport = true
                                "delete" -> showDeleteBook = true
                            }
                        },
                        navController = navController,
                        bookId = bookId
                    )
                }
            }
        }
    }

    // The new-volume dialog starts from an empty name, so its confirm button is disabled until
    // something non-blank is typed.
    if (viewModel.showAddVolumeDialog) {
        NameDialog(
            initial = "",
            title = NewVolumeDialogTitle.newVolumeTitle,
            label = NewVolumeDialogLabel.volumeNameLabel,
            confirm = NewVolumeDialogCreateText.createButtonText,
            dismiss = NewVolumeDialogCancelText.cancelButtonText,
            onConfirm = { viewModel.addVolume(it, bookId); viewModel.showAddVolumeDialog = false },
            onDismiss = { viewModel.showAddVolumeDialog = false }
        )
    }
    (renameTarget as? RenameTarget.Volume)?.let { target ->
        NameDialog(
            initial = target.volume.title,
            title = RenameVolumeDialogTitle.renameTitle,
            label = RenameVolumeDialogLabel.nameLabel,
            confirm = RenameVolumeDialogConfirmText.confirmButtonText,
            dismiss = RenameVolumeDialogCancelText.cancelButtonText,
            onConfirm = { viewModel.renameVolume(target.volume, it); renameTarget = null },
            onDismiss = { renameTarget = null }
        )
    }
    (deleteTarget as? DeleteTarget.Volume)?.let { target ->
        AlertDialog(
            onDismissRequest = { deleteTarget = null },
            title = DeleteVolumeDialogTitle.deleteConfirmTitle,
            text = { Text("确定删除分卷「${target.volume.title}」及其全部章节吗？") },
            confirmButton = {
                TextButton(onClick = { viewModel.deleteVolume(target.volume); deleteTarget = null }, content = DeleteButtonText.deleteButtonText)
            },
            dismissButton = { TextButton(onClick = { deleteTarget = null }, content = DeleteVolumeDialogCancelText.cancelButtonText) }
        )
    }
    // The confirm handler closes the dialog, asks the view model to delete the book, then pops
    // back without waiting for the delete to finish. If `book` is still null, nothing is deleted
    // but the screen still pops.
    if (showDeleteBook) {
        AlertDialog(
            onDismissRequest = { showDeleteBook = false },
            title = DeleteBookDialogTitle.deleteConfirmTitle,
            text = { Text("确定删除作品「${book?.title.orEmpty()}」吗？此操作不可撤销。") },
            confirmButton = {
                TextButton(onClick = {
                    showDeleteBook = false
                    book?.let { viewModel.deleteBook(it) }
                    navController.popBackStack()
                }, content = DeleteButtonText.deleteButtonText)
            },
            dismissButton = { TextButton(onClick = { showDeleteBook = false }, content = DeleteBookDialogCancelText.cancelButtonText) }
        )
    }
    // `confirmButton` is empty because each option acts as soon as it is tapped. The only button
    // is cancel.
    if (showExport) {
        AlertDialog(
            onDismissRequest = { showExport = false },
            title = { Text("导出作品") },
            text = {
                Column {
                    // Only local export goes through the permission flow in `exportLocal`. Each
                    // option closes the dialog before starting its work.
                    ExportOption("导出到本地（.we / .txt / .docx）") { showExport = false; exportLocal() }
                    // Library and mind-map exports launch straight into the screen's coroutine
                    // scope with no permission check.
                    ExportOption("导出到资料库（.docx / .txt）") { showExport = false; scope.launch { exportToLibraryAction(viewModel) } }
                    ExportOption("导出思维导图 PDF") { showExport = false; scope.launch { exportMindMapPdfAction(viewModel) } }
                }
            },
            confirmButton = {},
            dismissButton = { TextButton(onClick = { showExport = false }, content = ExportDialogCancelText.cancelButtonText) }
        )
    }
}

/**
 * A full-width text row. Padding after `clickable` makes the whole 14dp vertical band tappable.
 */
@Composable
private fun ExportOption(label: String, onClick: () -> Unit) {
    Text(label, modifier = Modifier.fillMaxWidth().clickable(onClick = onClick).padding(vertical = 14.dp), fontSize = 15.sp)
}

/** 输入名称的对话框；名称为空时不能确认 */
@Composable
private fun NameDialog(
    initial: String,
    title: @Composable () -> Unit,
    label: @Composable () -> Unit,
    confirm: @Composable androidx.compose.foundation.layout.RowScope.() -> Unit,
    dismiss: @Composable androidx.compose.foundation.layout.RowScope.() -> Unit,
    onConfirm: (String) -> Unit,
    onDismiss: () -> Unit
) {
    // `remember` has no key, so the field is seeded from `initial` only when the dialog enters
    // composition. Closing the dialog removes it, so reopening reseeds it.
    var name by remember { mutableStateOf(initial) }
    // Confirm is enabled only for non-blank text and passes the trimmed name, so " 卷一 " is saved
    // as "卷一" and "   " cannot be confirmed.
    AlertDialog(
        onDismissRequest = onDismiss,
        title = title,
        text = { OutlinedTextField(value = name, onValueChange = { name = it }, placeholder = label, singleLine = true) },
        confirmButton = { TextButton(onClick = { onConfirm(name.trim()) }, enabled = name.isNotBlank(), content = confirm) },
        dismissButton = { TextButton(onClick = onDismiss, content = dismiss) }
    )
}

/** 封面头部：封面图（无封面时为主色渐变）、书名、作者、统计与简介 */
@Composable
private fun BookDetailHeader(book: Book?) {
    // The layers are drawn in order: cover image, gradient scrim, then the text column anchored
    // bottom-start.
    Box(modifier = Modifier.fillMaxWidth().height(240.dp)) {
        val cover = book?.coverImagePath
        // Without a cover path no image is composed, and the scrim below switches to a
        // primary-colour gradient that serves as the background.
        if (cover != null) {
            AsyncImage(model = File(cover), contentDescription = "封面", modifier = Modifier.fillMaxSize(), contentScale = ContentScale.Crop)
        }
        // Over a cover, the gradient darkens from 0.2 to 0.7 black toward the bottom, where the
        // white text sits.
        Box(
            modifier = Modifier.fillMaxSize().background(
                Brush.verticalGradient(
                    if (cover != null) listOf(Color.Black.copy(alpha = 0.2f), Color.Black.copy(alpha = 0.7f))
                    else listOf(lightPrimary.copy(alpha = 0.7f), lightPrimary)
                )
            )
        )
        Column(modifier = Modifier.align(Alignment.BottomStart).padding(20.dp)) {
            // While `book` is null, the header shows an empty title and "0 章 · 0 字".
            Text(book?.title.orEmpty(), color = Color.White, fontSize = 24.sp, fontWeight = FontWeight.Bold, maxLines = 2, overflow = TextOverflow.Ellipsis)
            // The author line is skipped when the author is null or empty. Whitespace-only authors
            // still show.
            if (!book?.author.isNullOrEmpty()) Text("作者：${book?.author}", color = Color.White.copy(alpha = 0.9f), fontSize = 14.sp)
            Text("${book?.chapterCount ?: 0} 章 · ${book?.wordCount ?: 0} 字", color = Color.White.copy(alpha = 0.8f), fontSize = 13.sp)
        }
    }
    // The description sits below the 240dp header box. `isNullOrBlank` hides it when it is
    // whitespace-only.
    if (!book?.description.isNullOrBlank()) {
        Text(book?.description.orEmpty(), modifier = Modifier.padding(horizontal = 20.dp, vertical = 12.dp), fontSize = 14.sp, color = MaterialTheme.colorScheme.onSurfaceVariant)
    }
}

/**
 * 分卷列表：拖动手柄上下移动分卷，松手后按新顺序保存；长按分卷弹出重命名 / 删除。
 */
@Composable
internal fun VolumeList(
    volumes: List<Volume>,
    viewModel: BookDetailViewModel,
    onVolumeClick: (Volume) -> Unit,
    onRename: (Volume) -> Unit,
    onDelete: (Volume) -> Unit,
    onMindMap: () -> Unit
) {
    // This is a local mutable copy that drags rearrange. `remember(volumes)` rebuilds it whenever
    // a new list instance arrives, discarding any unsaved local order.
    val order = remember(volumes) { volumes.toMutableStateList() }
    // The dragged card is tracked by id rather than index, because its index changes with every
    // swap.
    var draggingId by remember { mutableStateOf<Long?>(null) }
    // The dragged card's pixel offset from its current slot. It is drawn translated by this much.
    var dragOffset by remember { mutableFloatStateOf(0f) }
    // The distance between neighbouring card tops is card height plus the 10dp gap from `spacedBy`
    // below. At density 2.0 that is (72 + 10) × 2 = 164px.
    val stepPx = with(LocalDensity.current) { (VOLUME_CARD_HEIGHT + 10.dp).toPx() }
    Column(modifier = Modifier.padding(horizontal = 16.dp), verticalArrangement = Arrangement.spacedBy(10.dp)) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            // The count comes from `volumes`, not the reordered copy, though both have the same
            // size.
            Text("分卷（${volumes.size}）", fontSize = 16.sp, fontWeight = FontWeight.SemiBold, modifier = Modifier.weight(1f))
            TextButton(onClick = onMindMap) { Text("思维导图", color = lightPrimary) }
        }
        if (order.isEmpty()) {
            Text("还没有分卷", modifier = Modifier.padding(vertical = 24.dp).align(Alignment.CenterHorizontally), color = MaterialTheme.colorScheme.onSurfaceVariant)
        }
        // The index shown on each card is its position in the local order, so the numbers update
        // live during a drag.
        order.forEachIndexed { index, volume ->
            key(volume.id) {
                val dragging = draggingId == volume.id
                VolumeCard(
                    volume = volume,
                    index = index,
                    dragging = dragging,
                    onClick = { onVolumeClick(volume) },
                    onRename = { onRename(volume) },
                    onDelete = { onDelete(volume) },
                    dragHandler = VolumeCardDragHandler(
                        onDragStart = { draggingId = volume.id; dragOffset = 0f },
                        index = index,
                        onDragEnd = {
                            draggingId = null
                            dragOffset = 0f
                            viewModel.reorderVolumes(order.map { it.id })
                        },
                        onDrag = { dy ->
                            dragOffset += dy
                            // 越过半张卡片就与相邻分卷交换位置
                            var i = order.indexOfFirst { it.id == volume.id }
                            while (dragOffset > stepPx / 2 && i < order.lastIndex) {
                                // With stepPx 164, an offset of 90 passes 82. The volume moves
                                // down one slot and the offset becomes 90 − 164 = −74, so the card
                                // is drawn 74px above its new slot and stays under the finger. The
                                // loop repeats if a fast move crosses several steps. It stops at
                                // the last slot.
                                order.add(i + 1, order.removeAt(i)); i++; dragOffset -= stepPx
                            }
                            while (dragOffset < -stepPx / 2 && i > 0) {
                                // This is the mirror case for dragging upward, stopping at index
                                // 0.
                                order.add(i - 1, order.removeAt(i)); i--; dragOffset += stepPx
                            }
                        }
                    ),
                    // 列表换新（保存排序、重命名后）时重新挂接手势，免得手柄仍改旧列表
                    dragKey = order,
                    modifier = Modifier.graphicsLayer { translationY = if (dragging) dragOffset else 0f }
                )
            }
        }
    }
}

/**
 * Shared by the card height and by `stepPx`. The extra 10.dp in `stepPx` must stay equal to the
 * `spacedBy` gap in VolumeList.
 */
private val VOLUME_CARD_HEIGHT = 72.dp

/** 分卷卡片：序号、卷名、章数与字数、拖动手柄；长按弹出菜单 */
@OptIn(ExperimentalFoundationApi::class)
@Composable
internal fun VolumeCard(
    volume: Volume,
    index: Int,
    dragging: Boolean,
    onClick: () -> Unit,
    onRename: () -> Unit,
    onDelete: () -> Unit,
    dragHandler: VolumeCardDragHandler,
    dragKey: Any,
    modifier: Modifier = Modifier
) {
    // Each card has its own long-press menu flag.
    var showMenu by remember { mutableStateOf(false) }
    // Clipping before `combinedClickable` keeps the ripple inside the rounded shape. A tap opens
    // the volume and a long press opens the menu.
    Surface(
        modifier = modifier.fillMaxWidth().height(VOLUME_CARD_HEIGHT).clip(RoundedCornerShape(14.dp))
            .combinedClickable(onClick = onClick, onLongClick = { showMenu = true }),
        color = if (dragging) lightPrimary.copy(alpha = 0.12f) else MaterialTheme.colorScheme.surfaceContainerLow,
        shape = RoundedCornerShape(14.dp)
    ) {
        Row(modifier = Modifier.padding(horizontal = 16.dp), verticalAlignment = Alignment.CenterVertically) {
            Text("${index + 1}", color = lightPrimary, fontWeight = FontWeight.Bold, fontSize = 18.sp)
            Spacer(Modifier.width(14.dp))
            Column(modifier = Modifier.weight(1f)) {
                Text(volume.title, fontSize = 16.sp, fontWeight = FontWeight.Medium, maxLines = 1, overflow = TextOverflow.Ellipsis)
                Text("${volume.chapterCount} 章 · ${volume.wordCount} 字", fontSize = 12.sp, color = MaterialTheme.colorScheme.onSurfaceVariant)
            }
            Box {
                // Drag gestures are attached only to the 40dp handle, so the rest of the card
                // stays free for tap and long press.
                Icon(
                    Icons.Filled.DragHandle,
                    contentDescription = "拖动排序",
                    modifier = Modifier.size(40.dp).padding(8.dp).pointerInput(dragKey, dragHandler),
                    tint = MaterialTheme.colorScheme.onSurfaceVariant
                )
                // The menu sits in the same Box as the handle, so it anchors at the card's
                // trailing end.
                DropdownMenu(expanded = showMenu, onDismissRequest = { showMenu = false }) {
                    // Each item closes the menu before calling its callback.
                    DropdownMenuItem(text = { Text("重命名") }, onClick = { showMenu = false; onRename() })
                    DropdownMenuItem(text = { Text("删除", color = MaterialTheme.colorScheme.error) }, onClick = { showMenu = false; onDelete() })
                }
            }
        }
    }
}
