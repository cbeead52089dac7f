package cn.galrelin.app.ui.wiki

/**
 * 关系星图边 — 连接两个词条的关系线
 */
data class StarMapEdge(
    val fromId: Long,
    val toId: Long,
    val label: String
)
