/*
 * Immutable record of one book's metadata; every field has a default, and both timestamps take the
 * clock time when the instance is built.
 */
package cn.galrelin.app.data.model

data class Book(
    val id: Long = 0,
    val title: String = "",
    val author: String = "",
    val description: String = "",
    val coverImagePath: String? = null,
    val categoryId: Long? = null,
    val sortOrder: Int = 0,
    val wordCount: Long = 0,
    val chapterCount: Int = 0,
    val createdAt: Long = System.currentTimeMillis(),
    val updatedAt: Long = System.currentTimeMillis()
)
