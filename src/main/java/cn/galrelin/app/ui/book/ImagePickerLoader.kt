package cn.galrelin.app.ui.book

import android.content.Context

import androidx.compose.runtime.MutableState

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
        // Loading ends only after both lists are set, and only if loadImages invokes this
        // callback.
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
