/*
 * Serializable request body sending a wiki snapshot, its parent version and message.
 */
package cn.galrelin.app.lingxi.data.remote.dto

import kotlinx.serialization.Serializable

@Serializable
data class PushCommitRequest(
    val parentVersion: Int,
    val snapshot: WikiSnapshotDto,
    val message: String,
)
