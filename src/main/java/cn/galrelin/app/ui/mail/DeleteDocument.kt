package cn.galrelin.app.ui.mail

import androidx.compose.runtime.MutableState

import cn.galrelin.app.data.local.entity.DocumentEntity
import cn.galrelin.app.data.repository.DocumentRepository

import java.io.File

internal suspend fun DocumentRepository . deleteDocument ( showDeleteDoc : MutableState < DocumentEntity ? > ) {
        // A second tap's call may come after the first has cleared the state: then nothing is left to do.
        val doc = showDeleteDoc.value ?: return
val file = File(doc.filePath)
// The file goes first; a false result from delete() is ignored and the record is still removed.
if ( file . exists ( ) ) {
        file . delete ( ) }
delete ( doc )
showDeleteDoc.value = null
}
