/*
 * Maps a grid index to its book's key using the given function.
 */
package cn.galrelin.app.ui.home

import cn.galrelin.app.data.model.Book

class BookGridKeyAt(
    private val key: (Book) -> Any,
    private val items: List<Book>,
) : (Int) -> Any {
    override fun invoke(index: Int): Any = key(items[index])
}
