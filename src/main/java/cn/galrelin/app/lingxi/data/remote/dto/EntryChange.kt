/*
 * Serializable record pairing a title with FieldChange values keyed by string.
 */
package cn.galrelin.app.lingxi.data.remote.dto

import kotlinx.serialization.Serializable

@Serializable
data class EntryChange(
    val title: String,
    val fields: Map<String, FieldChange>,
)
