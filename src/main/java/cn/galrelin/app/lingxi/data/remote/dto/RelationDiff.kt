package cn.galrelin.app.lingxi.data.remote.dto

import kotlinx.serialization.Serializable

/**
 * 关系 diff —— added/removed 列表。
 */
@Serializable
data class RelationDiff(
    val added: List<String>,
    val removed: List<String>,
)
