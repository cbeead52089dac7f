/*
 * Shows the delete warning, naming the document held in showDeleteDoc.
 */
package cn.galrelin.app.ui.mail

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState

import cn.galrelin.app.data.local.entity.DocumentEntity

@Composable
internal fun DeleteWarningText(showDeleteDoc: MutableState<DocumentEntity?>) {
        // Throws if composed while showDeleteDoc is null.
        val doc = showDeleteDoc.value!!
Text ( "确定要删除文件「${doc.name}」吗？此操作不可撤销。" )
}
