/*
 * Runs the asset library screen for one book. loadAssets sets currentBookId and mirrors the
 * repository's per-book flow into the Compose state assets. addAsset copies a picked image into
 * internal storage and records it, and deleteAsset removes the stored file and then the record.
 * Both report back through onResult with a success flag and a message. currentBookId is 0 until
 * loadAssets runs, and addAsset reads it for both the folder and the new asset's bookId, so
 * loadAssets must be called first.
 */
package cn.galrelin.app.ui.asset

import android.content.Context
import android.net.Uri
import android.provider.OpenableColumns
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import cn.galrelin.app.data.model.Asset
import cn.galrelin.app.data.repository.AssetRepository
import dagger.hilt.android.lifecycle.HiltViewModel
import java.io.File
import java.io.FileOutputStream
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * 素材库页面 ViewModel
 */
@HiltViewModel
class AssetLibraryViewModel @Inject constructor(
    private val assetRepository: AssetRepository
) : ViewModel() {

    var assets by mutableStateOf<List<Asset>>(emptyList())
        private set

    var isLoading by mutableStateOf(false)
        private set

    /**
     * Read by addAsset when its coroutine runs, so a book switch made just before an add puts the
     * file and record under the newer id.
     */
    private var currentBookId: Long = 0L
    private var loadJob: Job? = null

    fun loadAssets(bookId: Long) {
        currentBookId = bookId
        // The previous book's collector stops, so only this book's list lands in assets.
        loadJob?.cancel()
        loadJob = viewModelScope.launch {
            // collectLatest writes each list the flow emits into assets, so assets changes
            // whenever that flow emits again.
            assetRepository.getByBook(bookId).collectLatest { assetList ->
                assets = assetList
            }
        }
    }

    /**
     * 从 Uri 添加图片素材
     */
    fun addAsset(context: Context, uri: Uri, onResult: (Boolean, String) -> Unit) {
        viewModelScope.launch {
            isLoading = true
            try {
                val filesDir = context.filesDir
                // Each book gets its own folder, for example filesDir/book_images/7 for book 7;
                // mkdirs also creates book_images if it is missing.
                val assetsDir = File(filesDir, "book_images/$currentBookId")
                if (!assetsDir.exists()) {
                    assetsDir.mkdirs()
                }

                // Generate unique file name
                val fileName = "img_${System.currentTimeMillis()}.jpg"
                val destinationFile = File(assetsDir, fileName)

                // Copy from Uri to internal storage; the copy and the provider calls run off the
                // main thread.
                withContext(Dispatchers.IO) {
                    context.contentResolver.openInputStream(uri)?.use { input ->
                        FileOutputStream(destinationFile).use { output ->
                            input.copyTo(output)
                        }
                    }
                }

                // If the provider reports no type, the asset is stored as image/jpeg; if no
                // display name is found, originalName becomes the generated img_ name.
                val mimeType = withContext(Dispatchers.IO) { context.contentResolver.getType(uri) } ?: "image/jpeg"
                val originalName = withContext(Dispatchers.IO) { getFileNameFromUri(context, uri) } ?: fileName

                // fileSize is read only after the IO copy has finished, so it is the size of the
                // copied file.
                val asset = Asset(
                    bookId = currentBookId,
                    fileName = fileName,
                    originalName = originalName,
                    filePath = destinationFile.absolutePath,
                    fileSize = destinationFile.length(),
                    mimeType = mimeType
                )
                assetRepository.insert(asset)
                onResult(true, "素材已添加")
            } catch (e: Exception) {
                // Errors from creating the folder, copying, querying or inserting all land here,
                // and the exception message is added to the failure text.
                onResult(false, "添加素材失败: ${e.message}")
            } finally {
                // Runs on both success and failure, so the loading flag never stays set after an
                // add ends.
                isLoading = false
            }
        }
    }

    /**
     * 删除素材
     */
    fun deleteAsset(context: Context, asset: Asset, onResult: (Boolean, String) -> Unit) {
        viewModelScope.launch {
            try {
                // Delete file from storage
                val fileObj = File(asset.filePath)
                if (fileObj.exists()) {
                    // A file that is already gone is skipped, so the database row is still
                    // deleted; the result of delete() is not checked.
                    fileObj.delete()
                }
                // Delete from DB
                assetRepository.delete(asset)
                onResult(true, "素材已删除")
            } catch (e: Exception) {
                onResult(false, "删除素材失败: ${e.message}")
            }
        }
    }

    /**
     * Returns the DISPLAY_NAME from the first row, or null when there is no cursor, no rows, no
     * such column or any exception.
     */
    private fun getFileNameFromUri(context: Context, uri: Uri): String? {
        return try {
            val cursor = context.contentResolver.query(uri, null, null, null, null)
            cursor?.use {
                if (it.moveToFirst()) {
                    val index = it.getColumnIndex(OpenableColumns.DISPLAY_NAME)
                    if (index >= 0) {
                        // This return leaves getFileNameFromUri from inside use, which still
                        // closes the cursor.
                        return it.getString(index)
                    }
                }
            }
            null
        } catch (e: Exception) {
            null
        }
    }
}
