/*
 * Immutable value for one wiki entry of a book; text fields default to empty strings and both
 * timestamps to construction time.
 */
package cn.galrelin.app.data.model

data class WikiEntry(
    val id: Long = 0,
    val bookId: Long = 0,
    val category: String = "",
    val title: String = "",
    val coverImagePath: String? = null,
    val summary: String = "",
    val infoItems: String = "",
    val content: String = "",
    val sortOrder: Int = 0,
    val createdAt: Long = System.currentTimeMillis(),
    val updatedAt: Long = System.currentTimeMillis()
)
