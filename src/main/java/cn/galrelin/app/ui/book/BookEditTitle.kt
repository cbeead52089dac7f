/*
 * Titles the book editor: edit wording for positive ids, create wording otherwise.
 */
package cn.galrelin.app.ui.book

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

class BookEditTitle(
    private val bookId: Long
) {
    @Composable
    operator fun invoke() {
        // Zero and negative ids both get the new-book title.
        Text(if (bookId > 0) "编辑作品" else "新建作品")
    }
}
