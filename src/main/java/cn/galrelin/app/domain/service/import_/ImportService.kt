/*
 * Reads a zip archive from a content Uri and rebuilds one book in the database through the
 * repositories passed in. The work runs in one pass: unzip the manifest, cover and images into
 * memory, insert the book and set its category, and write the images under filesDir. It then
 * inserts volumes with their chapters and the mind maps, refreshes stats and cover, and adds
 * assets, wiki entries and wiki relations. Images must be on disk before the asset and wiki cover
 * checks look for them. Wiki entries must be inserted before relations map titles to ids.
 */
package cn.galrelin.app.domain.service.import_

import android.content.Context
import android.net.Uri

import cn.galrelin.app.data.model.Asset
import cn.galrelin.app.data.model.Book
import cn.galrelin.app.data.model.Category
import cn.galrelin.app.data.model.Chapter
import cn.galrelin.app.data.model.MindMap
import cn.galrelin.app.data.model.Volume
import cn.galrelin.app.data.model.WikiEntry
import cn.galrelin.app.data.repository.AssetRepository
import cn.galrelin.app.data.repository.BookRepository
import cn.galrelin.app.data.repository.CategoryRepository
import cn.galrelin.app.data.repository.ChapterRepository
import cn.galrelin.app.data.repository.MindMapRepository
import cn.galrelin.app.data.repository.VolumeRepository
import cn.galrelin.app.data.repository.WikiEntryRepository
import cn.galrelin.app.data.repository.WikiRelationRepository
import cn.galrelin.app.domain.service.typesetting.TypesettingService

import java.io.File
import java.io.FileOutputStream
import java.util.zip.ZipInputStream

import org.json.JSONObject

/**
 * Stateless holder; every call works only on its arguments, so concurrent imports share nothing
 * here except the files directory.
 */
object ImportService {

    suspend fun importFromUri(
        context: Context,
        uri: Uri,
        bookRepository: BookRepository,
        volumeRepository: VolumeRepository,
        chapterRepository: ChapterRepository,
        mindMapRepository: MindMapRepository,
        categoryRepository: CategoryRepository,
        assetRepository: AssetRepository,
        wikiEntryRepository: WikiEntryRepository,
        wikiRelationRepository: WikiRelationRepository
    ): ImportResult {
        // A null stream from the resolver becomes an exception before anything is read or
        // inserted.
        val inputStream = context.contentResolver.openInputStream(uri)
            ?: throw Exception("无法读取文件")

        // Every wanted entry is buffered fully in memory before any database write, so an
        // unreadable archive fails with nothing stored.
        val zipStream = ZipInputStream(inputStream)
        var manifest: JSONObject? = null
        var coverBytes: ByteArray? = null
        val imageBytes = mutableMapOf<String, ByteArray>()

        try {
            var entry = zipStream.nextEntry
            while (entry != null) {
                when {
                    entry.name == "manifest.json" -> {
                        // The reader is deliberately not closed, because closing it would close
                        // the zip stream and end the loop; readText stops at the end of the
                        // current entry.
                        val content = zipStream.bufferedReader().readText()
                        manifest = JSONObject(content)
                    }
                    // Only this exact name is taken as the cover; any other file outside
                    // assets/images is skipped.
                    entry.name == "assets/cover.jpg" -> {
                        coverBytes = zipStream.readBytes()
                    }
                    entry.name.startsWith("assets/images/") -> {
                        val name = entry.name.removePrefix("assets/images/")
                        // Names keep any subfolders after the prefix, and a repeated name
                        // overwrites the earlier bytes.
                        imageBytes[name] = zipStream.readBytes()
                    }
                }
                // Skips whatever of the entry was not read, so ignored entries cost no parsing.
                zipStream.closeEntry()
                entry = zipStream.nextEntry
            }
        } finally {
            // Closed also when an entry or the manifest cannot be read
            zipStream.close()
            inputStream.close()
        }

        // Checked only after the stream is closed, so a missing manifest still releases the file.
        val json = manifest ?: throw Exception("无效的 .we 文件：缺少 manifest.json")

        // getJSONObject throws when the manifest has no book object; by then nothing has been
        // inserted.
        val bookJson = json.getJSONObject("book")

        val book = Book(
            title = bookJson.optString("title", "导入作品"),
            author = bookJson.optString("author", ""),
            description = bookJson.optString("description", ""),
            coverImagePath = null
        )

        // The returned id keys every later row and the per-book image folder.
        val bookId = bookRepository.insert(book)

        // The exporter writes the category by name; it is looked up or created. A missing or blank
        // name puts the book in the uncategorized category.
        val catName = bookJson.optString("category", "").trim()
        // Category ids come either from the uncategorized helper, an existing category with the
        // same trimmed name, or a newly inserted one.
        val catId = if (catName.isEmpty()) {
            categoryRepository.ensureUncategorized()
        } else {
            categoryRepository.getByName(catName)?.id ?: categoryRepository.insert(Category(name = catName))
        }
        // The book is read back and updated rather than built with the category, and the update is
        // skipped if the read returns null.
        val bookForCat = bookRepository.getById(bookId)
        if (bookForCat != null) {
            bookRepository.update(bookForCat.copy(categoryId = catId))
        }

        var coverPath: String? = null
        if (coverBytes != null) {
            // The timestamp makes each import write a new cover file instead of replacing an
            // earlier one.
            val coverFile = File(context.filesDir, "cover_${System.currentTimeMillis()}.jpg")
            FileOutputStream(coverFile).use { it.write(coverBytes) }
            coverPath = coverFile.absolutePath
        }

        if (imageBytes.isNotEmpty()) {
            // The folder is keyed by the new book id, so two imports of the same archive never
            // share image files.
            val imagesDir = File(context.filesDir, "book_images/${bookId}")
            if (!imagesDir.exists()) imagesDir.mkdirs()
            imageBytes.forEach { (name, bytes) ->
                val file = File(imagesDir, name)
                try {
                    // 跳过指向图片目录之外的条目
                    if (file.canonicalPath.startsWith(imagesDir.canonicalPath + File.separator)) {
                        // A failed write only loses that one image; later assets and wiki covers
                        // simply do not find it.
                        FileOutputStream(file).use { it.write(bytes) }
                    }
                } catch (e: Exception) {
                    // 忽略
                }
            }
        }

        // These lists feed only the returned result, not the database.
        val volumes = mutableListOf<Volume>()
        val chapters = mutableListOf<Chapter>()
        val mindMaps = mutableListOf<MindMap>()
        val assets = mutableListOf<Asset>()
        val wikiEntries = mutableListOf<WikiEntry>()

        val volumesArray = bookJson.optJSONArray("volumes")
        if (volumesArray != null) {
            for (i in 0 until volumesArray.length()) {
                val volumeJson = volumesArray.getJSONObject(i)
                val volume = Volume(
                    bookId = bookId,
                    title = volumeJson.optString("title", "未命名卷"),
                    sortOrder = volumeJson.optInt("sortOrder", i)
                )
                val volumeId = volumeRepository.insert(volume)

                val chaptersArray = volumeJson.optJSONArray("chapters")
                if (chaptersArray != null) {
                    for (j in 0 until chaptersArray.length()) {
                        val chapterJson = chaptersArray.getJSONObject(j)
                        val content = chapterJson.optString("content", "")
                        val chapter = Chapter(
                            bookId = bookId,
                            volumeId = volumeId,
                            title = chapterJson.optString("title", "未命名章节"),
                            content = content,
                            wordCount = TypesettingService.countWords(content),
                            sortOrder = chapterJson.optInt("sortOrder", j),
                            isDraft = chapterJson.optBoolean("isDraft", false),
                            createdAt = chapterJson.optLong("createdAt", System.currentTimeMillis()),
                            updatedAt = chapterJson.optLong("updatedAt", System.currentTimeMillis())
                        )
                        val chapterId = chapterRepository.insert(chapter)
                        // The result copy holds only id, book, volume and title; content and
                        // counts stay at their defaults.
                        chapters.add(
                            Chapter(
                                id = chapterId,
                                bookId = bookId,
                                volumeId = volumeId,
                                title = chapterJson.optString("title", "")
                            )
                        )
                    }
                }
                // Runs after all chapters of the volume are in, so the stats cover them; the
                // volume is then reread to return those figures.
                volumeRepository.updateStats(volumeId)
                volumes.add(
                    volumeRepository.getById(volumeId)
                        ?: Volume(id = volumeId, bookId = bookId, title = volumeJson.optString("title", ""))
                )
            }
        }

        // 导入思维导图（兼容新旧 key）
        var mindMapsArray = bookJson.optJSONArray("mindMaps")
        if (mindMapsArray == null) {
            // Falls back to the settingEntries key when mindMaps is absent.
            mindMapsArray = bookJson.optJSONArray("settingEntries")
        }
        if (mindMapsArray != null) {
            for (i in 0 until mindMapsArray.length()) {
                val mindMapJson = mindMapsArray.getJSONObject(i)
                // Entries whose mindMapData is missing, null or blank are dropped, but the skipped
                // index still counts toward later default sort orders.
                val dataRaw = if (mindMapJson.has("mindMapData") && !mindMapJson.isNull("mindMapData")) mindMapJson.getString("mindMapData") else null
                if (dataRaw != null && dataRaw.isNotBlank()) {
                    val mindMapTitle = mindMapJson.optString("title", "未命名思维导图")
                    val mindMap = MindMap(
                        bookId = bookId,
                        title = mindMapTitle,
                        mindMapData = dataRaw,
                        sortOrder = mindMapJson.optInt("sortOrder", i)
                    )
                    val mindMapId = mindMapRepository.insert(mindMap)
                    mindMaps.add(MindMap(id = mindMapId, bookId = bookId, title = mindMapTitle))
                }
            }
        }

        // Called after every chapter is inserted so the book totals include them.
        bookRepository.updateStats(bookId)
        // If the reread fails, a bare Book with only the id stands in for the result.
        var updatedBook = bookRepository.getById(bookId) ?: Book(id = bookId)

        if (coverPath != null) {
            // The cover is applied to the freshly read copy, so this update keeps the stats just
            // computed.
            updatedBook = updatedBook.copy(coverImagePath = coverPath)
            bookRepository.update(updatedBook)
        }

        // 导入资产元数据
        val assetsArray = bookJson.optJSONArray("assets")
        if (assetsArray != null) {
            for (i in 0 until assetsArray.length()) {
                val assetJson = assetsArray.getJSONObject(i)
                val fileName = assetJson.optString("fileName", "")
                val originalName = assetJson.optString("originalName", fileName)
                val fileSize = assetJson.optLong("fileSize", 0)
                val mimeType = assetJson.optString("mimeType", "image/jpeg")
                val createdAt = assetJson.optLong("createdAt", System.currentTimeMillis())

                // The same folder the image step wrote to.
                val bookImagesDir = File(context.filesDir, "book_images/$bookId")
                val imageFile = File(bookImagesDir, fileName)
                // Only files that exist inside the folder get an asset row; an empty fileName
                // resolves to the folder itself, which lacks the trailing separator, so it is
                // skipped.
                if (imageFile.canonicalPath.startsWith(bookImagesDir.canonicalPath + File.separator) && imageFile.exists()) {
                    val asset = Asset(
                        bookId = bookId,
                        fileName = fileName,
                        originalName = originalName,
                        filePath = imageFile.absolutePath,
                        fileSize = fileSize,
                        mimeType = mimeType,
                        createdAt = createdAt
                    )
                    val assetId = assetRepository.insert(asset)
                    assets.add(asset.copy(id = assetId))
                }
            }
        }

        // 导入百科条目
        val titleToId = mutableMapOf<String, Long>()
        val wikiArray = bookJson.optJSONArray("wikiEntries")
        if (wikiArray != null) {
            for (i in 0 until wikiArray.length()) {
                val wikiJson = wikiArray.getJSONObject(i)
                // The exported cover path names the old book's folder; the image itself came in
                // with this book's images under the same file name.
                val coverFile = File(context.filesDir, "book_images/$bookId/" + File(wikiJson.optString("coverImagePath", "")).name)
                val entry = WikiEntry(
                    bookId = bookId,
                    category = wikiJson.optString("category", ""),
                    title = wikiJson.optString("title", "未命名条目"),
                    coverImagePath = if (coverFile.isFile) coverFile.absolutePath else null,
                    summary = wikiJson.optString("summary", ""),
                    infoItems = wikiJson.optString("infoItems", ""),
                    content = wikiJson.optString("content", ""),
                    sortOrder = wikiJson.optInt("sortOrder", i)
                )
                val entryId = wikiEntryRepository.insert(entry)
                titleToId[entry.title] = entryId
                wikiEntries.add(
                    WikiEntry(
                        id = entryId,
                        bookId = bookId,
                        category = wikiJson.optString("category", ""),
                        title = entry.title
                    )
                )
            }
        }

        // 导入百科关联
        val relationsArray = bookJson.optJSONArray("wikiRelations")
        // The export lists each relation with its mirror row, and insert writes the mirror again,
        // so one relation is inserted per pair of entries.
        val importedPairs = mutableSetOf<Pair<Long, Long>>()
        if (relationsArray != null) {
            for (i in 0 until relationsArray.length()) {
                val relJson = relationsArray.getJSONObject(i)
                val fromTitle = relJson.optString("fromEntryTitle", "")
                val toTitle = relJson.optString("toEntryTitle", "")
                val fromId = titleToId[fromTitle]
                val toId = titleToId[toTitle]
                // The pair is stored smaller id first, so rows (7, 3) and (3, 7) both become (3,
                // 7) and only the first is inserted, with its label; relations naming an unknown
                // title are dropped.
                if (fromId != null && toId != null && importedPairs.add(minOf(fromId, toId) to maxOf(fromId, toId))) {
                    val label = relJson.optString("label", "")
                    wikiRelationRepository.insert(fromId, toId, label)
                }
            }
        }

        // The book here reflects the refreshed stats and the cover, but wiki and asset rows are
        // returned only in their own lists.
        return ImportResult(
            book = updatedBook,
            volumes = volumes,
            chapters = chapters,
            mindMaps = mindMaps,
            assets = assets,
            wikiEntries = wikiEntries
        )
    }

    /**
     * Summary of what one import created, holding the trimmed copies built above rather than full
     * rows.
     */
    data class ImportResult(
        val book: Book,
        val volumes: List<Volume>,
        val chapters: List<Chapter>,
        val mindMaps: List<MindMap>,
        val assets: List<Asset>,
        val wikiEntries: List<WikiEntry>
    )
}
