package cn.galrelin.app.ui.wiki

/**
 * 关系星图节点 — 代表一个词条
 */
data class StarMapNode(
    val entryId: Long,
    val title: String,
    val category: String
)
