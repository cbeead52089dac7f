/*
 * Serializable snapshot of wiki entries and relations, with optional version, format tag and
 * export time.
 */
package cn.galrelin.app.lingxi.data.remote.dto

import kotlinx.serialization.Serializable

/**
 * The two lists have no defaults, so decoding fails if either is missing.
 */
@Serializable
data class WikiSnapshotDto(
    // 为 null 且未启用 encodeDefaults 时不写出该字段
    val version: Int? = null,
    val format: String? = "lingxi.snapshot",
    val exportedAt: Long? = null,
    val wikiEntries: List<WikiEntryDto>,
    val wikiRelations: List<WikiRelationDto>
)
