/*
 * Wraps each pull-request call on LingxiApi in runCatching, so anything the call throws comes back
 * as a failed Result rather than escaping to the caller. Owner and repo name are trimmed before
 * every repo-scoped call.
 */
package cn.galrelin.app.lingxi.data

import cn.galrelin.app.lingxi.data.remote.LingxiApi
import cn.galrelin.app.lingxi.data.remote.dto.CreatePullRequestRequest
import cn.galrelin.app.lingxi.data.remote.dto.PageResponse
import cn.galrelin.app.lingxi.data.remote.dto.PullRequestDetailResponse
import cn.galrelin.app.lingxi.data.remote.dto.PullRequestResponse
import javax.inject.Inject
import javax.inject.Singleton

/**
 * 参考灵犀 PR：列表 / 详情 / 创建 / merge / close。
 */
@Singleton
class LingxiPrRepository @Inject constructor(
    private val api: LingxiApi,
) {
    /**
     * Defaults request page 0 with size 50. Status is forwarded untouched, including null.
     */
    suspend fun listPullRequests(
        owner: String,
        name: String,
        status: String? = null,
        page: Int = 0,
        size: Int = 50,
    ): Result<PageResponse<PullRequestResponse>> = runCatching {
        api.listPullRequests(owner.trim(), name.trim(), status, page, size)
    }

    suspend fun getDetail(prId: Long): Result<PullRequestDetailResponse> = runCatching {
        api.getPullRequestDetail(prId)
    }

    suspend fun create(
        owner: String,
        name: String,
        sourceRepoId: Long,
        sourceCommitIds: List<Long>,
        title: String,
        description: String,
    ): Result<PullRequestResponse> = runCatching {
        // In the request body only title and description are trimmed. The commit id list is sent
        // as given, so an empty or duplicated list reaches the API unchanged.
        api.createPullRequest(
            owner.trim(),
            name.trim(),
            CreatePullRequestRequest(
                sourceRepoId = sourceRepoId,
                sourceCommitIds = sourceCommitIds,
                title = title.trim(),
                description = description.trim(),
            ),
        )
    }

    /**
     * Merge and close identify the pull request by id alone, with no owner or repo name.
     */
    suspend fun merge(prId: Long): Result<PullRequestResponse> = runCatching {
        api.mergePullRequest(prId)
    }

    suspend fun close(prId: Long): Result<PullRequestResponse> = runCatching {
        api.closePullRequest(prId)
    }
}
