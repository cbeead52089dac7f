/*
 * Serializable payload pairing two version numbers with an entry diff and a relation diff.
 */
package cn.galrelin.app.lingxi.data.remote.dto

import kotlinx.serialization.Serializable

@Serializable
data class DiffResponse(
    val fromVersion: Int,
    val toVersion: Int,
    val wikiEntryDiff: EntryDiff,
    val wikiRelationDiff: RelationDiff,
)
