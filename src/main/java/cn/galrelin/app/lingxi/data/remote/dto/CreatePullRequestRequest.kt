/*
 * Serializable request body naming a source repository, the commit ids taken from it and a title,
 * with the description defaulting to empty.
 */
package cn.galrelin.app.lingxi.data.remote.dto

import kotlinx.serialization.Serializable

@Serializable
data class CreatePullRequestRequest(
    val sourceRepoId: Long,
    val sourceCommitIds: List<Long>,
    val title: String,
    val description: String = "",
)
