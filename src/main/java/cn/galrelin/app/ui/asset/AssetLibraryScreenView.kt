/*
 * Shows one book's image assets as a three-column grid backed by AssetLibraryViewModel, loading
 * them when bookId is set. Adding goes through the in-app image picker: the picker stores its URI
 * in PickedImageHolder, and when this screen enters composition again a one-time effect reads it
 * and passes it to addAsset. Tapping an image puts its file name in AssetSelectedHolder and pops
 * back; the corner button only marks the asset, and deletion happens after the confirm dialog. Add
 * and delete results are shown as toasts.
 */
package cn.galrelin.app.ui.asset

import android.net.Uri
import android.widget.Toast
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.items
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.IconButton
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.navigation.NavController
import cn.galrelin.app.data.model.Asset
import cn.galrelin.app.ui.book.ROUTE_IMAGE_PICKER
import cn.galrelin.app.ui.chapter.AssetSelectedHolder
import cn.galrelin.app.ui.chapter.PickedImageHolder
import coil.compose.AsyncImage
import java.io.File
import cn.galrelin.app.ui.asset.ComposableSingletonsAssetLibraryScreen as Singletons

/**
 * 素材库：本书的插图。右上角添加（应用内选图），点图片即选中并返回（章节 / 设定条目编辑页插入它），
 * 角上的删除按钮删除素材。
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun AssetLibraryScreen(bookId: Long, navController: NavController, viewModel: AssetLibraryViewModel = hiltViewModel()) {
    // Used both for toasts and as the context handed to addAsset and deleteAsset.
    val context = LocalContext.current
    // A non-null value shows the confirm dialog at the bottom; every dialog button sets it back to
    // null.
    var deleteTarget by remember { mutableStateOf<Asset?>(null) }
    // The success flag is ignored, so success and failure both show only the message as a short
    // toast.
    val showResult: (Boolean, String) -> Unit = { _, msg -> Toast.makeText(context, msg, Toast.LENGTH_SHORT).show() }

    // Keyed on bookId, so the assets reload if the screen is reused for another book.
    LaunchedEffect(bookId) { viewModel.loadAssets(bookId) }
    // 从选图页返回时把选中的图片加入素材库
    LaunchedEffect(Unit) { PickedImageHolder.get()?.let { viewModel.addAsset(context, Uri.parse(it), showResult) } }

    // The add action opens the picker route, whose result comes back through PickedImageHolder
    // when this screen is shown again.
    Scaffold(
        topBar = {
            TopAppBar(
                title = Singletons.title,
                navigationIcon = { IconButton(onClick = { navController.popBackStack() }, content = Singletons.backIcon) },
                actions = { IconButton(onClick = { navController.navigate(ROUTE_IMAGE_PICKER) }, content = Singletons.addIcon) }
            )
        }
    ) { padding ->
        if (viewModel.assets.isEmpty()) {
            // The empty state also covers loading: while isLoading is true and the list is still
            // empty, a progress message replaces the hint.
            Box(modifier = Modifier.fillMaxSize().padding(padding), contentAlignment = Alignment.Center) {
                Text(if (viewModel.isLoading) "添加中…" else "还没有素材，点右上角添加")
            }
        } else {
            // Three fixed columns; each cell is made square by aspectRatio(1f) and separated by 6
            // dp gaps.
            LazyVerticalGrid(
                columns = GridCells.Fixed(3),
                modifier = Modifier.fillMaxSize().padding(padding),
                contentPadding = PaddingValues(8.dp),
                horizontalArrangement = Arrangement.spacedBy(6.dp),
                verticalArrangement = Arrangement.spacedBy(6.dp)
            ) {
                // Keying by asset id keeps each cell tied to its asset when items are added or
                // deleted.
                items(viewModel.assets, key = { it.id }) { asset ->
                    Box(
                        modifier = Modifier.aspectRatio(1f).clip(RoundedCornerShape(8.dp)).clickable {
                            // The file name is stored, not filePath; popBackStack then returns to
                            // the screen that opened the library.
                            AssetSelectedHolder.set(asset.fileName)
                            navController.popBackStack()
                        }
                    ) {
                        // The image is loaded from its local file path and cropped to fill the
                        // square cell.
                        AsyncImage(model = File(asset.filePath), contentDescription = asset.originalName, modifier = Modifier.fillMaxSize(), contentScale = ContentScale.Crop)
                        // Tapping the corner button only marks the asset for deletion; nothing is
                        // removed until the dialog is confirmed.
                        IconButton(
                            onClick = { deleteTarget = asset },
                            modifier = Modifier.align(Alignment.TopEnd).padding(4.dp).size(28.dp).background(Color.Black.copy(alpha = 0.4f), CircleShape),
                            content = Singletons.deleteIcon
                        )
                    }
                }
            }
        }
    }

    // Confirm calls deleteAsset and then clears the target; dismissing or cancelling clears it
    // without deleting.
    deleteTarget?.let { asset ->
        AlertDialog(
            onDismissRequest = { deleteTarget = null },
            title = Singletons.deleteDialogTitle,
            text = { Text("确定删除「${asset.originalName}」吗？") },
            confirmButton = { TextButton(onClick = { viewModel.deleteAsset(context, asset, showResult); deleteTarget = null }, content = Singletons.deleteConfirmLabel) },
            dismissButton = { TextButton(onClick = { deleteTarget = null }, content = Singletons.deleteCancelLabel) }
        )
    }
}
