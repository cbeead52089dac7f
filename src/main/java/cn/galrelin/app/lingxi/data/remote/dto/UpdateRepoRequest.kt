/*
 * Serializable body for updating a repository's description and public flag; both fields default
 * to null.
 */
package cn.galrelin.app.lingxi.data.remote.dto

import kotlinx.serialization.Serializable

@Serializable
data class UpdateRepoRequest(
    val description: String? = null,
    val isPublic: Boolean? = null
)
