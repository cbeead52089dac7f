/*
 * Copies a picked image from its content URI into a cache file. Then, on the main thread, it
 * clears the processing flag and navigates to the crop route with that file's URI.
 */
package cn.galrelin.app.ui.book

import android.content.Context
import android.net.Uri
import androidx.compose.runtime.MutableState
import androidx.navigation.NavController
import java.io.File
import java.io.FileOutputStream
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class CopyImageToCache(
    private val uriStr: String,
    private val context: Context,
    private val navController: NavController,
    private val isProcessingImage: MutableState<Boolean>,
) {
    suspend operator fun invoke() {
        val uri = Uri.parse(uriStr)
        // The millisecond timestamp keeps successive copies apart in the cache directory.
        val crop = File(context.cacheDir, "crop_source_${System.currentTimeMillis()}.jpg")
        // When openInputStream returns null, the copy is skipped but the main-thread steps below
        // still run.
        context.contentResolver.openInputStream(uri)?.use { input ->
            FileOutputStream(crop).use { input.copyTo(it) }
        }
        withContext(Dispatchers.Main) {
            isProcessingImage.value = false
            // Encoding the file URI keeps its slashes from being read as extra route segments.
            navController.navigate("crop/${Uri.encode(Uri.fromFile(crop).toString())}")
        }
    }
}
