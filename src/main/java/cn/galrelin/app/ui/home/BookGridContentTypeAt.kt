/*
 * Wraps a per-book content-type function so it can be looked up by grid index instead.
 */
package cn.galrelin.app.ui.home

import cn.galrelin.app.data.model.Book

class BookGridContentTypeAt(
    private val contentType: (Book) -> Any?,
    private val items: List<Book>,
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = contentType(items[index])
}
