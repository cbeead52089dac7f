/*
 * A book's mind map record, with its node graph held as optional JSON text in mindMapData.
 */
package cn.galrelin.app.data.model

data class MindMap(
    val id: Long = 0,
    val bookId: Long = 0,
    val title: String = "",
    val mindMapData: String? = null,
    val sortOrder: Int = 0,
    val createdAt: Long = System.currentTimeMillis(),
    val updatedAt: Long = System.currentTimeMillis()
)
