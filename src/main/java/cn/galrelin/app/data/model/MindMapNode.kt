/*
 * A mind map node; children lists child ids, and parentId names its parent or is null.
 */
package cn.galrelin.app.data.model

import java.util.UUID

data class MindMapNode(
    val id: String = UUID.randomUUID().toString(),
    val text: String = "新节点",
    val x: Float = 0f,
    val y: Float = 0f,
    val children: List<String> = emptyList(),
    val color: String? = null,
    val parentId: String? = null
)
