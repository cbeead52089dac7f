package cn.galrelin.app.lingxi.data.remote.dto

import kotlinx.serialization.Serializable

/**
 * PR 详情（PR 信息 + diff）
 */
@Serializable
data class PullRequestDetailResponse(
    val pr: PullRequestResponse,
    val diff: DiffResponse
)
