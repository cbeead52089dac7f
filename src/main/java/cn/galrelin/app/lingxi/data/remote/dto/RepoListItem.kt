/*
 * Serializable list entry for one repository: owner, name, visibility, optional head version and
 * update time.
 */
package cn.galrelin.app.lingxi.data.remote.dto

import kotlinx.serialization.Serializable

/**
 * headVersion defaults to null, so JSON that omits it still decodes.
 */
@Serializable
data class RepoListItem(
    val id: Long,
    val owner: String,
    val name: String,
    val description: String,
    // JSON 字段名 = isPublic
    val isPublic: Boolean,
    val headVersion: Int? = null,
    val updatedAt: Long,
)
