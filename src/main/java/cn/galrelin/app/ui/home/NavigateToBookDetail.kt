/*
 * Holds a navController and a book as a no-argument callback that opens the book_detail route for
 * that book's id.
 */
package cn.galrelin.app.ui.home

import androidx.navigation.NavController
import cn.galrelin.app.data.model.Book

internal class NavigateToBookDetail(
    private val navController: NavController,
    private val book: Book
) : () -> Unit {
    override fun invoke() {
        navController.navigate("book_detail/${book.id}")
    }
}
