/*
 * Labelled link from one entry id to another; only the two ids lack defaults.
 */
package cn.galrelin.app.data.model

data class WikiRelation(
    val id: Long = 0,
    val bookId: Long = 0,
    val fromEntryId: Long,
    val toEntryId: Long,
    val label: String = "",
    val createdAt: Long = System.currentTimeMillis()
)
