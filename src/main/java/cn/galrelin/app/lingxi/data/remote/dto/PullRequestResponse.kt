/*
 * Holds one pull request decoded with kotlinx.serialization, naming source and target repositories
 * by both id and name.
 */
package cn.galrelin.app.lingxi.data.remote.dto

import kotlinx.serialization.Serializable

/**
 * Only the three merge fields have defaults, so they may be missing when decoding and become null;
 * every other field is required.
 */
@Serializable
data class PullRequestResponse(
    val id: Long,
    val targetRepoId: Long,
    val targetRepo: String,
    val sourceRepoId: Long,
    val sourceRepo: String,
    val title: String,
    val description: String,
    val status: String,
    val sourceCommitIds: List<Long>,
    val mergedBy: Long? = null,
    val mergedByUser: String? = null,
    val mergedCommitId: Long? = null,
    val authorName: String,
    val createdAt: Long,
    val updatedAt: Long
)
