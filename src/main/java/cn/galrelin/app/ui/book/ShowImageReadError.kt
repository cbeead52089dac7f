/*
 * Handles a failed image read by clearing the processing flag and showing a short toast with the
 * exception message.
 */
package cn.galrelin.app.ui.book

import android.content.Context
import android.widget.Toast
import androidx.compose.runtime.MutableState

class ShowImageReadError(
    private val context: Context,
    private val e: Exception,
    private val isProcessingImage: MutableState<Boolean>,
) {
    operator fun invoke() {
        isProcessingImage.value = false
        // A null message appears as the text "null" through string interpolation.
        Toast.makeText(context, "读取图片失败: ${e.message}", Toast.LENGTH_SHORT).show()
    }
}
