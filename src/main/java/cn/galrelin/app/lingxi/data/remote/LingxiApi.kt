/*
 * Declares the Retrofit endpoints for authentication, repositories, wiki snapshots, commits and
 * pull requests. Paths have no leading slash, so they resolve against the Retrofit base URL, whose
 * host AuthInterceptor then replaces with the stored server address. The register, login and
 * refresh paths match isAuthEndpoint and go without Authorization; the one-click, email and code
 * paths do not match it and carry the token when one is cached. Methods with a body type throw a
 * Retrofit exception on a non-2xx reply, while deleteRepo returns Response and leaves the status
 * check to the caller.
 */
package cn.galrelin.app.lingxi.data.remote

import cn.galrelin.app.lingxi.data.remote.dto.AuthTokenResponse
import cn.galrelin.app.lingxi.data.remote.dto.BindEmailRequest
import cn.galrelin.app.lingxi.data.remote.dto.CommitResponse
import cn.galrelin.app.lingxi.data.remote.dto.CreatePullRequestRequest
import cn.galrelin.app.lingxi.data.remote.dto.CreateRepoRequest
import cn.galrelin.app.lingxi.data.remote.dto.DiffResponse
import cn.galrelin.app.lingxi.data.remote.dto.EmailLoginRequest
import cn.galrelin.app.lingxi.data.remote.dto.LoginRequest
import cn.galrelin.app.lingxi.data.remote.dto.MeResponse
import cn.galrelin.app.lingxi.data.remote.dto.OneClickLoginRequest
import cn.galrelin.app.lingxi.data.remote.dto.OneClickRegisterRequest
import cn.galrelin.app.lingxi.data.remote.dto.PageResponse
import cn.galrelin.app.lingxi.data.remote.dto.PullRequestDetailResponse
import cn.galrelin.app.lingxi.data.remote.dto.PullRequestResponse
import cn.galrelin.app.lingxi.data.remote.dto.PushCommitRequest
import cn.galrelin.app.lingxi.data.remote.dto.RefreshRequest
import cn.galrelin.app.lingxi.data.remote.dto.RegisterRequest
import cn.galrelin.app.lingxi.data.remote.dto.RepoListItem
import cn.galrelin.app.lingxi.data.remote.dto.RepoResponse
import cn.galrelin.app.lingxi.data.remote.dto.RollbackRequest
import cn.galrelin.app.lingxi.data.remote.dto.SendCodeRequest
import cn.galrelin.app.lingxi.data.remote.dto.UpdateRepoRequest
import cn.galrelin.app.lingxi.data.remote.dto.WikiSnapshotDto
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.PATCH
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Path
import retrofit2.http.Query

interface LingxiApi {

    // ── Auth ───────────────────────────────────────────────
    @POST("api/auth/register")
    suspend fun register(@Body req: RegisterRequest): AuthTokenResponse

    @POST("api/auth/login")
    suspend fun login(@Body req: LoginRequest): AuthTokenResponse

    @POST("api/auth/one-click-login")
    suspend fun oneClickLogin(@Body req: OneClickLoginRequest): AuthTokenResponse

    @POST("api/auth/one-click-register")
    suspend fun oneClickRegister(@Body req: OneClickRegisterRequest): AuthTokenResponse

    /**
     * The refresh token travels in the body, because this path is sent without an Authorization
     * header.
     */
    @POST("api/auth/refresh")
    suspend fun refresh(@Body req: RefreshRequest): AuthTokenResponse

    /**
     * Returns Unit, so only success or failure is observed and the reply body is not decoded.
     */
    @POST("api/auth/send-code")
    suspend fun sendCode(@Body req: SendCodeRequest)

    /**
     * Decodes the reply as a JSON object of Boolean fields, so any non-Boolean value in it makes
     * the call fail.
     */
    @GET("api/auth/check-email")
    suspend fun checkEmail(@Query("email") email: String): Map<String, Boolean>

    @POST("api/auth/email-login")
    suspend fun emailLogin(@Body req: EmailLoginRequest): AuthTokenResponse

    @POST("api/auth/send-bind-code")
    suspend fun sendBindCode(@Body req: SendCodeRequest)

    @POST("api/auth/bind-email")
    suspend fun bindEmail(@Body req: BindEmailRequest): MeResponse

    /**
     * Same path and body as bindEmail; only the HTTP verb differs, PUT instead of POST.
     */
    @PUT("api/auth/bind-email")
    suspend fun rebindEmail(@Body req: BindEmailRequest): MeResponse

    /**
     * This path is not in isAuthEndpoint, so it is sent with the cached access token.
     */
    @GET("api/auth/me")
    suspend fun me(): MeResponse

    // ── Repos ──────────────────────────────────────────────
    @GET("api/repos")
    suspend fun listRepos(
        @Query("page") page: Int = 0,
        @Query("size") size: Int = 20,
        @Query("keyword") keyword: String? = null,
    ): PageResponse<RepoListItem>

    @GET("api/repos/mine")
    suspend fun listMyRepos(
        @Query("page") page: Int = 0,
        @Query("size") size: Int = 20,
    ): PageResponse<RepoListItem>

    @GET("api/repos/{owner}/{name}")
    suspend fun getRepo(
        @Path("owner") owner: String,
        @Path("name") name: String,
    ): RepoResponse

    @POST("api/repos")
    suspend fun createRepo(@Body req: CreateRepoRequest): RepoResponse

    @PATCH("api/repos/{owner}/{name}")
    suspend fun updateRepo(
        @Path("owner") owner: String,
        @Path("name") name: String,
        @Body req: UpdateRepoRequest,
    ): RepoResponse

    /**
     * Response<Unit> lets an empty success body pass without decoding, and the caller reads the
     * status code itself.
     */
    @DELETE("api/repos/{owner}/{name}")
    suspend fun deleteRepo(
        @Path("owner") owner: String,
        @Path("name") name: String,
    ): Response<Unit>

    @POST("api/repos/{owner}/{name}/fork")
    suspend fun forkRepo(
        @Path("owner") owner: String,
        @Path("name") name: String,
    ): RepoResponse

    // ── Wiki 数据 ────────────────────────────────────────
    @GET("api/repos/{owner}/{name}/snapshot")
    suspend fun getSnapshot(
        @Path("owner") owner: String,
        @Path("name") name: String,
        @Query("version") version: Int? = null,
    ): WikiSnapshotDto

    /**
     * Pushes a commit to the repository named by owner and name and returns the resulting
     * CommitResponse.
     */
    @POST("api/repos/{owner}/{name}/commits")
    suspend fun pushCommit(
        @Path("owner") owner: String,
        @Path("name") name: String,
        @Body req: PushCommitRequest,
    ): CommitResponse

    @GET("api/repos/{owner}/{name}/commits")
    suspend fun listCommits(
        @Path("owner") owner: String,
        @Path("name") name: String,
        @Query("page") page: Int = 0,
        @Query("size") size: Int = 20,
    ): PageResponse<CommitResponse>

    /**
     * Fetches one commit by the version number placed in the path.
     */
    @GET("api/repos/{owner}/{name}/commits/{version}")
    suspend fun getCommit(
        @Path("owner") owner: String,
        @Path("name") name: String,
        @Path("version") version: Int,
    ): CommitResponse

    /**
     * Both from and to are required and are sent as query parameters.
     */
    @GET("api/repos/{owner}/{name}/diff")
    suspend fun diff(
        @Path("owner") owner: String,
        @Path("name") name: String,
        @Query("from") from: Int,
        @Query("to") to: Int,
    ): DiffResponse

    /**
     * Returns a CommitResponse, the same type pushCommit returns.
     */
    @POST("api/repos/{owner}/{name}/rollback")
    suspend fun rollback(
        @Path("owner") owner: String,
        @Path("name") name: String,
        @Body req: RollbackRequest,
    ): CommitResponse

    // ── Pull Requests ─────────────────────────────────────
    @GET("api/repos/{owner}/{name}/prs")
    suspend fun listPullRequests(
        @Path("owner") owner: String,
        @Path("name") name: String,
        @Query("status") status: String? = null,
        @Query("page") page: Int = 0,
        @Query("size") size: Int = 20,
    ): PageResponse<PullRequestResponse>

    /**
     * listPullRequests above sends status as a free string and omits it when null.
     */
    @POST("api/repos/{owner}/{name}/prs")
    suspend fun createPullRequest(
        @Path("owner") owner: String,
        @Path("name") name: String,
        @Body req: CreatePullRequestRequest,
    ): PullRequestResponse

    /**
     * Detail, merge and close address a pull request by numeric id alone, with no owner or name.
     */
    @GET("api/prs/{id}")
    suspend fun getPullRequestDetail(
        @Path("id") id: Long,
    ): PullRequestDetailResponse

    /**
     * Merge returns the updated PullRequestResponse rather than the detail type.
     */
    @POST("api/prs/{id}/merge")
    suspend fun mergePullRequest(
        @Path("id") id: Long,
    ): PullRequestResponse

    @POST("api/prs/{id}/close")
    suspend fun closePullRequest(
        @Path("id") id: Long,
    ): PullRequestResponse
}
