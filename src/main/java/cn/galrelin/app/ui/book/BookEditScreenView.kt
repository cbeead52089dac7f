/*
 * Edits a book's title, author, description, category and cover, all held as view-model
 * StateFlows. Text fields write straight back through setters, so the view model holds the unsaved
 * draft. Choosing a cover is a navigation round trip: tapping the cover opens the picker route,
 * and on re-entry a LaunchedEffect takes the picked image and processes it on IO while a spinner
 * shows. Loading from storage is guarded by a saveable flag, so returning from other screens keeps
 * the draft. The top bar's title, back and save actions come from helper objects invoked as
 * composables.
 */
package cn.galrelin.app.ui.book

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.ExposedDropdownMenuBox
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.navigation.NavController
import cn.galrelin.app.ui.chapter.PickedImageHolder
import cn.galrelin.app.ui.theme.lightPrimary
import coil.compose.AsyncImage
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * 新建 / 编辑作品：书名、作者、简介、分类与封面。bookId 为 0 时新建。
 * 封面：应用内选图 → 复制到缓存 → 裁切页 → setCoverImage。
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun BookEditScreen(bookId: Long, navController: NavController, viewModel: BookEditViewModel = hiltViewModel()) {
    val context = LocalContext.current
    val title by viewModel.title.collectAsState()
    val author by viewModel.author.collectAsState()
    val description by viewModel.description.collectAsState()
    val coverImagePath by viewModel.coverImagePath.collectAsState()
    // Categories and the selected id stay as State objects, not delegates, because they are passed
    // whole to `CategoryDropdownContent`.
    val categories = viewModel.categories.collectAsState()
    val selectedCategoryId = viewModel.selectedCategoryId.collectAsState()
    // These are MutableState objects so they can be handed to helpers that read or change them.
    val categoryExpanded = remember { mutableStateOf(false) }
    val isProcessingImage = remember { mutableStateOf(false) }

    // 只加载一次：从选图 / 裁切页返回时重新进入组合，不能用库里的旧值盖掉刚裁好的封面和未保存的修改
    var loaded by rememberSaveable { mutableStateOf(false) }
    // An id of 0 means a new book, so nothing is loaded. `loaded` is set before the call, so a
    // later re-entry never reloads.
    LaunchedEffect(bookId) { if (bookId > 0 && !loaded) { loaded = true; viewModel.loadBook(bookId) } }

    // 从选图页返回时取出选中的图片，复制后进入裁切页
    LaunchedEffect(Unit) {
        // This runs each time the screen enters composition and exits when the holder has no
        // picked image.
        val picked = PickedImageHolder.get() ?: return@LaunchedEffect
        // The spinner is turned on before the IO work. The flag is passed on so the helpers can
        // change it.
        isProcessingImage.value = true
        try {
            // The copy runs on the IO dispatcher, off the main thread. The trailing () invokes the
            // helper object.
            withContext(Dispatchers.IO) { CopyImageToCache(picked, context, navController, isProcessingImage)() }
        } catch (e: Exception) {
            // Any exception from the copy goes to the read-error helper together with the spinner
            // flag.
            ShowImageReadError(context, e, isProcessingImage)()
        }
    }

    Scaffold(
        topBar = {
            TopAppBar(
                title = { BookEditTitle(bookId)() },
                navigationIcon = { BackButton(navController)() },
                actions = { with(SaveButton(viewModel, context, navController)) { invoke() } }
            )
        }
    ) { padding ->
        Column(
            modifier = Modifier.fillMaxSize().padding(padding).verticalScroll(rememberScrollState()).padding(16.dp),
            verticalArrangement = Arrangement.spacedBy(12.dp)
        ) {
            // A 120×180dp cover slot. Tapping it navigates to the in-app picker.
            Box(
                modifier = Modifier
                    .align(Alignment.CenterHorizontally)
                    .size(120.dp, 180.dp)
                    .clip(RoundedCornerShape(10.dp))
                    .background(lightPrimary.copy(alpha = 0.12f))
                    .clickable { navController.navigate(ROUTE_IMAGE_PICKER) },
                contentAlignment = Alignment.Center
            ) {
                val cover = coverImagePath
                when {
                    // The spinner takes priority over an existing cover while a new image is
                    // processed.
                    isProcessingImage.value -> CircularProgressIndicator(color = lightPrimary)
                    cover != null -> AsyncImage(model = File(cover), contentDescription = "封面", modifier = Modifier.fillMaxSize(), contentScale = ContentScale.Crop)
                    else -> Text("选择封面", color = lightPrimary)
                }
            }
            // There is no local text state, and each keystroke goes straight to the view model.
            OutlinedTextField(value = title, onValueChange = viewModel::setTitle, label = { Text("书名") }, singleLine = true, modifier = Modifier.fillMaxWidth())
            OutlinedTextField(value = author, onValueChange = viewModel::setAuthor, label = { Text("作者") }, singleLine = true, modifier = Modifier.fillMaxWidth())
            OutlinedTextField(value = description, onValueChange = viewModel::setDescription, label = { Text("简介") }, minLines = 3, modifier = Modifier.fillMaxWidth())
            // Only the dropdown's expanded flag is local, and the dropdown content changes it and
            // the selection.
            ExposedDropdownMenuBox(expanded = categoryExpanded.value, onExpandedChange = { categoryExpanded.value = it }) {
                CategoryDropdownContent(categories, selectedCategoryId, categoryExpanded, viewModel)
            }
        }
    }
}

/** 应用内选图页的路由；选中的图片经 PickedImageHolder 交给发起页 */
const val ROUTE_IMAGE_PICKER = "image_picker"
