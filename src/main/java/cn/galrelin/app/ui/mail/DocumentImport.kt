/*
 * Copies a document picked through a content URI into the app's private "documents" directory and
 * records it in the repository under the current folder. The name comes from the provider's
 * display name when one is given. A duplicate name in the same folder gets a millisecond stamp,
 * and a clash in the shared directory gets a stamp prefix on the stored file. The type is guessed
 * from the extension, and the size is read after copying. Any exception ends the import silently.
 */
package cn.galrelin.app.ui.mail

import android.content.Context
import android.net.Uri
import androidx.compose.runtime.MutableState
import cn.galrelin.app.data.local.entity.DocumentEntity
import cn.galrelin.app.data.repository.DocumentRepository
import java.io.File

suspend fun importDocument(
    uri: Uri,
    context: Context,
    documentRepo: DocumentRepository,
    currentFolderId: MutableState<Long?>,
) {
    try {
        var fileName = uri.lastPathSegment ?: "document_${System.currentTimeMillis()}"
        // 尝试获取更友好的文件名
        context.contentResolver.query(uri, null, null, null, null)?.use { cursor ->
            if (cursor.moveToFirst()) {
                val nameIndex = cursor.getColumnIndex(android.provider.OpenableColumns.DISPLAY_NAME)
                if (nameIndex >= 0) {
                    fileName = cursor.getString(nameIndex)
                }
            }
        }

        // 检查同名
        val existing = documentRepo.getDocumentByNameAndFolder(fileName, currentFolderId.value)
        if (existing != null) {
            // "report.docx" becomes "report_<millis>.docx", and "report" becomes "report_<millis>".
            val stamped = "${fileName.substringBeforeLast(".")}_${System.currentTimeMillis()}"
            fileName = fileName.replaceBeforeLast(".", stamped, stamped)
        }

        // With no stream from the provider, it returns before creating any directory or file or
        // inserting a row.
        val inputStream = context.contentResolver.openInputStream(uri) ?: return
        val fileType = when {
            fileName.endsWith(".docx") -> "docx"
            // Any name not ending in ".docx" or ".doc", such as "notes.pdf", is recorded as "txt".
            fileName.endsWith(".doc") -> "doc"
            else -> "txt"
        }
        val docDir = File(context.filesDir, "documents")
        docDir.mkdirs()
        // 只取最后一段，防止名称中的路径分隔符跳出文档目录
        var docFile = File(docDir, File(fileName).name)
        // All folders share this directory: a document elsewhere may be stored under the same name.
        if (docFile.exists()) docFile = File(docDir, "${System.currentTimeMillis()}_${docFile.name}")
        inputStream.use { input ->
            docFile.outputStream().use { output -> input.copyTo(output) }
        }
        // The stored name and the file on disk can differ, since only the file may carry the
        // timestamp prefix.
        documentRepo.insert(
            DocumentEntity(
                name = fileName,
                folderId = currentFolderId.value,
                filePath = docFile.absolutePath,
                fileType = fileType,
                fileSize = docFile.length(),
            )
        )
    } catch (e: Exception) {
        // 导入失败时静默忽略
    }
}
