/*
 * Draws one grid cell from the captured book list, turning an index into a tappable book card.
 */
package cn.galrelin.app.ui.home

import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavController

import cn.galrelin.app.data.model.Book

class BookGridItemContent(
    private val items: List<Book>,
    private val navController: NavController,
) {
    @Composable
    operator fun invoke(@Suppress("UNUSED_PARAMETER") itemScope: LazyGridItemScope, index: Int) {
        val book = items[index]
        // A tap navigates to the route book/<id>, so a book with id 7 opens book/7.
        BookCard(
            book = book,
            onClick = { navController.navigate("book/${book.id}") },
        )
    }
}
