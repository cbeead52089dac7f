/*
 * Wraps every remote API call in a Result, so network and HTTP failures come back as failure
 * values rather than thrown exceptions. Owner and name are trimmed before each repo-specific call.
 * Only delete checks the raw response status itself.
 */
package cn.galrelin.app.lingxi.data

import cn.galrelin.app.lingxi.data.remote.LingxiApi
import cn.galrelin.app.lingxi.data.remote.dto.PageResponse
import cn.galrelin.app.lingxi.data.remote.dto.RepoListItem
import cn.galrelin.app.lingxi.data.remote.dto.RepoResponse
import cn.galrelin.app.lingxi.data.remote.dto.UpdateRepoRequest
import cn.galrelin.app.lingxi.data.remote.dto.WikiSnapshotDto
import javax.inject.Inject
import javax.inject.Singleton
import retrofit2.HttpException

@Singleton
class LingxiRepoRepository @Inject constructor(
    private val api: LingxiApi
) {
    /**
     * A blank keyword such as "  " is sent as null, so it lists the same as passing no keyword.
     */
    suspend fun listPublicRepos(page: Int = 0, size: Int = 20, keyword: String? = null): Result<PageResponse<RepoListItem>> =
        runCatching { api.listRepos(page, size, keyword?.takeIf { it.isNotBlank() }) }

    suspend fun listMyRepos(page: Int = 0, size: Int = 20): Result<PageResponse<RepoListItem>> =
        runCatching { api.listMyRepos(page, size) }

    suspend fun getRepo(owner: String, name: String): Result<RepoResponse> =
        runCatching { api.getRepo(owner.trim(), name.trim()) }

    /**
     * A null version is forwarded to the API unchanged.
     */
    suspend fun getSnapshot(owner: String, name: String, version: Int? = null): Result<WikiSnapshotDto> =
        runCatching { api.getSnapshot(owner.trim(), name.trim(), version) }

    suspend fun forkRepo(owner: String, name: String): Result<RepoResponse> =
        runCatching { api.forkRepo(owner.trim(), name.trim()) }

    suspend fun deleteRepo(owner: String, name: String): Result<Unit> =
        runCatching {
            val resp = api.deleteRepo(owner.trim(), name.trim())
            // Any non-success status becomes an HttpException, which runCatching turns into a
            // failure Result.
            if (!resp.isSuccessful) throw HttpException(resp)
        }

    suspend fun updateRepo(owner: String, name: String, req: UpdateRepoRequest): Result<RepoResponse> =
        runCatching { api.updateRepo(owner.trim(), name.trim(), req) }
}
