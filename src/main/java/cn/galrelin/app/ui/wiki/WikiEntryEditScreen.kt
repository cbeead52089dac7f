/*
 * Edits one wiki entry of a book, either new or existing, in a single scrolling form. The screen
 * asks the view model for the entry and the book's categories, then copies the loaded entry into
 * saveable local state once. On save it either writes back a copy of the entry or asks for a new
 * one, and the helpers at the end of the file turn info rows and content blocks into JSON and
 * back. Images come from two places. One is the book's asset library: a target string is stored in
 * the view model before navigating and is read back in the effect keyed on the entry. The other is
 * the system gallery, whose images are copied into app storage. Relations are read and written
 * directly through a repository taken from the Hilt entry point.
 */
package cn.galrelin.app.ui.wiki

import android.content.Context
import android.net.Uri
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.imePadding
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Add
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material.icons.filled.Check
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.Delete
import androidx.compose.material.icons.filled.FolderOpen
import androidx.compose.material.icons.filled.Image
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.ExposedDropdownMenuBox
import androidx.compose.material3.ExposedDropdownMenuDefaults
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.navigation.NavController
import cn.galrelin.app.data.model.WikiEntry
import cn.galrelin.app.data.model.WikiRelation
import cn.galrelin.app.di.RepositoryEntryPoint
import cn.galrelin.app.ui.theme.LightPrimary
import coil.compose.AsyncImage
import dagger.hilt.android.EntryPointAccessors
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.json.JSONArray
import java.io.File

/**
 * An entryId above zero means an existing entry is edited. Zero or less means a new one, and only
 * then are initialTitle and initialCategory used to pre-fill the form. bookId is a fallback for
 * the book id the view model resolves.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun WikiEntryEditScreen(
    entryId: Long,
    bookId: Long,
    initialCategory: String = "",
    initialTitle: String = "",
    navController: NavController,
    viewModel: WikiEntryEditViewModel = hiltViewModel()
) {
    // A new entry has nothing to load, so the form starts from the initial arguments and the
    // loaded entry stays absent.
    LaunchedEffect(entryId) {
        if (entryId > 0) viewModel.loadEntry(entryId)
    }
    // Fills the category suggestions for the dropdown. This runs again whenever bookId changes.
    LaunchedEffect(bookId) {
        viewModel.loadCategories(bookId)
    }

    val entry by viewModel.entry.collectAsState()
    val categories by viewModel.categories.collectAsState()
    val assetPickerTarget by viewModel.assetPickerTarget.collectAsState()
    // A positive value here wins over the bookId argument when choosing the book, as computed in
    // effectiveBookId below.
    val resolvedBookId by viewModel.resolvedBookId.collectAsState()

    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    // The repositories come from the application's Hilt entry point instead of the view model.
    // remember keeps a single lookup for as long as the screen stays composed.
    val entryPoint = remember {
        EntryPointAccessors.fromApplication(context, RepositoryEntryPoint::class.java)
    }
    val relationRepo = remember {
        entryPoint.wikiRelationRepository()
    }
    val entryRepo = remember {
        entryPoint.wikiEntryRepository()
    }
    // For example, resolvedBookId 0 with bookId 7 gives 7, while resolvedBookId 4 gives 4 whatever
    // bookId is. A result of zero or less blocks saving and leaves the book-wide entry list empty.
    val effectiveBookId = if (resolvedBookId > 0) resolvedBookId else bookId

    // 基本字段
    // The form is saveable: it outlives the trip to the asset library, where this destination
    // leaves composition and comes back.
    var title by rememberSaveable { mutableStateOf(if (entryId > 0) "" else initialTitle) }
    // This follows the same rule as title: it starts empty for an existing entry and is filled
    // once the entry loads.
    var category by rememberSaveable { mutableStateOf(if (entryId > 0) "" else initialCategory) }
    var summary by rememberSaveable { mutableStateOf("") }
    // Null means there is no cover, which switches the cover section to its two large pick
    // buttons.
    var coverImagePath by rememberSaveable { mutableStateOf<String?>(null) }

    // 扩展字段
    var relations by remember { mutableStateOf<List<WikiRelation>>(emptyList()) }
    // Each pair is one row of the info editor, key first. Every edit assigns a new list rather
    // than changing this one in place, so the state change is noticed and the screen recomposes.
    var infoItems by rememberSaveable { mutableStateOf<MutableList<Pair<String, String>>>(mutableListOf()) }
    // The list order is both the display order and the saved order of the body blocks.
    var contentBlocks by rememberSaveable { mutableStateOf<MutableList<EditContentBlock>>(mutableListOf()) }

    // 用户已有的所有词条（用于关联下拉选择）
    var allBookEntries by remember { mutableStateOf<List<WikiEntry>>(emptyList()) }
    // Only set by the add-relation button, and that button does nothing for a new entry.
    var showAddRelationDialog by remember { mutableStateOf(false) }

    // Collects every entry of the book for as long as the key holds. The result gives titles to
    // related entries and fills the add-relation dialog.
    LaunchedEffect(effectiveBookId) {
        if (effectiveBookId > 0) {
            entryRepo.getByBook(effectiveBookId).collect { allBookEntries = it }
        }
    }
    // Only an existing entry has relations to show. For example, stored rows 3→5 and 5→3 share the
    // key (3, 5), so only the first one reaches the list.
    LaunchedEffect(entryId, effectiveBookId) {
        if (entryId > 0) {
            // Each relation is stored with its mirror row; one per pair of entries is listed.
            relationRepo.getByEntry(entryId).collect { list ->
                relations = list.distinctBy { minOf(it.fromEntryId, it.toEntryId) to maxOf(it.fromEntryId, it.toEntryId) }
            }
        }
    }

    var categoryExpanded by remember { mutableStateOf(false) }
    // Saveable, so the form is filled from the entry only once. When the screen returns from the
    // asset library, the user's unsaved edits are not overwritten by the stored entry.
    var initialized by rememberSaveable { mutableStateOf(false) }
    // The index of the content block whose image the next gallery pick replaces, or -1 when none
    // has been chosen yet.
    var pendingImageBlockIndex by remember { mutableStateOf(-1) }

    // 初次加载数据填充表单
    LaunchedEffect(entry) {
        // For an existing entry whose load has not arrived, entry is still null. The flag then
        // stays false and the effect waits for the next entry value. A new entry is marked ready
        // at once.
        if (!initialized) {
            val e = entry
            if (e != null) {
                title = e.title
                category = e.category
                summary = e.summary
                coverImagePath = e.coverImagePath
                // Malformed stored JSON yields whatever rows parsed before the error, or no rows
                // at all.
                infoItems = parseInfoItems(e.infoItems).toMutableList()
                // Plain, non-JSON content arrives here as a single text block, as
                // parseContentBlocks handles it.
                contentBlocks = parseContentBlocks(e.content).toMutableList()
                initialized = true
            } else if (entryId <= 0) {
                initialized = true
            }
        }

        // No asset selection is consumed until the form holds its data, so the first fill cannot
        // overwrite a picked image.
        if (!initialized) return@LaunchedEffect

        // 从资产库选择返回后，注入所选资产
        val result = viewModel.consumeAssetSelection() ?: return@LaunchedEffect
        // If the file name cannot be resolved to a path, the form is left unchanged.
        val resolvedPath = viewModel.resolveAssetPath(result.fileName)
        if (resolvedPath != null) {
            // The targets handled are "cover", "new_content" and "content_<index>", matching the
            // strings passed to pickAsset further down. Any other target is ignored.
            when {
                result.target == "cover" -> {
                    coverImagePath = resolvedPath
                }
                // 编辑页新增加的图片块
                result.target == "new_content" -> {
                    contentBlocks = (contentBlocks + EditContentBlock.Image(resolvedPath)).toMutableList()
                }
                // 编辑页已有图片块的替换
                result.target.startsWith("content_") -> {
                    // For example, "content_2" gives 2. A malformed suffix gives -1, and an index
                    // that no longer exists, such as a block deleted in the meantime, is skipped.
                    val idx = result.target.removePrefix("content_").toIntOrNull() ?: -1
                    if (idx in contentBlocks.indices) {
                        // A fresh list is built and assigned so that the state setter sees a new
                        // value.
                        val newBlocks = contentBlocks.toMutableList()
                        newBlocks[idx] = EditContentBlock.Image(resolvedPath)
                        contentBlocks = newBlocks
                    }
                }
            }
        }
    }

    // ========== 图库选图启动器 ==========
    val coverGalleryLauncher = rememberLauncherForActivityResult(
        ActivityResultContracts.GetContent()
    ) { uri: Uri? ->
        uri?.let {
            // The timestamp gives each pick its own file name. If the copy fails, savedPath is
            // null and the cover becomes null. The copy runs off the main thread.
            scope.launch {
                val savedPath = withContext(Dispatchers.IO) { copyUriToFile(context, it, "cover_${System.currentTimeMillis()}.jpg") }
                coverImagePath = savedPath?.absolutePath
            }
        }
    }

    // The picked image replaces the image of the block at pendingImageBlockIndex. That index is
    // set by the block's gallery button just before this launcher opens.
    val contentGalleryLauncher = rememberLauncherForActivityResult(
        ActivityResultContracts.GetContent()
    ) { uri: Uri? ->
        uri?.let { scope.launch {
            // A failed copy, or an index removed while the picker was open, leaves the blocks as
            // they were. The cover launcher differs here: it sets the cover to null on failure.
            val savedPath = withContext(Dispatchers.IO) { copyUriToFile(context, it, "wiki_img_${System.currentTimeMillis()}.jpg") }
            if (savedPath != null && pendingImageBlockIndex in contentBlocks.indices) {
                val newBlocks = contentBlocks.toMutableList()
                newBlocks[pendingImageBlockIndex] = EditContentBlock.Image(savedPath.absolutePath)
                contentBlocks = newBlocks
            }
        } }
    }

    // 记录选择目标后跳转到本书的资产库
    fun pickAsset(target: String) {
        // The target must be stored before navigating, because the effect keyed on entry reads it
        // back when this screen is composed again. The route uses viewModel.bookId rather than
        // effectiveBookId.
        viewModel.setAssetPickerTarget(target)
        navController.navigate("asset_library/${viewModel.bookId}")
    }

    // WindowInsets(0) turns off the scaffold's own inset padding. The content column then adds
    // navigation bar and keyboard padding itself, so the fields stay above the IME.
    Scaffold(
        contentWindowInsets = WindowInsets(0),
        topBar = {
            TopAppBar(
                title = { Text(if (entryId > 0) "编辑词条" else "新建词条") },
                navigationIcon = {
                    IconButton(onClick = { navController.popBackStack() }) {
                        Icon(Icons.Default.ArrowBack, "返回")
                    }
                },
                actions = {
                    IconButton(onClick = {
                        if (effectiveBookId <= 0) return@IconButton
                        val e = entry
                        if (e != null) {
                            // This is reached only when effectiveBookId is positive, and the
                            // button is enabled only for a non-blank title. A copy of the loaded
                            // entry keeps its id and any fields the form does not show; info rows
                            // and blocks are written as JSON strings.
                            viewModel.updateEntry(
                                e.copy(
                                    title = title,
                                    category = category,
                                    summary = summary,
                                    coverImagePath = coverImagePath,
                                    infoItems = serializeInfoItems(infoItems),
                                    content = serializeContentBlocks(contentBlocks)
                                )
                            )
                        } else {
                            // With no loaded entry, the lists are passed as they are, not as the
                            // JSON strings the update path builds. Either way the screen closes
                            // right after the call.
                            viewModel.createEntry(
                                bookId = effectiveBookId,
                                title = title,
                                category = category,
                                summary = summary,
                                infoItems = infoItems,
                                contentBlocks = contentBlocks,
                                coverImagePath = coverImagePath
                            )
                        }
                        navController.popBackStack()
                    }, enabled = title.isNotBlank()) {
                        Icon(Icons.Default.Check, "保存")
                    }
                    if (entryId > 0) {
                        // Shown only for an existing entry. If the entry has not loaded yet,
                        // nothing is deleted, but the screen still closes.
                        IconButton(onClick = {
                            entry?.let { viewModel.deleteEntry(it) }
                            navController.popBackStack()
                        }) {
                            Icon(Icons.Default.Delete, "删除")
                        }
                    }
                }
            )
        }
    ) { padding ->
        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(padding)
                .navigationBarsPadding()
                .imePadding()
                .verticalScroll(rememberScrollState())
        ) {
        // The outer column handles scrolling and insets, while this column only adds margins and a
        // 16dp gap between sections.
        Column(
            modifier = Modifier
                .padding(start = 20.dp, end = 20.dp, top = 12.dp, bottom = 12.dp),
            verticalArrangement = Arrangement.spacedBy(16.dp)
        ) {
            // === 封面图片 ===
            if (coverImagePath != null) {
                // A fixed 180dp band; Crop fills it whatever the image's aspect ratio.
                Box(modifier = Modifier.fillMaxWidth().height(180.dp).clip(RoundedCornerShape(12.dp))) {
                    AsyncImage(
                        model = coverImagePath,
                        contentDescription = "封面",
                        modifier = Modifier.fillMaxSize(),
                        contentScale = ContentScale.Crop
                    )
                    // Clearing only sets the path to null. No image file is deleted here.
                    IconButton(
                        onClick = { coverImagePath = null },
                        modifier = Modifier.align(Alignment.TopEnd).padding(4.dp).size(28.dp)
                    ) {
                        Icon(Icons.Default.Close, "删除封面", tint = Color.White, modifier = Modifier.size(16.dp))
                    }
                }
                // 封面替换按钮：资产文件夹 + 图库
                Row(horizontalArrangement = Arrangement.spacedBy(8.dp), verticalAlignment = Alignment.Top, modifier = Modifier.fillMaxWidth()) {
                    // Opens the asset library with the target "cover", so the chosen asset
                    // replaces the current cover.
                    TextButton(onClick = { pickAsset("cover") }) {
                        Icon(Icons.Default.FolderOpen, null, modifier = Modifier.size(16.dp)); Spacer(Modifier.width(2.dp))
                        Text("资产文件夹", fontSize = 12.sp)
                    }
                    TextButton(onClick = { coverGalleryLauncher.launch("image/*") }) {
                        Icon(Icons.Default.Image, null, modifier = Modifier.size(16.dp)); Spacer(Modifier.width(2.dp))
                        Text("选图", fontSize = 12.sp)
                    }
                }
            } else {
                // 无封面时：资产文件夹 + 图库 两个按钮
                Row(horizontalArrangement = Arrangement.spacedBy(8.dp), verticalAlignment = Alignment.Top, modifier = Modifier.fillMaxWidth()) {
                    // With weight 1f on both buttons, the two split the row width equally.
                    OutlinedButton(onClick = { pickAsset("cover") }, modifier = Modifier.weight(1f).height(56.dp), shape = RoundedCornerShape(12.dp)) {
                        Icon(Icons.Default.FolderOpen, null, modifier = Modifier.size(20.dp)); Spacer(Modifier.width(6.dp))
                        Text("资产文件夹", maxLines = 1)
                    }
                    OutlinedButton(onClick = { coverGalleryLauncher.launch("image/*") }, modifier = Modifier.weight(1f).height(56.dp), shape = RoundedCornerShape(12.dp)) {
                        Icon(Icons.Default.Image, null, modifier = Modifier.size(20.dp)); Spacer(Modifier.width(6.dp))
                        Text("从图库选图", maxLines = 1)
                    }
                }
            }

            // === 标题 ===
            OutlinedTextField(
                value = title, onValueChange = { title = it },
                label = { Text("标题") }, placeholder = { Text("词条名称") },
                modifier = Modifier.fillMaxWidth(), singleLine = true,
                shape = RoundedCornerShape(12.dp)
            )

            // === 分类 ===
            ExposedDropdownMenuBox(
                expanded = categoryExpanded,
                onExpandedChange = { categoryExpanded = !categoryExpanded }
            ) {
                // The field takes free text, so a new category can be typed. The dropdown only
                // offers the book's existing categories, and picking one replaces the typed text.
                OutlinedTextField(
                    value = category, onValueChange = { category = it },
                    label = { Text("分类") }, modifier = Modifier.fillMaxWidth().menuAnchor(), singleLine = true,
                    shape = RoundedCornerShape(12.dp)
                )
                ExposedDropdownMenu(
                    expanded = categoryExpanded,
                    onDismissRequest = { categoryExpanded = false }
                ) {
                    // If there are no categories, the menu opens empty.
                    categories.forEach { c ->
                        DropdownMenuItem(
                            text = { Text(c) },
                            onClick = {
                                category = c
                                categoryExpanded = false
                            }
                        )
                    }
                }
            }

            // === 摘要 ===
            OutlinedTextField(
                value = summary, onValueChange = { summary = it },
                label = { Text("摘要") }, placeholder = { Text("一句话简介") },
                modifier = Modifier.fillMaxWidth(), maxLines = 3,
                shape = RoundedCornerShape(12.dp)
            )

            // === 信息栏编辑器 ===
            SectionLabel("基本信息栏")
            // Each pair is destructured into key k and value v. Editing one side copies the list
            // and rewrites index i, keeping the other side of the pair.
            infoItems.forEachIndexed { i, (k, v) ->
                Row(modifier = Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                    OutlinedTextField(
                        value = k, onValueChange = { val l = infoItems.toMutableList(); l[i] = it to v; infoItems = l },
                        placeholder = { Text("字段名") }, modifier = Modifier.weight(2f), singleLine = true,
                        shape = RoundedCornerShape(10.dp)
                    )
                    OutlinedTextField(
                        value = v, onValueChange = { val l = infoItems.toMutableList(); l[i] = k to it; infoItems = l },
                        placeholder = { Text("内容") }, modifier = Modifier.weight(3f), singleLine = true,
                        shape = RoundedCornerShape(10.dp)
                    )
                    // Removing a row shifts the indices of the rows after it, and the next
                    // composition picks up the new indices.
                    IconButton(onClick = { val l = infoItems.toMutableList(); l.removeAt(i); infoItems = l }, modifier = Modifier.size(32.dp)) {
                        Icon(Icons.Default.Close, "删除", tint = Color.Gray, modifier = Modifier.size(16.dp))
                    }
                }
            }
            // New rows start blank. Rows whose key and value are both blank are dropped by
            // serializeInfoItems on save.
            TextButton(onClick = { infoItems = (infoItems + ("" to "")).toMutableList() }) {
                Icon(Icons.Default.Add, null, modifier = Modifier.size(16.dp)); Spacer(Modifier.width(4.dp))
                Text("添加字段")
            }

            // === 关联词条编辑 ===
            SectionLabel("词条关系")
            // Each relation shows the entry on the far side: the to side if this entry is the from
            // side, otherwise the from side.
            relations.forEach { rel ->
                val otherId = if (rel.fromEntryId == entryId) rel.toEntryId else rel.fromEntryId
                // If the other entry is not in the book's list, for example while that list is
                // still loading, a placeholder title is shown.
                val otherEntry = allBookEntries.find { it.id == otherId }
                Surface(
                    modifier = Modifier.fillMaxWidth().padding(vertical = 2.dp),
                    shape = RoundedCornerShape(10.dp),
                    color = MaterialTheme.colorScheme.surfaceVariant.copy(alpha = 0.5f)
                ) {
                    Row(
                        modifier = Modifier.fillMaxWidth().padding(horizontal = 12.dp, vertical = 8.dp),
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        Column(modifier = Modifier.weight(1f)) {
                            Text(otherEntry?.title ?: "未知词条", fontWeight = FontWeight.Medium, fontSize = 14.sp)
                            Text(
                                rel.label,
                                fontSize = 12.sp,
                                color = MaterialTheme.colorScheme.onSurfaceVariant
                            )
                        }
                        // The repository delete runs in the screen's scope, while the row is
                        // filtered out of the local list at once instead of waiting for the
                        // collected flow.
                        IconButton(
                            onClick = {
                                scope.launch { relationRepo.delete(rel) }
                                relations = relations.filter { it != rel }
                            },
                            modifier = Modifier.size(28.dp)
                        ) {
                            Icon(Icons.Default.Close, "删除关联", tint = Color.Gray, modifier = Modifier.size(16.dp))
                        }
                    }
                }
            }
            if (relations.isNotEmpty()) Spacer(Modifier.height(4.dp))

            // A new entry has no id to relate from, so the button only shows a hint until the
            // entry is saved.
            OutlinedButton(
                onClick = { if (entryId > 0) showAddRelationDialog = true },
                modifier = Modifier.fillMaxWidth(),
                shape = RoundedCornerShape(10.dp)
            ) {
                Icon(Icons.Default.Add, null, modifier = Modifier.size(16.dp))
                Spacer(Modifier.width(4.dp))
                Text(if (entryId > 0) "添加关联" else "保存词条后可添加关联")
            }

            // === 内容块编辑器 ===
            if (contentBlocks.isNotEmpty()) {
                HorizontalDivider(color = MaterialTheme.colorScheme.outlineVariant, thickness = 0.5.dp)
                SectionLabel("正文内容")
                // The index i is captured by each block's callbacks for editing, replacing and
                // deleting that block.
                contentBlocks.forEachIndexed { i, block ->
                    Surface(
                        modifier = Modifier.fillMaxWidth(),
                        shape = RoundedCornerShape(12.dp),
                        color = MaterialTheme.colorScheme.surface,
                        tonalElevation = 1.dp
                    ) {
                        Column(modifier = Modifier.padding(8.dp)) {
                            when (block) {
                                is EditContentBlock.Text -> {
                                    // Each keystroke replaces block i with a new Text block
                                    // holding the full new text.
                                    OutlinedTextField(
                                        value = block.content,
                                        onValueChange = { newText ->
                                            val newBlocks = contentBlocks.toMutableList()
                                            newBlocks[i] = EditContentBlock.Text(newText)
                                            contentBlocks = newBlocks
                                        },
                                        placeholder = { Text("输入正文…") },
                                        modifier = Modifier.fillMaxWidth(),
                                        shape = RoundedCornerShape(10.dp)
                                    )
                                }
                                is EditContentBlock.Image -> {
                                    AsyncImage(
                                        model = block.path,
                                        contentDescription = null,
                                        modifier = Modifier.fillMaxWidth().height(180.dp).clip(RoundedCornerShape(10.dp)),
                                        contentScale = ContentScale.Crop
                                    )
                                    Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                                        // Sends "content_<i>" so that the returning asset replaces
                                        // this very block.
                                        TextButton(onClick = { pickAsset("content_$i") }) {
                                            Text("资产文件夹", fontSize = 12.sp)
                                        }
                                        // The index must be set before launching, because the
                                        // launcher callback reads it only when the result comes
                                        // back.
                                        TextButton(onClick = {
                                            pendingImageBlockIndex = i
                                            contentGalleryLauncher.launch("image/*")
                                        }) {
                                            Text("选图", fontSize = 12.sp)
                                        }
                                    }
                                }
                            }
                            // Deletes block i whatever its type. Later blocks move up one place.
                            TextButton(onClick = {
                                val newBlocks = contentBlocks.toMutableList()
                                newBlocks.removeAt(i)
                                contentBlocks = newBlocks
                            }) {
                                Text("删除此块", fontSize = 12.sp)
                            }
                        }
                    }
                    Spacer(Modifier.height(8.dp))
                }
            }

            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.spacedBy(8.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                // Appends an empty text block at the end.
                OutlinedButton(
                    onClick = { contentBlocks = (contentBlocks + EditContentBlock.Text("")).toMutableList() },
                    modifier = Modifier.weight(1f),
                    shape = RoundedCornerShape(8.dp),
                    contentPadding = PaddingValues(horizontal = 12.dp, vertical = 6.dp)
                ) {
                    Icon(Icons.Default.Add, null, modifier = Modifier.size(14.dp))
                    Spacer(Modifier.width(4.dp))
                    Text("添加文字", maxLines = 1, fontSize = 13.sp)
                }
                // New image blocks come only from the asset library. The gallery can only replace
                // the image of an existing block.
                OutlinedButton(
                    onClick = { pickAsset("new_content") },
                    modifier = Modifier.weight(1f),
                    shape = RoundedCornerShape(8.dp),
                    contentPadding = PaddingValues(horizontal = 12.dp, vertical = 6.dp)
                ) {
                    Icon(Icons.Default.Image, null, modifier = Modifier.size(14.dp))
                    Spacer(Modifier.width(4.dp))
                    Text("添加图片", maxLines = 1, fontSize = 13.sp)
                }
            }

            Spacer(Modifier.height(32.dp))
        }
    }
    }

    // 添加关联弹窗
    if (showAddRelationDialog) {
        // The entry itself is left out, so it cannot be related to itself.
        val availableEntries = allBookEntries.filter { it.id != entryId }
        AddRelationDialog(
            sourceEntryId = entryId,
            availableEntries = availableEntries,
            onDismiss = { showAddRelationDialog = false },
            onConfirm = { targetId, relName ->
                scope.launch {
                    // Unlike deletion, nothing is added to the local list here. The new row
                    // appears only once the relation flow collected above delivers it.
                    relationRepo.insert(entryId, targetId, relName)
                }
                showAddRelationDialog = false
            }
        )
    }
}

@Composable
private fun SectionLabel(text: String) {
    // Heading text for the form's info, relation and body sections, drawn in LightPrimary.
    Text(
        text,
        color = LightPrimary,
        fontSize = 13.sp,
        fontWeight = FontWeight.SemiBold,
        modifier = Modifier.padding(bottom = 4.dp)
    )
}

// ======================== 添加关联弹窗 ========================

@OptIn(ExperimentalMaterial3Api::class)
@Composable
private fun AddRelationDialog(
    sourceEntryId: Long,
    availableEntries: List<WikiEntry>,
    onDismiss: () -> Unit,
    onConfirm: (toEntryId: Long, relationName: String) -> Unit
) {
    // These states start over each time the dialog opens, because the dialog leaves composition
    // whenever it is hidden.
    var selectedEntryId by remember { mutableStateOf<Long?>(null) }
    var relationName by remember { mutableStateOf("") }
    var dropdownExpanded by remember { mutableStateOf(false) }

    // Confirm is enabled only once a target entry is chosen. The relation name may be left empty
    // and is passed as it is.
    AlertDialog(
        onDismissRequest = onDismiss,
        title = { Text("添加关联") },
        text = {
            Column(verticalArrangement = Arrangement.spacedBy(12.dp)) {
                // 选择目标词条
                ExposedDropdownMenuBox(
                    expanded = dropdownExpanded,
                    onExpandedChange = { dropdownExpanded = !dropdownExpanded }
                ) {
                    // The field is read-only and shows the chosen entry's title, or stays empty
                    // until something is picked.
                    OutlinedTextField(
                        value = availableEntries.find { it.id == selectedEntryId }?.title ?: "",
                        onValueChange = {},
                        readOnly = true,
                        label = { Text("选择词条") },
                        trailingIcon = {
                            ExposedDropdownMenuDefaults.TrailingIcon(dropdownExpanded)
                        },
                        modifier = Modifier.fillMaxWidth().menuAnchor(),
                        shape = RoundedCornerShape(12.dp)
                    )
                    ExposedDropdownMenu(
                        expanded = dropdownExpanded,
                        onDismissRequest = { dropdownExpanded = false }
                    ) {
                        availableEntries.forEach { entry ->
                            DropdownMenuItem(
                                text = {
                                    Column {
                                        Text(entry.title, fontWeight = FontWeight.Medium)
                                        Text(
                                            entry.category,
                                            fontSize = 11.sp,
                                            color = MaterialTheme.colorScheme.onSurfaceVariant
                                        )
                                    }
                                },
                                onClick = {
                                    selectedEntryId = entry.id
                                    dropdownExpanded = false
                                }
                            )
                        }
                    }
                }

                // 关系名称
                OutlinedTextField(
                    value = relationName,
                    onValueChange = { relationName = it },
                    label = { Text("关系名称") },
                    placeholder = { Text("如：父亲、盟友、敌人…") },
                    modifier = Modifier.fillMaxWidth(),
                    singleLine = true,
                    shape = RoundedCornerShape(12.dp)
                )
            }
        },
        confirmButton = {
            TextButton(
                onClick = {
                    selectedEntryId?.let { onConfirm(it, relationName) }
                },
                enabled = selectedEntryId != null
            ) { Text("添加") }
        },
        dismissButton = {
            TextButton(onClick = onDismiss) { Text("取消") }
        },
        shape = RoundedCornerShape(16.dp)
    )
}

// ======================== 序列化/反序列化 ========================

internal fun parseInfoItems(infoJson: String): List<Pair<String, String>> {
    // Expects a JSON array of objects with "key" and "value", and a missing field becomes an empty
    // string. Any parse error ends reading and returns the rows gathered so far; for example, a
    // blank string gives an empty list.
    val list = mutableListOf<Pair<String, String>>()
    try {
        val arr = JSONArray(infoJson)
        for (i in 0 until arr.length()) {
            val obj = arr.getJSONObject(i)
            list.add(obj.optString("key", "") to obj.optString("value", ""))
        }
    } catch (_: Exception) {}
    return list
}

/**
 * Rows whose key and value are both blank are dropped. For example, ("", " ") is dropped while
 * ("Age", "") is kept. The rest keep their order.
 */
internal fun serializeInfoItems(items: List<Pair<String, String>>): String {
    val arr = JSONArray()
    items.forEach { (key, value) ->
        if (key.isNotBlank() || value.isNotBlank()) {
            arr.put(org.json.JSONObject().put("key", key).put("value", value))
        }
    }
    return arr.toString()
}

/**
 * Reads a JSON array of objects tagged "text" or "image" and skips objects with any other type.
 */
internal fun parseContentBlocks(contentJson: String): List<EditContentBlock> {
    val list = mutableListOf<EditContentBlock>()
    try {
        val arr = JSONArray(contentJson)
        for (i in 0 until arr.length()) {
            val obj = arr.getJSONObject(i)
            when (obj.optString("type", "")) {
                "text" -> list.add(
                    EditContentBlock.Text(obj.optString("content", ""))
                )
                "image" -> list.add(
                    EditContentBlock.Image(obj.optString("path", ""))
                )
            }
        }
    } catch (_: Exception) {
        // Content that is not a JSON array is kept whole as one text block, and blank content
        // gives no blocks.
        if (contentJson.isNotBlank()) {
            list.add(EditContentBlock.Text(contentJson))
        }
    }
    return list
}

/**
 * Writes the same layout parseContentBlocks reads: type "text" with "content", or type "image"
 * with "path". Order is kept, and empty text blocks are kept too, unlike blank info rows.
 */
internal fun serializeContentBlocks(blocks: List<EditContentBlock>): String {
    val arr = JSONArray()
    blocks.forEach { block ->
        when (block) {
            is EditContentBlock.Text -> arr.put(
                org.json.JSONObject().put("type", "text").put("content", block.content)
            )
            is EditContentBlock.Image -> arr.put(
                org.json.JSONObject().put("type", "image").put("path", block.path)
            )
        }
    }
    return arr.toString()
}

/**
 * Copies the picked content into the wiki_images folder under the app's files directory and
 * returns the new file. If no stream can be opened, or any step throws, it returns null.
 */
private fun copyUriToFile(context: Context, uri: Uri, fileName: String): File? {
    return try {
        val inputStream = context.contentResolver.openInputStream(uri) ?: return null
        val dir = File(context.filesDir, "wiki_images")
        val file = File(dir, fileName)
        // Creates the wiki_images folder on first use. A file with the same name would be
        // overwritten.
        file.parentFile?.mkdirs()
        // Both streams are closed by use, even when the copy throws.
        inputStream.use { input -> file.outputStream().use { input.copyTo(it) } }
        file
    } catch (_: Exception) { null }
}
