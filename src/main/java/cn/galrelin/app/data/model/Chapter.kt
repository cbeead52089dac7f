/*
 * Chapter record in which bookId and volumeId must be supplied; copy() keeps the old updatedAt
 * unless a new value is passed.
 */
package cn.galrelin.app.data.model

data class Chapter(
    val id: Long = 0,
    val bookId: Long,
    val volumeId: Long,
    val title: String = "",
    val content: String = "",
    val wordCount: Int = 0,
    val sortOrder: Int = 0,
    val isDraft: Boolean = false,
    val createdAt: Long = System.currentTimeMillis(),
    val updatedAt: Long = System.currentTimeMillis()
)
