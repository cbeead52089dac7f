/*
 * Serializable commit record holding the repository, version, author, message, merge flag and
 * creation time.
 */
package cn.galrelin.app.lingxi.data.remote.dto

import kotlinx.serialization.Serializable

@Serializable
data class CommitResponse(
    val id: Long,
    val repoId: Long,
    val version: Int,
    val parentId: Long? = null,
    val authorId: Long,
    val authorName: String,
    val message: String,
    val isMerge: Boolean,
    val createdAt: Long
)
