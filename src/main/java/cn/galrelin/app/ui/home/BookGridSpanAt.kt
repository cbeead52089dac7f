/*
 * Wraps a per-book span function so it can serve as an index-based span callback, passing the
 * grid's span scope through unchanged and looking the index up in the captured list.
 */
package cn.galrelin.app.ui.home

import androidx.compose.foundation.lazy.grid.GridItemSpan
import androidx.compose.foundation.lazy.grid.LazyGridItemSpanScope

import cn.galrelin.app.data.model.Book

class BookGridSpanAt(
    private val span: (LazyGridItemSpanScope, Book) -> GridItemSpan,
    private val items: List<Book>,
) : (LazyGridItemSpanScope, Int) -> GridItemSpan {
    override fun invoke(scope: LazyGridItemSpanScope, index: Int): GridItemSpan =
        span(scope, items[index])
}
