/*
 * Holds the editable state of one chapter (title, body text, word count, book name and display
 * settings) for a Compose editor screen, and writes it back through the chapter repository.
 * loadChapter fills this state once from the repositories, or resets it for a new chapter. Every
 * later change to the text goes through setContent, undo or redo, which keep two bounded history
 * stacks and refresh the word count. Each title or text edit restarts a two-second auto-save timer
 * that calls save. The first save of a new chapter inserts it and keeps the returned id, so later
 * saves update that row.
 */
package cn.galrelin.app.ui.chapter

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import cn.galrelin.app.data.model.Chapter
import cn.galrelin.app.data.repository.BookRepository
import cn.galrelin.app.data.repository.ChapterRepository
import cn.galrelin.app.data.repository.VolumeRepository
import cn.galrelin.app.domain.service.typesetting.TypesettingService

import java.io.File

import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject

import kotlin.io.copyTo
import kotlin.io.extension

import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch

@HiltViewModel
class ChapterEditViewModel @Inject constructor(
    private val chapterRepository: ChapterRepository,
    private val bookRepository: BookRepository,
    private val volumeRepository: VolumeRepository
) : ViewModel() {

    private val _chapterTitle = MutableStateFlow("")
    val chapterTitle: StateFlow<String> = _chapterTitle

    private val _content = MutableStateFlow("")
    val content: StateFlow<String> = _content

    /**
     * Recomputed with TypesettingService.countWords after each content change, but taken from the
     * stored chapter on load.
     */
    private val _wordCount = MutableStateFlow(0)
    val wordCount: StateFlow<Int> = _wordCount

    private val _bookName = MutableStateFlow("")
    val bookName: StateFlow<String> = _bookName

    var fontSize by mutableStateOf(16f)

    // Another JVM name, as the property's setter already takes setFontSize.
    @JvmName("updateFontSize")
    fun setFontSize(size: Float) { fontSize = size }

    var lineSpacing by mutableStateOf(1.8f)
    var enableIndent by mutableStateOf(true)
    var autoSaveEnabled by mutableStateOf(true)

    /**
     * -1 marks a chapter not yet stored; save checks for a value above 0 to choose update over
     * insert.
     */
    private var currentChapterId: Long = -1
    private var currentVolumeId: Long = 0
    private var currentBookId: Long = 0

    val bookId: Long
        get() = currentBookId

    // Undo/Redo stacks
    private val undoStack = mutableListOf<String>()
    private val redoStack = mutableListOf<String>()
    /**
     * Bounds both stacks: adding a 101st entry removes the oldest one at index 0.
     */
    private val maxHistory = 100
    private var lastContent = ""

    var canUndo by mutableStateOf(false)
    var canRedo by mutableStateOf(false)

    // Auto save debounce
    private var autoSaveJob: Job? = null
    /**
     * Set by scheduleAutoSave and cleared by save when it reads the text; the debounced job saves
     * only while this is still true.
     */
    private var pendingSave = false

    /**
     * Makes loadChapter run only once per ViewModel, so calling it again cannot overwrite edits
     * already made.
     */
    private var initialLoadDone = false

    // 图片插入结果回调
    var onImageInserted: (() -> Unit)? = null

    /** 从素材库选择插入图片 */
    fun insertImageIfSelected() {
        // When a selection is present, a markdown image line pointing to it is appended, and the
        // holder is cleared so the same selection is not inserted twice.
        val selected = AssetSelectedHolder.current
        if (selected != null) {
            val markdown = "\n![image]($selected)\n"
            setContent(_content.value + markdown)
            AssetSelectedHolder.clear()
            onImageInserted?.invoke()
        }
    }

    fun loadChapter(chapterId: Long, volumeId: Long, bookId: Long) {
        if (initialLoadDone) return
        initialLoadDone = true
        // Loading is asynchronous, so the flows stay empty until this coroutine has read the
        // repositories.
        viewModelScope.launch {
            if (chapterId > 0) {
                // If no row is found, the fields fall back to empty values and the passed ids, but
                // currentChapterId is still set, so a later save calls update for that id.
                val chapter = chapterRepository.getById(chapterId)
                _chapterTitle.value = chapter?.title ?: ""
                _content.value = chapter?.content ?: ""
                _wordCount.value = chapter?.wordCount ?: 0
                lastContent = _content.value
                currentChapterId = chapterId
                currentVolumeId = chapter?.volumeId ?: volumeId
                currentBookId = chapter?.bookId ?: bookId
            } else {
                _chapterTitle.value = ""
                _content.value = ""
                _wordCount.value = 0
                lastContent = ""
                currentChapterId = -1
                currentVolumeId = volumeId
                currentBookId = bookId
                undoStack.clear()
                redoStack.clear()
            }
            if (currentBookId > 0) {
                val book = bookRepository.getById(currentBookId)
                _bookName.value = book?.title ?: ""
            }
            canUndo = undoStack.isNotEmpty()
            canRedo = redoStack.isNotEmpty()
        }
    }

    fun setTitle(v: String) { _chapterTitle.value = v; scheduleAutoSave() }
    fun setContent(v: String) {
        // Equal text is ignored, so it creates no history entry and does not restart the auto-save
        // timer.
        if (v != _content.value) {
            undoStack.add(_content.value)
            if (undoStack.size > maxHistory) undoStack.removeAt(0)
            redoStack.clear()
            _content.value = v
            lastContent = v
            _wordCount.value = TypesettingService.countWords(v)
            canUndo = undoStack.isNotEmpty()
            canRedo = false
            scheduleAutoSave()
        }
    }

    fun undo() {
        if (undoStack.isNotEmpty()) {
            // Example: after setContent("a") and setContent("ab") from empty text, undo holds ["",
            // "a"]; undo() moves "ab" to redo, restores "a" and leaves undo as [""].
            redoStack.add(_content.value)
            if (redoStack.size > maxHistory) redoStack.removeAt(0)
            val prev = undoStack.removeAt(undoStack.lastIndex)
            _content.value = prev
            _wordCount.value = TypesettingService.countWords(prev)
            canUndo = undoStack.isNotEmpty()
            canRedo = true
            scheduleAutoSave()
        }
    }

    fun redo() {
        if (redoStack.isNotEmpty()) {
            // This mirrors undo: the current text is pushed back for undo and the last redo entry
            // is restored.
            undoStack.add(_content.value)
            if (undoStack.size > maxHistory) undoStack.removeAt(0)
            val next = redoStack.removeAt(redoStack.lastIndex)
            _content.value = next
            _wordCount.value = TypesettingService.countWords(next)
            canUndo = true
            canRedo = redoStack.isNotEmpty()
            scheduleAutoSave()
        }
    }

    fun formatContent() {
        // Going through setContent makes formatting undoable; if the formatted text is unchanged,
        // nothing is recorded.
        val formatted = TypesettingService.formatText(_content.value, enableIndent)
        setContent(formatted)
    }

    fun insertImage(imagePath: String, filesDir: File) {
        // Images are kept per book under filesDir/book_images/<bookId>; with no book loaded, the
        // id is 0.
        val bookImagesDir = File(filesDir, "book_images/$currentBookId")
        if (!bookImagesDir.exists()) bookImagesDir.mkdirs()

        val sourceFile = File(imagePath)
        // A path without an extension gets "jpg", and the file name comes from the current time in
        // milliseconds.
        val imageExt = sourceFile.extension.ifEmpty { "jpg" }
        val imageName = "img_${System.currentTimeMillis()}.$imageExt"
        val destFile = File(bookImagesDir, imageName)

        try {
            if (imagePath.startsWith("/") || imagePath.startsWith("file://")) {
                val source = if (imagePath.startsWith("file://")) {
                    File(imagePath.removePrefix("file://"))
                } else {
                    sourceFile
                }
                source.copyTo(destFile, overwrite = true)
            }
            val markdownRef = "\n[img:$imageName]\n"
            setContent(_content.value + markdownRef)
        } catch (_: Exception) {
            val markdownRef = "\n[img:$imageName]\n"
            setContent(_content.value + markdownRef)
        }
    }

    fun insertImageWithUri(contentUri: String, filesDir: File) {
        val bookImagesDir = File(filesDir, "book_images/$currentBookId")
        if (!bookImagesDir.exists()) bookImagesDir.mkdirs()

        val imageName = "img_${System.currentTimeMillis()}.jpg"
        val markdownRef = "\n[img:$imageName]\n"
        setContent(_content.value + markdownRef)
    }

    /**
     * Guards against overlapping saves: a call made while a save runs returns at once, and this
     * includes auto-saves.
     */
    var isSaving: Boolean by mutableStateOf(false)

    fun save(onSuccess: () -> Unit) {
        if (isSaving) return
        isSaving = true
        viewModelScope.launch {
            try {
                // When indenting is on, only the stored text is formatted; the editor content in
                // _content is left as typed.
                val finalContent = if (enableIndent) TypesettingService.formatText(_content.value) else _content.value
                // Cleared as the text is taken, so an edit made while this save runs stays pending
                pendingSave = false
                // A stored chapter keeps its sortOrder, draft flag and createdAt, as update writes
                // every column.
                val stored = if (currentChapterId > 0) chapterRepository.getById(currentChapterId) else null
                val chapter = Chapter(
                    id = if (currentChapterId > 0) currentChapterId else 0,
                    bookId = currentBookId,
                    volumeId = currentVolumeId,
                    title = _chapterTitle.value,
                    content = finalContent,
                    wordCount = TypesettingService.countWords(finalContent),
                    sortOrder = stored?.sortOrder ?: 0,
                    isDraft = stored?.isDraft ?: false,
                    createdAt = stored?.createdAt ?: System.currentTimeMillis(),
                    updatedAt = System.currentTimeMillis()
                )
                if (currentChapterId > 0) {
                    chapterRepository.update(chapter)
                } else {
                    // Keeping the inserted id makes the next save update this row instead of
                    // inserting a second one.
                    currentChapterId = chapterRepository.insert(chapter)
                }
                // Runs only if the repository call returned; finally clears isSaving even when it
                // throws.
                onSuccess()
            } finally {
                isSaving = false
            }
        }
    }

    private fun scheduleAutoSave() {
        // With auto-save off, nothing is scheduled and pendingSave is left untouched.
        if (!autoSaveEnabled) return
        pendingSave = true
        // Cancelling the previous job gives the debounce: edits at 0 s, 1 s and 2.5 s produce a
        // single save at 4.5 s.
        autoSaveJob?.cancel()
        autoSaveJob = viewModelScope.launch {
            delay(2000) // 2 second debounce
            if (pendingSave) {
                // If a save is already running, this call returns; the edit is written by the next
                // save.
                save {}
            }
        }
    }
}
