package cn.galrelin.app.lingxi.data.remote.dto

import kotlinx.serialization.Serializable

/** 词条变更 */
@Serializable
data class EntryDiff(
    val added: List<String>,
    val removed: List<String>,
    val modified: List<EntryChange>,
)
