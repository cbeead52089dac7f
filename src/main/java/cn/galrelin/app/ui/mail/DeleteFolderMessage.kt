package cn.galrelin.app.ui.mail

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState

import cn.galrelin.app.data.local.entity.DocumentFolderEntity

/**
 * A confirmation dialog body that warns the user about the irreversible deletion
 * of the folder and all its contents.
 *
 * @param showDeleteFolderState narrowed state holding the folder to delete
 */
internal class DeleteFolderMessage(
    private val showDeleteFolderState: MutableState<DocumentFolderEntity?>
) {
    @Composable
    operator fun invoke() {
        // Reads the folder with !!, so this must only compose while the state holds a folder.
        // Composing after it is cleared throws.
        Text(
            "确定要删除文件夹「${
                showDeleteFolderState.value!!.name
            }」及其所有内容吗？此操作不可撤销。",
        )
    }
}
