/*
 * Lets the user browse device images by folder and pick one. Read permission is requested on entry
 * and the answer is stored as a tri-state: null while waiting, then true or false. An effect keyed
 * on that state loads all images and folders and clears the loading flag, or only clears the flag
 * on denial. Folder chips set `selectedFolder`, and the grid filters `allImages` by it on every
 * recomposition. Grid cells come from `ImageItemContent`, which receives the pick callback and the
 * NavController.
 */
package cn.galrelin.app.ui.book

import android.Manifest
import android.net.Uri
import android.os.Build
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.FilterChip
import androidx.compose.material3.FilterChipDefaults
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import androidx.navigation.NavController
import cn.galrelin.app.ui.theme.lightPrimary

/**
 * 应用内图片选择页：顶部按文件夹筛选，下方为图片网格；点选一张即回传并返回。
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun ImagePickerScreen(navController: NavController, onImagePicked: (Uri) -> Unit) {
    val context = LocalContext.current
    val folders = remember { mutableStateOf<List<ImageFolder>>(emptyList()) }
    val allImages = remember { mutableStateOf<List<ImageItem>>(emptyList()) }
    val isLoading = remember { mutableStateOf(true) }
    val selectedFolder = remember { mutableStateOf<String?>(null) }
    val permissionGranted = remember { mutableStateOf<Boolean?>(null) }
    // READ_MEDIA_IMAGES applies on API 33+ and READ_EXTERNAL_STORAGE below it.
    val permission = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) Manifest.permission.READ_MEDIA_IMAGES else Manifest.permission.READ_EXTERNAL_STORAGE
    val launcher = rememberLauncherForActivityResult(ActivityResultContracts.RequestPermission()) { permissionGranted.value = it }

    // The request is made on each entry. If the permission is already granted, the result callback
    // returns true without showing a prompt.
    LaunchedEffect(Unit) { launcher.launch(permission) }
    // Keyed on the permission state, so the effect acts once the answer arrives. While the value
    // is null it does nothing.
    LaunchedEffect(permissionGranted.value) {
        when (permissionGranted.value) {
            true -> loadAllImages(context, folders, allImages, isLoading)
            // On denial, turning off loading lets the no-permission message replace the spinner.
            false -> isLoading.value = false
            null -> {}
        }
    }

    Scaffold(
        topBar = {
            TopAppBar(title = { Text("选择图片") }, navigationIcon = { ImagePickerNavigationIcon(navController)() })
        }
    ) { padding ->
        Column(modifier = Modifier.fillMaxSize().padding(padding)) {
            LazyRow(
                contentPadding = PaddingValues(horizontal = 12.dp, vertical = 8.dp),
                horizontalArrangement = Arrangement.spacedBy(8.dp)
            ) {
                // The "all" chip comes first and is passed the shared selection and image states.
                item { AllFolderChip(selectedFolder, allImages)(this) }
                items(folders.value.size) { i ->
                    val folder = folders.value[i]
                    // Selection is compared by folder name, so folders sharing a name highlight
                    // and filter together.
                    val isSelected = selectedFolder.value == folder.name
                    FilterChip(
                        selected = isSelected,
                        onClick = FolderChipClick(isSelected, folder, selectedFolder),
                        label = { FolderChipLabel(folder)() },
                        shape = RoundedCornerShape(10.dp),
                        colors = FilterChipDefaults.filterChipColors(selectedContainerColor = lightPrimary, selectedLabelColor = Color.White)
                    )
                }
            }
            Box(modifier = Modifier.weight(1f)) {
                // A null selection keeps every image. Otherwise only images whose `folderName`
                // matches are kept.
                val items = allImages.value.filter { selectedFolder.value == null || it.folderName == selectedFolder.value }
                when {
                    // Checks run in order: loading, then denied, then empty, then the grid. A
                    // denied result therefore shows its message rather than "没有图片".
                    isLoading.value -> CircularProgressIndicator(Modifier.align(Alignment.Center), color = lightPrimary)
                    permissionGranted.value == false -> Text("没有读取图片的权限", Modifier.align(Alignment.Center))
                    items.isEmpty() -> Text("没有图片", Modifier.align(Alignment.Center))
                    else -> LazyVerticalGrid(
                        columns = GridCells.Fixed(3),
                        contentPadding = PaddingValues(8.dp),
                        horizontalArrangement = Arrangement.spacedBy(4.dp),
                        verticalArrangement = Arrangement.spacedBy(4.dp)
                    ) {
                        // The cell content is built once per grid scope and invoked for each index
                        // of the filtered list.
                        val content = ImageItemContent(items, onImagePicked, navController)
                        items(items.size) { index -> content(this, index) }
                    }
                }
            }
        }
    }
}
