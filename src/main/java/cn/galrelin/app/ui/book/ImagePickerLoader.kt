/*
 * Queries MediaStore on the IO dispatcher for all external images, newest first. It then builds
 * one ImageFolder per bucket name and hands both lists to a callback. loadAllImages supplies a
 * callback that writes the lists into Compose states and clears the loading flag. That callback
 * runs on the calling coroutine's context after withContext returns.
 */
package cn.galrelin.app.ui.book

import android.content.ContentUris
import android.content.Context
import android.provider.MediaStore

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * 异步加载全部图片并写入状态。
 */
internal suspend fun loadAllImages(
    context: Context,
    folders: MutableState<List<ImageFolder>>,
    allImages: MutableState<List<ImageItem>>,
    isLoading: MutableState<Boolean>,
) {
    loadImages(context) { loadedFolders, loadedImages ->
        folders.value = loadedFolders
        allImages.value = loadedImages
        // Loading is marked done only after both lists are set, and if the query throws, it stays
        // true.
        isLoading.value = false
    }
}

/** 将加载结果分发给回调。 */
internal fun deliverResults(
    onResult: (folders: List<ImageFolder>, images: List<ImageItem>) -> Unit,
    folders: List<ImageFolder>,
    images: List<ImageItem>,
) {
    onResult(folders, images)
}

/** 从 MediaStore 读取全部图片（最新在前），按所在文件夹分组，文件夹按图片数量从多到少。 */
internal suspend fun loadImages(
    context: Context,
    onResult: (folders: List<ImageFolder>, images: List<ImageItem>) -> Unit,
) {
    val images = withContext(Dispatchers.IO) {
        val list = mutableListOf<ImageItem>()
        val projection = arrayOf(
            MediaStore.Images.Media._ID,
            MediaStore.Images.Media.BUCKET_DISPLAY_NAME,
            MediaStore.Images.Media.DATE_ADDED,
        )
        // A null cursor skips the loop, which gives empty image and folder lists.
        context.contentResolver.query(
            MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, null, null,
            "${MediaStore.Images.Media.DATE_ADDED} DESC",
        )?.use { cursor ->
            val idCol = cursor.getColumnIndexOrThrow(MediaStore.Images.Media._ID)
            val bucketCol = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.BUCKET_DISPLAY_NAME)
            val dateCol = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATE_ADDED)
            while (cursor.moveToNext()) {
                val uri = ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, cursor.getLong(idCol))
                // Images with no bucket name share a fallback folder name.
                list += ImageItem(uri, cursor.getString(bucketCol) ?: "其他", cursor.getLong(dateCol))
            }
        }
        list
    }
    // The list is newest first, so each folder's first image is its newest one.
    val folders = images.groupBy { it.folderName }
        .map { (name, items) -> ImageFolder(name, items.first().uri, items.size) }
        .sortedWith(DescendingFolderCountComparator)
    deliverResults(onResult, folders, images)
}
