/*
 * Serializable request body for creating a repository, where the initial snapshot is optional and
 * the initial message has a fixed default.
 */
package cn.galrelin.app.lingxi.data.remote.dto

import kotlinx.serialization.Serializable

@Serializable
data class CreateRepoRequest(
    val name: String,
    val description: String = "",
    val isPublic: Boolean,
    val initialSnapshot: WikiSnapshotDto? = null,
    val initialMessage: String = "初始提交",
)
