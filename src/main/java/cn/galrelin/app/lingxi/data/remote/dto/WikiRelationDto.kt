/*
 * Serializable labelled link between two wiki entries, each end named by its title.
 */
package cn.galrelin.app.lingxi.data.remote.dto

import kotlinx.serialization.Serializable

@Serializable
data class WikiRelationDto(
    val fromEntryTitle: String,
    val toEntryTitle: String,
    val label: String,
)
