/*
 * Reads a .we archive from a content URI, finds its manifest.json entry and turns the book JSON
 * inside it into an ImportResult of unsaved model objects. The zip is used only to locate and read
 * the manifest, and all later parsing works on the in-memory string. A missing stream, a missing
 * manifest, a wrong format tag or any exception while reading or parsing all yield null.
 */
package cn.galrelin.app.domain.service.import_impl

import android.content.Context
import android.net.Uri
import cn.galrelin.app.data.model.Book
import cn.galrelin.app.data.model.Chapter
import cn.galrelin.app.data.model.SettingEntry
import cn.galrelin.app.data.model.Volume
import cn.galrelin.app.data.model.WikiEntry
import org.json.JSONArray
import org.json.JSONObject
import java.util.zip.ZipInputStream

object ImportService {

    // ─── .we 导入 ────────────────────────────────────

    suspend fun importWe(context: Context, uri: Uri): ImportResult? = try {
        val inputStream = context.contentResolver.openInputStream(uri) ?: return null
        val zipIn = ZipInputStream(inputStream)

        var manifestContent: String? = null
        try {
            // Entries are scanned in archive order, and the search stops at the first one named
            // exactly manifest.json; the contents of other entries are skipped.
            var entry = zipIn.nextEntry
            while (entry != null) {
                if (entry.name == "manifest.json") {
                    // The reader stops at the end of the current entry, so only the manifest bytes
                    // are decoded, as UTF-8.
                    manifestContent = zipIn.bufferedReader().readText()
                    break
                }
                zipIn.closeEntry()
                entry = zipIn.nextEntry
            }
        } finally {
            // Closing the zip stream also closes the content resolver stream, also when an
            // entry cannot be read.
            zipIn.close()
        }

        if (manifestContent == null) return null
        val manifest = JSONObject(manifestContent)
        // The format tag must match exactly, and a missing tag reads as an empty string, so it is
        // rejected too.
        if (manifest.optString("format") != "galrelin.we") return null

        // Unlike the optional fields below, the book object is required: getJSONObject throws when
        // it is absent, and the catch turns that into null.
        val bookObj = manifest.getJSONObject("book")
        val book = Book(
            title = bookObj.optString("title", ""),
            author = bookObj.optString("author", ""),
            description = bookObj.optString("description", ""),
            categoryId = null
        )
        // The category travels as a name, not an id, so categoryId on the book stays null.
        val categoryName = bookObj.optString("category", "")

        val volumes = mutableListOf<Volume>()
        val chapters = mutableListOf<Chapter>()

        // Missing arrays count as empty, so a manifest holding only a book title still imports.
        val volumesArr = bookObj.optJSONArray("volumes") ?: JSONArray()
        for (vi in 0 until volumesArr.length()) {
            val volObj = volumesArr.getJSONObject(vi)
            // When sortOrder is absent, the position in the array is used; for example, the third
            // volume gets 2.
            volumes.add(
                Volume(
                    bookId = 0L,
                    title = volObj.optString("title", ""),
                    sortOrder = volObj.optInt("sortOrder", vi)
                )
            )

            // Chapters of every volume go into one flat list in volume order, and each carries a
            // bookId and volumeId of 0L, like the volumes themselves.
            val chaptersArr = volObj.optJSONArray("chapters") ?: JSONArray()
            for (ci in 0 until chaptersArr.length()) {
                val chObj = chaptersArr.getJSONObject(ci)
                // Absent timestamps default to the time of parsing, read separately for createdAt
                // and updatedAt.
                chapters.add(
                    Chapter(
                        bookId = 0L,
                        volumeId = 0L,
                        title = chObj.optString("title", ""),
                        content = chObj.optString("content", ""),
                        wordCount = chObj.optInt("wordCount", 0),
                        sortOrder = chObj.optInt("sortOrder", ci),
                        isDraft = chObj.optBoolean("isDraft", false),
                        createdAt = chObj.optLong("createdAt", System.currentTimeMillis()),
                        updatedAt = chObj.optLong("updatedAt", System.currentTimeMillis())
                    )
                )
            }
        }

        val settings = mutableListOf<SettingEntry>()
        val settingsArr = bookObj.optJSONArray("settingEntries") ?: JSONArray()
        for (i in 0 until settingsArr.length()) {
            // mindMapData is read only when it is present and not JSON null, so both of those
            // cases become Kotlin null rather than a string.
            val sObj = settingsArr.getJSONObject(i)
            settings.add(
                SettingEntry(
                    bookId = 0L,
                    title = sObj.optString("title", ""),
                    content = sObj.optString("content", ""),
                    mindMapData = if (sObj.has("mindMapData") && !sObj.isNull("mindMapData")) sObj.getString("mindMapData") else null,
                    sortOrder = sObj.optInt("sortOrder", i),
                    createdAt = sObj.optLong("createdAt", System.currentTimeMillis()),
                    updatedAt = sObj.optLong("updatedAt", System.currentTimeMillis())
                )
            )
        }

        val wikiEntries = mutableListOf<WikiEntry>()
        val wikiArr = bookObj.optJSONArray("wikiEntries") ?: JSONArray()
        for (i in 0 until wikiArr.length()) {
            val wObj = wikiArr.getJSONObject(i)
            wikiEntries.add(
                WikiEntry(
                    bookId = 0L,
                    category = wObj.optString("category", ""),
                    title = wObj.optString("title", ""),
                    content = wObj.optString("content", ""),
                    sortOrder = wObj.optInt("sortOrder", i),
                    createdAt = wObj.optLong("createdAt", System.currentTimeMillis()),
                    updatedAt = wObj.optLong("updatedAt", System.currentTimeMillis())
                )
            )
        }

        ImportResult(book, volumes, chapters, settings, categoryName, wikiEntries)
    } catch (e: Exception) {
        null
    }

}
