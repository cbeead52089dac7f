/*
 * Calls the remote API to list a repository's commits, fetch one commit, diff two versions and
 * roll back to a version. Owner and name are trimmed first, and any thrown exception comes back as
 * a failed Result.
 */
package cn.galrelin.app.lingxi.data

import cn.galrelin.app.lingxi.data.remote.LingxiApi
import cn.galrelin.app.lingxi.data.remote.dto.CommitResponse
import cn.galrelin.app.lingxi.data.remote.dto.DiffResponse
import cn.galrelin.app.lingxi.data.remote.dto.PageResponse
import cn.galrelin.app.lingxi.data.remote.dto.RollbackRequest

import javax.inject.Inject
import javax.inject.Singleton

/** 版本提交 / diff / 回滚。 */
@Singleton
class LingxiCommitRepository @Inject constructor(private val api: LingxiApi) {

    /**
     * Paging starts at page 0 with 50 items, and both values go to the API unchanged.
     */
    suspend fun listCommits(
        owner: String,
        name: String,
        page: Int = 0,
        size: Int = 50
    ): Result<PageResponse<CommitResponse>> = runCatching {
        api.listCommits(owner.trim(), name.trim(), page, size)
    }

    suspend fun getCommit(owner: String, name: String, version: Int): Result<CommitResponse> =
        runCatching {
            api.getCommit(owner.trim(), name.trim(), version)
        }

    /**
     * The from and to versions are forwarded as given, with no ordering check here.
     */
    suspend fun diff(owner: String, name: String, from: Int, to: Int): Result<DiffResponse> =
        runCatching {
            api.diff(owner.trim(), name.trim(), from, to)
        }

    suspend fun rollback(
        owner: String,
        name: String,
        targetVersion: Int,
        message: String? = null
    ): Result<CommitResponse> = runCatching {
        // The optional message, null by default, travels in the request body alongside
        // targetVersion.
        api.rollback(owner.trim(), name.trim(), RollbackRequest(targetVersion, message))
    }
}
