/*
 * Converts a flat list of nodes to and from a JSON object whose nodes array holds one object per
 * node. Each node object carries its id, text, coordinates, color, parent id and child ids.
 * fromJson returns null for blank input, a missing nodes array or any parse failure instead of
 * throwing. createDefault builds a starter map of one root and three children, linked both ways.
 */
package cn.galrelin.app.data.model

import java.util.UUID
import org.json.JSONArray
import org.json.JSONObject

data class MindMapData(
    val nodes: List<MindMapNode>
) {
    fun toJson(): String {
        val obj = JSONObject()
        val nodesArray = JSONArray()
        for (node in nodes) {
            val nodeObj = JSONObject()
            nodeObj.put("id", node.id)
            nodeObj.put("text", node.text)
            // Floats are widened to doubles here, and fromJson narrows them back with toFloat.
            nodeObj.put("x", node.x.toDouble())
            nodeObj.put("y", node.y.toDouble())
            // A null color or parentId is written as JSONObject.NULL so the key stays present.
            nodeObj.put("color", node.color ?: JSONObject.NULL)
            nodeObj.put("parentId", node.parentId ?: JSONObject.NULL)
            val childrenArray = JSONArray()
            for (child in node.children) {
                childrenArray.put(child)
            }
            nodeObj.put("children", childrenArray)
            nodesArray.put(nodeObj)
        }
        obj.put("nodes", nodesArray)
        return obj.toString()
    }

    companion object {
        fun fromJson(json: String?): MindMapData? {
            // Null, empty or whitespace-only input yields null without parsing.
            if (json.isNullOrBlank()) return null
            return try {
                val obj = JSONObject(json)
                // An object without a nodes array counts as no map.
                val nodesArray = obj.optJSONArray("nodes") ?: return null
                val nodes = mutableListOf<MindMapNode>()
                for (i in 0 until nodesArray.length()) {
                    // If an entry or its id is unusable, the calls here throw and the catch below
                    // discards the whole map.
                    val nodeObj = nodesArray.getJSONObject(i)
                    // A node without a children array gets an empty list.
                    val childrenArray = nodeObj.optJSONArray("children") ?: JSONArray()
                    val children = mutableListOf<String>()
                    for (j in 0 until childrenArray.length()) {
                        children.add(childrenArray.getString(j))
                    }
                    // Missing text falls back to the default label, and missing coordinates become
                    // 0. isNull is also true for an absent key, so a missing color or parentId
                    // becomes null.
                    nodes.add(MindMapNode(
                        id = nodeObj.getString("id"),
                        text = nodeObj.optString("text", "新节点"),
                        x = nodeObj.optDouble("x", 0.0).toFloat(),
                        y = nodeObj.optDouble("y", 0.0).toFloat(),
                        color = if (nodeObj.isNull("color")) null else nodeObj.optString("color"),
                        parentId = if (nodeObj.isNull("parentId")) null else nodeObj.optString("parentId"),
                        children = children
                    ))
                }
                MindMapData(nodes = nodes)
            } catch (e: Exception) {
                null
            }
        }

        fun createDefault(): MindMapData {
            // Each call makes fresh random ids, so every default map gets its own node ids.
            val rootId = UUID.randomUUID().toString()
            val node1Id = UUID.randomUUID().toString()
            val node2Id = UUID.randomUUID().toString()
            val node3Id = UUID.randomUUID().toString()

            // The root lists all three ids in children and each child points back through
            // parentId; children sit at x 600 with y 200, 400 and 600, right of the root at 300,
            // 400.
            return MindMapData(
                listOf(
                    MindMapNode(id = rootId, text = "中心主题", x = 300f, y = 400f, color = "#FF6B6B", children = listOf(node1Id, node2Id, node3Id)),
                    MindMapNode(id = node1Id, text = "子主题 1", x = 600f, y = 200f, color = "#4ECDC4", parentId = rootId),
                    MindMapNode(id = node2Id, text = "子主题 2", x = 600f, y = 400f, color = "#45B7D1", parentId = rootId),
                    MindMapNode(id = node3Id, text = "子主题 3", x = 600f, y = 600f, color = "#96CEB4", parentId = rootId)
                )
            )
        }
    }
}
