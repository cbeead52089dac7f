/*
 * Exports a book as three files that share one base name: a plain-text file, a zip archive with a
 * .we extension holding a JSON manifest plus cover and image bytes, and a DOCX built by
 * DocxExportService. exportAll creates the three folders under the public Documents directory and
 * derives a date-plus-sequence base name from the files already there. It then calls the TXT, WE
 * and DOCX writers in that order and returns their absolute paths. exportTxtToInternal reuses the
 * TXT writer for a folder and name chosen by the caller. The TXT and WE writers build their text
 * or manifest fully in memory before writing it.
 */
package cn.galrelin.app.domain.service.export

import android.os.Environment
import cn.galrelin.app.data.model.Asset
import cn.galrelin.app.data.model.Book
import cn.galrelin.app.data.model.Chapter
import cn.galrelin.app.data.model.MindMap
import cn.galrelin.app.data.model.Volume
import cn.galrelin.app.data.model.WikiEntry
import cn.galrelin.app.data.model.WikiRelation
import java.io.File
import java.io.FileOutputStream
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.zip.ZipEntry
import java.util.zip.ZipOutputStream
import org.json.JSONArray
import org.json.JSONObject

object ExportService {

    /**
     * Holds the absolute paths of the three written files and of the book folder that contains
     * them.
     */
    data class ExportResult(
        val txtPath: String,
        val wePath: String,
        val docxPath: String,
        val baseDir: String
    )

    /**
     * 创建导出目录并生成三种格式文件
     * 目录结构: Documents/Galrelin/{书名}/we/, txt/, docx/
     * 文件名: {yyMMdd}{序号三位}.{ext}
     */
    suspend fun exportAll(
        book: Book,
        volumes: List<Volume>,
        chaptersMap: Map<Long, List<Chapter>>,
        mindMaps: List<MindMap>,
        categoryName: String,
        filesDir: File,
        assets: List<Asset> = emptyList(),
        wikiEntries: List<WikiEntry> = emptyList(),
        wikiRelations: List<WikiRelation> = emptyList()
    ): ExportResult {
        /**
         * The date has six digits, two each for year, month and day. It begins every base name and
         * is the filter used when collecting existing sequence numbers.
         */
        val dateFmt = SimpleDateFormat("yyMMdd", Locale.getDefault())
        val dateStr = dateFmt.format(Date())
        /**
         * Characters not allowed in file names become "_". A title made only of spaces trims to
         * empty, and files then go directly under Galrelin.
         */
        val safeTitle = book.title.replace(Regex("[/\\\\:*?\"<>|]"), "_").trim()

        // Documents/Galrelin/{书名}/we/, txt/, docx/
        val baseDir = File(
            Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS),
            "Galrelin/$safeTitle"
        )
        /**
         * The mkdirs result is ignored because it is also false when the folder already exists, so
         * existence is checked afterwards.
         */
        val weDir = File(baseDir, "we").also { it.mkdirs() }
        val txtDir = File(baseDir, "txt").also { it.mkdirs() }
        val docxDir = File(baseDir, "docx").also { it.mkdirs() }
        /**
         * Fails before any file is written when any of the three folders is still missing.
         */
        if (!weDir.exists() || !txtDir.exists() || !docxDir.exists()) {
            throw Exception("无法创建导出目录: ${baseDir.absolutePath}。请确认已授予存储权限。")
        }

        // 计算序号：we、txt、docx 目录下同日期文件的最大序号
        val existing = listOf(weDir, txtDir, docxDir).flatMap { dir -> dir.list { _, name -> name.startsWith(dateStr) }.orEmpty().asList() }
        /**
         * The sequence is the highest of today's numbers in the three folders plus one, so a file
         * left after an earlier one was deleted is never overwritten. With 001 deleted and 002
         * left, seq is 3 and baseName is dateStr + "003". padStart only pads, so a thousandth file
         * gets four digits.
         */
        val seq = (existing.mapNotNull { it.removePrefix(dateStr).substringBefore('.').toIntOrNull() }.maxOrNull() ?: 0) + 1
        /**
         * Existing names whose text between the date and the first dot is not a number are ignored
         * when computing seq. One seq serves all three formats, so the .txt, .we and .docx of one
         * export share this name; seq 7 gives dateStr + "007".
         */
        val baseName = dateStr + seq.toString().padStart(3, '0')

        // 导出 TXT
        val txtPath = exportToTxt(book, volumes, chaptersMap, txtDir, baseName)

        // 导出 WE (ZIP)
        val wePath = exportToWe(book, volumes, chaptersMap, mindMaps, categoryName,
            weDir, baseName, filesDir, assets, wikiEntries, wikiRelations)

        // 导出 DOCX
        val docxPath = DocxExportService.exportToDocx(book, volumes, chaptersMap, docxDir, baseName, filesDir)

        /**
         * baseDir is the book folder itself, not any of its three subfolders.
         */
        return ExportResult(txtPath, wePath, docxPath, baseDir.absolutePath)
    }

    /** 仅导出 TXT 到内部目录 */
    suspend fun exportTxtToInternal(
        book: Book,
        volumes: List<Volume>,
        chaptersMap: Map<Long, List<Chapter>>,
        targetDir: File,
        baseName: String
    ): String {
        // No date or sequence logic applies here, so an existing file with the given name in
        // targetDir is overwritten.
        return exportToTxt(book, volumes, chaptersMap, targetDir, baseName)
    }

    /**
     * Writes a title block, then each volume with a dashed rule, then its chapters. Each chapter
     * is its title, a blank line, the body and another blank line.
     */
    private suspend fun exportToTxt(
        book: Book,
        volumes: List<Volume>,
        chaptersMap: Map<Long, List<Chapter>>,
        targetDir: File,
        baseName: String
    ): String {
        val sb = StringBuilder()
        val separator = "=".repeat(40)
        sb.appendLine(separator)
        sb.appendLine(book.title)
        // The author line appears only when the author is non-empty.
        if (book.author.isNotEmpty()) {
            sb.appendLine("作者：${book.author}")
        }
        sb.appendLine(separator)
        sb.appendLine()

        // Volumes follow the order of the given list. A volume with no entry in chaptersMap still
        // gets its heading, with no chapters under it.
        volumes.forEach { volume ->
            sb.appendLine()
            sb.appendLine(volume.title)
            sb.appendLine("-".repeat(40))
            sb.appendLine()

            val chapters = chaptersMap[volume.id].orEmpty()
            chapters.forEach { chapter ->
                sb.appendLine(chapter.title)
                sb.appendLine()
                // Each [img:...] marker becomes the placeholder, so a body containing [img:a.png]
                // prints as [图片].
                val content = chapter.content.replace(Regex("""\[img:[^\]]+\]"""), "[图片]")
                sb.appendLine(content)
                sb.appendLine()
            }
        }

        val file = File(targetDir, "$baseName.txt")
        // toByteArray uses UTF-8 by default, and FileOutputStream truncates any file of the same
        // name.
        FileOutputStream(file).use { it.write(sb.toString().toByteArray()) }
        return file.absolutePath
    }

    /**
     * Builds a JSON manifest of the book, then zips it with the cover and every referenced image
     * or asset file that exists under the book's image folder.
     */
    private suspend fun exportToWe(
        book: Book,
        volumes: List<Volume>,
        chaptersMap: Map<Long, List<Chapter>>,
        mindMaps: List<MindMap>,
        categoryName: String,
        targetDir: File,
        baseName: String,
        filesDir: File,
        assets: List<Asset>,
        wikiEntries: List<WikiEntry>,
        wikiRelations: List<WikiRelation>
    ): String {
        // Collects names from two syntaxes, [img:name] and ![alt](path), keeping capture group 1.
        // The set lists a name used in many chapters only once.
        val images = mutableSetOf<String>()
        volumes.forEach { volume ->
            val chapters = chaptersMap[volume.id].orEmpty()
            chapters.forEach { chapter ->
                Regex("""\[img:([^\]]+)\]""").findAll(chapter.content).forEach { m ->
                    images.add(m.groupValues[1])
                }
                Regex("""!\[[^\]]*\]\(([^)]+)\)""").findAll(chapter.content).forEach { m ->
                    images.add(m.groupValues[1])
                }
            }
        }
        // Asset file names are looked up in the same book image folder as chapter images.
        val assetFinames = assets.map { it.fileName }.toSet()

        val manifest = JSONObject().apply {
            put("version", "1.0")
            put("format", "galrelin.we")
            // Epoch milliseconds at the moment the manifest is built.
            put("exportedAt", System.currentTimeMillis())
            put("book", JSONObject().apply {
                put("title", book.title)
                put("author", book.author)
                put("description", book.description)
                put("category", categoryName)
                // This entry name is written whether or not a cover entry is later added to the
                // archive.
                put("coverImage", "assets/cover.jpg")
                put("volumes", JSONArray().apply {
                    volumes.forEach { volume ->
                        put(JSONObject().apply {
                            put("title", volume.title)
                            put("sortOrder", volume.sortOrder)
                            put("chapters", JSONArray().apply {
                                val chapters = chaptersMap[volume.id].orEmpty()
                                chapters.forEach { chapter ->
                                    put(JSONObject().apply {
                                        put("title", chapter.title)
                                        put("content", chapter.content)
                                        put("sortOrder", chapter.sortOrder)
                                        put("wordCount", chapter.wordCount)
                                        put("isDraft", chapter.isDraft)
                                        put("createdAt", chapter.createdAt)
                                        put("updatedAt", chapter.updatedAt)
                                    })
                                }
                            })
                        })
                    }
                })
                put("mindMaps", JSONArray().apply {
                    mindMaps.forEach { mm ->
                        put(JSONObject().apply {
                            put("title", mm.title)
                            put("sortOrder", mm.sortOrder)
                            put("createdAt", mm.createdAt)
                            put("updatedAt", mm.updatedAt)
                            // mindMapData is left out entirely when it is null or blank, rather
                            // than stored as empty.
                            if (!mm.mindMapData.isNullOrBlank()) {
                                put("mindMapData", mm.mindMapData)
                            }
                        })
                    }
                })
                put("images", JSONArray().apply {
                    images.forEach { put(it) }
                })
                put("assets", JSONArray().apply {
                    assets.forEach { a ->
                        put(JSONObject().apply {
                            put("fileName", a.fileName)
                            put("originalName", a.originalName)
                            put("filePath", a.filePath)
                            put("fileSize", a.fileSize)
                            put("mimeType", a.mimeType)
                            put("createdAt", a.createdAt)
                        })
                    }
                })
                put("wikiEntries", JSONArray().apply {
                    wikiEntries.forEach { e ->
                        put(JSONObject().apply {
                            put("category", e.category)
                            put("title", e.title)
                            put("summary", e.summary)
                            put("infoItems", e.infoItems)
                            put("content", e.content)
                            put("sortOrder", e.sortOrder)
                            put("createdAt", e.createdAt)
                            put("updatedAt", e.updatedAt)
                            // coverImagePath, when present, is copied as stored and no file is
                            // packed for it.
                            if (!e.coverImagePath.isNullOrBlank()) put("coverImagePath", e.coverImagePath)
                        })
                    }
                })
                put("wikiRelations", JSONArray().apply {
                    wikiRelations.forEach { r ->
                        put(JSONObject().apply {
                            // Relations refer to entries by title because the manifest carries no
                            // entry ids. An id with no match gives "", and duplicate titles
                            // resolve to the first entry in list order.
                            put("fromEntryTitle", wikiEntries.firstOrNull { it.id == r.fromEntryId }?.title ?: "")
                            put("toEntryTitle", wikiEntries.firstOrNull { it.id == r.toEntryId }?.title ?: "")
                            put("label", r.label)
                        })
                    }
                })
            })
        }

        val file = File(targetDir, "$baseName.we")
        // use closes the zip and the file stream even when writing fails. The manifest is always
        // the first entry.
        ZipOutputStream(FileOutputStream(file)).use { zos ->
            zos.putNextEntry(ZipEntry("manifest.json"))
            // The JSON is indented by two spaces.
            zos.write(manifest.toString(2).toByteArray())
            zos.closeEntry()

            if (!book.coverImagePath.isNullOrBlank()) {
                // The cover is read from the stored path as is and always named cover.jpg,
                // whatever its real format.
                val coverFile = File(book.coverImagePath)
                if (coverFile.exists()) {
                    zos.putNextEntry(ZipEntry("assets/cover.jpg"))
                    zos.write(coverFile.readBytes())
                    zos.closeEntry()
                }
            }

            val imagesDir = File(filesDir, "book_images/${book.id}")
            // Canonical paths resolve ".." and links. A name such as "../other/x.png" that lands
            // outside imagesDir is skipped, as are missing files, without any error.
            val imagesBase = imagesDir.canonicalFile.toPath()
            (images + assetFinames).forEach { imgFileName ->
                val imgFile = File(imagesDir, imgFileName)
                val insideImagesDir = imgFile.canonicalFile.toPath().startsWith(imagesBase)
                if (insideImagesDir && imgFile.exists()) {
                    // Because images and asset names are joined as a set, a name found in both is
                    // written only once.
                    zos.putNextEntry(ZipEntry("assets/images/$imgFileName"))
                    zos.write(imgFile.readBytes())
                    zos.closeEntry()
                }
            }
        }
        // The returned path is the .we archive inside the we folder.
        return file.absolutePath
    }
}
