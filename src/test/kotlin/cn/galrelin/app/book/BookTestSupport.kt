package cn.galrelin.app.book

import androidx.compose.ui.test.hasAnyAncestor
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.isDialog
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.onAllNodesWithText
import cn.galrelin.app.AppRule
import cn.galrelin.app.data.model.Book
import cn.galrelin.app.data.model.Chapter
import cn.galrelin.app.data.model.Volume
import cn.galrelin.app.ui.routeRequests
import cn.galrelin.app.wiki.until
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking

/** Opens a route as the app's own screens do (the NavHost's route requests). */
fun AppRule.go(route: String) {
    compose.runOnUiThread { routeRequests.tryEmit(route) }
    compose.waitForIdle()
}

fun AppRule.waitText(text: String, substring: Boolean = false) =
    waitFor { compose.onAllNodesWithText(text, substring).fetchSemanticsNodes().isNotEmpty() }

/** Polls [what], letting the main looper run what background threads posted to it in between. */
fun AppRule.waitFor(what: () -> Boolean) = until(what)

/** The text field labelled [label]. */
fun AppRule.field(label: String) = compose.onNode(hasSetTextAction() and hasText(label))

/** A book with two volumes of chapters (the second chapter of the first volume a draft). */
class SampleBook(val book: Book, val volumes: List<Volume>, val chapters: List<Chapter>)

fun AppRule.sampleBook(title: String = "星海"): SampleBook = runBlocking {
    val bookId = repos.bookRepository().insert(Book(title = title, author = "林", description = "远航的故事"))
    val v1 = repos.volumeRepository().insert(Volume(bookId = bookId, title = "第一卷 启程", sortOrder = 0))
    val v2 = repos.volumeRepository().insert(Volume(bookId = bookId, title = "第二卷 归来", sortOrder = 1))
    val c = repos.chapterRepository()
    listOf(
        Chapter(bookId = bookId, volumeId = v1, title = "出发", content = "第一行\n第二行", wordCount = 6),
        Chapter(bookId = bookId, volumeId = v1, title = "风暴", content = "雨", wordCount = 1, isDraft = true),
        Chapter(bookId = bookId, volumeId = v2, title = "港口", content = "灯火通明", wordCount = 4),
    ).forEach { c.insert(it) }
    SampleBook(
        repos.bookRepository().getById(bookId)!!,
        repos.volumeRepository().getAllByBookSync(bookId),
        listOf(v1, v2).flatMap { c.getByVolume(it).first() },
    )
}

/** The text field of the open dialog. */
fun AppRule.dialogField() = compose.onNode(hasSetTextAction() and hasAnyAncestor(isDialog()))
