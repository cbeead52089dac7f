/*
 * A volume within a book, with cached word and chapter counts and a sort position.
 */
package cn.galrelin.app.data.model

data class Volume(
    val id: Long = 0,
    val bookId: Long,
    val title: String = "",
    val sortOrder: Int = 0,
    val wordCount: Long = 0,
    val chapterCount: Int = 0,
    val createdAt: Long = System.currentTimeMillis()
)
