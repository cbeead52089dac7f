package cn.galrelin.app.ui.wiki

/**
 * 关系星图数据载体 — 包含所有要渲染的节点和边
 */
data class StarMapData(
    val nodes: List<StarMapNode>,
    val edges: List<StarMapEdge>
)
