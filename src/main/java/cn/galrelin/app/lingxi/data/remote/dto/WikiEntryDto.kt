/*
 * Carries one wiki entry through kotlinx.serialization; createdAt, updatedAt and coverImagePath
 * default to null, so input lacking them still decodes.
 */
package cn.galrelin.app.lingxi.data.remote.dto

import kotlinx.serialization.Serializable

@Serializable
data class WikiEntryDto(
    val category: String,
    val title: String,
    val summary: String,
    val infoItems: String,
    val content: String,
    val sortOrder: Int,
    val createdAt: Long? = null,
    val updatedAt: Long? = null,
    val coverImagePath: String? = null,
)
