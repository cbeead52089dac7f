/*
 * Immutable category record; createdAt takes the clock time at construction.
 */
package cn.galrelin.app.data.model

data class Category(
    val id: Long = 0,
    val name: String = "",
    val sortOrder: Int = 0,
    val createdAt: Long = System.currentTimeMillis()
)
