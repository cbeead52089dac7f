/*
 * Holds the state behind a book's detail screen. The chosen book id drives two StateFlows, the
 * book and its volumes, and both query their repositories again whenever loadBook sets a new id.
 * Volume edits and book deletion are launched in viewModelScope and passed straight to the
 * repositories. The three export methods read the current book from book.value, gather its content
 * with one-shot first() reads, pass it to the export services and report back through the
 * exportResult and exportError Compose states. loadBook must have run, and book must be collected,
 * before any export can find a book.
 */
package cn.galrelin.app.ui.book

import android.content.Context
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import cn.galrelin.app.data.local.entity.DocumentEntity
import cn.galrelin.app.data.local.entity.DocumentFolderEntity
import cn.galrelin.app.data.model.Book
import cn.galrelin.app.data.model.MindMapData
import cn.galrelin.app.data.model.Volume
import cn.galrelin.app.data.repository.BookRepository
import cn.galrelin.app.data.repository.ChapterRepository
import cn.galrelin.app.data.repository.DocumentRepository
import cn.galrelin.app.data.repository.MindMapRepository
import cn.galrelin.app.data.repository.VolumeRepository
import cn.galrelin.app.data.repository.WikiEntryRepository
import cn.galrelin.app.data.repository.WikiRelationRepository
import cn.galrelin.app.di.RepositoryEntryPoint
import cn.galrelin.app.domain.service.export.DocxExportService
import cn.galrelin.app.domain.service.export.ExportService
import cn.galrelin.app.domain.service.export.MindMapPdfExportService
import dagger.hilt.android.EntryPointAccessors
import dagger.hilt.android.lifecycle.HiltViewModel
import dagger.hilt.android.qualifiers.ApplicationContext
import java.io.File
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch

/**
 * Hilt builds it with the application Context, which is not tied to any Activity. The category and
 * asset repositories are not injected; exportToLocal reaches them through an entry point instead.
 */
@HiltViewModel
class BookDetailViewModel @Inject constructor(
    @ApplicationContext private val appContext: Context,
    private val bookRepository: BookRepository,
    private val volumeRepository: VolumeRepository,
    private val chapterRepository: ChapterRepository,
    private val mindMapRepository: MindMapRepository,
    private val wikiEntryRepository: WikiEntryRepository,
    private val wikiRelationRepository: WikiRelationRepository,
    private val documentRepository: DocumentRepository
) : ViewModel() {

    var showAddVolumeDialog by mutableStateOf(false)
    
    // 导出结果状态
    var exportResult by mutableStateOf<String?>(null)
    /**
     * Each export sets only one of the two messages and leaves the other as it was, while
     * clearExportMessage resets both to null.
     */
    var exportError by mutableStateOf<String?>(null)
    
    /**
     * Starts at 0, which both derived flows treat as no book. A StateFlow ignores a value equal to
     * its current one, so calling loadBook again with the same id starts no new query.
     */
    private val bookIdFlow = MutableStateFlow(0L)

    /**
     * flatMapLatest cancels the query for the previous id when a new one arrives.
     * WhileSubscribed(5000) keeps the query running five seconds after the last collector leaves,
     * so a quick configuration change does not restart it. Any id of 0 or below yields null.
     */
    val book: StateFlow<Book?> = bookIdFlow.flatMapLatest { bookId ->
        if (bookId > 0L) bookRepository.getByIdFlow(bookId) else flowOf(null)
    }.stateIn(viewModelScope, SharingStarted.WhileSubscribed(5000), null)

    /**
     * Switches queries the same way as book, and for an id of 0 or below the list is empty.
     */
    val volumes: StateFlow<List<Volume>> = bookIdFlow.flatMapLatest { bookId ->
        if (bookId > 0L) volumeRepository.getByBook(bookId) else flowOf(emptyList())
    }.stateIn(viewModelScope, SharingStarted.WhileSubscribed(5000), emptyList())

    fun loadBook(bookId: Long) {
        bookIdFlow.value = bookId
    }

    /**
     * Uses the bookId argument rather than the id set by loadBook, so the caller chooses which
     * book gets the new volume.
     */
    fun addVolume(name: String, bookId: Long) {
        viewModelScope.launch {
            volumeRepository.insert(Volume(bookId = bookId, title = name))
        }
    }

    /**
     * Runs in viewModelScope, so it is cancelled if the view model is cleared before it finishes.
     */
    fun deleteBook(book: Book) {
        viewModelScope.launch {
            bookRepository.delete(book)
        }
    }

    /**
     * 导出整本书为 .we、.txt、.docx
     */
    fun exportToLocal() {
        viewModelScope.launch {
            try {
                // Because of WhileSubscribed, book.value holds a book only while something
                // collects book. With no collector, or before the first emission, it is null and
                // the export stops with the loading message.
                val currentBook = book.value ?: run {
                    exportError = "书籍信息加载中，请稍后重试"
                    return@launch
                }
                val volumes = volumeRepository.getByBook(currentBook.id).first()
                // Each volume's chapters are read one after another with first(). This gives a map
                // from volume id to that volume's current chapter list, and later chapter changes
                // do not reach this export.
                val chaptersMap = volumes.associate { it.id to chapterRepository.getByVolume(it.id).first() }
                val mindMaps = mindMapRepository.getByBook(currentBook.id).first()
                val wikiEntries = wikiEntryRepository.getByBook(currentBook.id).first()
                val wikiRelations = wikiRelationRepository.getRelationsByBookId(currentBook.id).first()
                // The category name and the assets come through the entry point, as the view model
                // is not given those repositories.
                val repos = EntryPointAccessors.fromApplication(appContext, RepositoryEntryPoint::class.java)
                // A book with no categoryId, or whose category is not found, gets an empty
                // category name.
                val categoryName = currentBook.categoryId?.let { repos.categoryRepository().getById(it)?.name }.orEmpty()
                val assets = repos.assetRepository().getByBookSync(currentBook.id)
                
                // 导出所有格式
                val result = ExportService.exportAll(
                    book = currentBook,
                    volumes = volumes,
                    chaptersMap = chaptersMap,
                    mindMaps = mindMaps,
                    categoryName = categoryName,
                    filesDir = appContext.filesDir,
                    assets = assets,
                    wikiEntries = wikiEntries,
                    wikiRelations = wikiRelations
                )
                
                exportResult = "已导出 .we、.txt、.docx 到 ${result.baseDir}"
            } catch (e: Exception) {
                // Any exception from the reads or the export lands here, and its message, which
                // may be null, is shown after the prefix.
                exportError = "导出失败: ${e.message}"
            }
        }
    }

    /**
     * 导出整本书到资料库
     */
    fun exportToLibrary() {
        viewModelScope.launch {
            try {
                val currentBook = book.value ?: run {
                    exportError = "书籍信息加载中，请稍后重试"
                    return@launch
                }
                val volumes = volumeRepository.getByBook(currentBook.id).first()
                val chaptersMap = volumes.associate { it.id to chapterRepository.getByVolume(it.id).first() }

                // 清理书名中文件名不允许的特殊字符
                val bookTitle = currentBook.title.replace(Regex("[/\\\\:*?\"<>|]"), "_").trim()

                // 查找或创建以书名命名的根目录
                var targetFolder = documentRepository.getRootFolderByName(bookTitle)

                // The root folder is looked up by the cleaned title, so two books whose titles
                // clean to the same text share one folder. When no folder exists, one is created
                // and then read back by its new id.
                if (targetFolder == null) {
                    // 创建以书名命名的根目录
                    val folderId = documentRepository.insertFolder(
                        DocumentFolderEntity(name = bookTitle, parentId = null)
                    )
                    targetFolder = documentRepository.getFolderById(folderId)
                }

                if (targetFolder != null) {
                    // 导出 .docx 格式到以书名命名的文件夹
                    val internalDocDir = File(appContext.filesDir, "documents")
                    // Both files go into filesDir/documents and are recorded under this folder;
                    // mkdirs does nothing when the directory already exists.
                    internalDocDir.mkdirs()
                    // Joins the cleaned title and the current time in milliseconds. For example,
                    // the title " Saga: Part 1 " has its colon replaced and its ends trimmed to
                    // "Saga_ Part 1", then gets "_" and the millisecond count appended.
                    val exportBaseName = "${bookTitle}_${System.currentTimeMillis()}"
                    // The service returns the path of the file it wrote. A record is added only if
                    // that file exists, and its size is taken from the file on disk.
                    val docxPath = DocxExportService.exportToDocx(currentBook, volumes, chaptersMap, internalDocDir, exportBaseName, appContext.filesDir)
                    // 将导出的 .docx 文件作为文档记录加入数据库
                    val docxFile = File(docxPath)
                    if (docxFile.exists()) {
                        // 删除同名旧文档
                        val existingDoc = documentRepository.getDocumentByNameAndFolder(docxFile.name, targetFolder.id)
                        // A record with the same file name in this folder is removed first, so the
                        // new record replaces it instead of sitting beside it.
                        if (existingDoc != null) {
                            documentRepository.delete(existingDoc)
                        }
                        documentRepository.insert(
                            DocumentEntity(
                                name = docxFile.name,
                                folderId = targetFolder.id,
                                filePath = docxFile.absolutePath,
                                fileType = "docx",
                                fileSize = docxFile.length()
                            )
                        )
                    }

                    // 同时导出 .txt 格式
                    val txtExportBaseName = "${bookTitle}_${System.currentTimeMillis()}"
                    // The txt base name comes from a fresh time reading, so it can differ from the
                    // docx one by a few milliseconds. The same remove-then-insert steps follow.
                    val txtPath = ExportService.exportTxtToInternal(currentBook, volumes, chaptersMap, internalDocDir, txtExportBaseName)
                    val txtFile = File(txtPath)
                    if (txtFile.exists()) {
                        // 删除同名旧文档
                        val existingTxt = documentRepository.getDocumentByNameAndFolder(txtFile.name, targetFolder.id)
                        if (existingTxt != null) {
                            documentRepository.delete(existingTxt)
                        }
                        documentRepository.insert(
                            DocumentEntity(
                                name = txtFile.name,
                                folderId = targetFolder.id,
                                filePath = txtFile.absolutePath,
                                fileType = "txt",
                                fileSize = txtFile.length()
                            )
                        )
                    }

                }
                exportResult = "已导出到资料库"
            } catch (e: Exception) {
                exportError = "导出到资料库失败: ${e.message}"
            }
        }
    }

    /**
     * 导出所有思维导图为 PDF
     */
    fun exportMindMapPdf() {
        viewModelScope.launch {
            try {
                val currentBook = book.value ?: run {
                    exportError = "书籍信息加载中，请稍后重试"
                    return@launch
                }
                val mindMaps = mindMapRepository.getByBook(currentBook.id).first()
                // Maps with null or blank data are dropped before parsing. If none remain, the
                // method stops with the no-maps message and writes no file.
                val validMindMaps = mindMaps.filter { !it.mindMapData.isNullOrBlank() }
                if (validMindMaps.isEmpty()) {
                    exportError = "没有可导出的思维导图"
                    return@launch
                }
                
                var successCount = 0
                // Each map is parsed and exported on its own, and a map whose JSON parses to null
                // or whose export reports no success is skipped without stopping the rest. For
                // example, with three maps where one is blank, one unparsable and one exported,
                // validMindMaps holds two and successCount ends at 1.
                for (mindMap in validMindMaps) {
                    val data = MindMapData.fromJson(mindMap.mindMapData)
                    if (data != null) {
                        // Only an empty title falls back to the book's title, so a title made of
                        // spaces is kept.
                        val title = mindMap.title.ifEmpty { currentBook.title }
                        val result = MindMapPdfExportService.exportToPdf(appContext, data, title)
                        if (result.success) successCount++
                    }
                }
                
                // The failure message is set only when no PDF succeeded. Partial failures still
                // produce the success message, with the lower count.
                if (successCount > 0) {
                    exportResult = "已导出 ${successCount} 个思维导图 PDF 到 Documents/Galrelin/PDF"
                } else {
                    exportError = "思维导图导出失败"
                }
            } catch (e: Exception) {
                exportError = "导出思维导图失败: ${e.message}"
            }
        }
    }

    // 清除导出消息
    fun clearExportMessage() {
        exportResult = null
        exportError = null
    }

    /**
     * volumeIds is passed on in the caller's order, and the repository decides how that order is
     * stored.
     */
    fun reorderVolumes(volumeIds: List<Long>) {
        viewModelScope.launch {
            volumeRepository.reorder(volumeIds)
        }
    }

    fun deleteVolume(volume: Volume) {
        viewModelScope.launch {
            // The volume's chapters go with it (ForeignKey CASCADE); then the book's totals are recounted.
            volumeRepository.delete(volume)
            bookRepository.updateStats(volume.bookId)
        }
    }

    fun renameVolume(volume: Volume, newName: String) {
        viewModelScope.launch {
            // copy keeps every other field and changes only the title.
            volumeRepository.update(volume.copy(title = newName))
        }
    }
}
