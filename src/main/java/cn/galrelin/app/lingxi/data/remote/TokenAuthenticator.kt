/*
 * Handles OkHttp 401 responses by refreshing the access token once and returning the original
 * request with the new bearer header. Concurrent 401s are serialised on this instance, so only one
 * of them calls the refresh endpoint and the others reuse the token it stored. If the refresh
 * fails, the stored login is cleared and an expiry event is emitted, and returning null lets the
 * 401 reach the caller.
 */
package cn.galrelin.app.lingxi.data.remote

import cn.galrelin.app.lingxi.data.local.LingxiAuthStore
import cn.galrelin.app.lingxi.data.remote.dto.AuthTokenResponse
import cn.galrelin.app.lingxi.data.remote.dto.RefreshRequest
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.runBlocking
import kotlinx.serialization.json.Json
import okhttp3.Authenticator
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.Response
import okhttp3.Route

/**
 * 401 时用 refreshToken 续期一次 accessToken 并重试；续期失败则清除登录并发出 [SessionEvent.Expired]。
 */
@Singleton
class TokenAuthenticator @Inject constructor(
    private val authStore: LingxiAuthStore,
    private val json: Json,
    private val sessionEventBus: SessionEventBus,
) : Authenticator {

    // 刷新走独立的客户端（不经 LingxiApi），不带拦截器与认证器，避免依赖循环与递归
    private val refreshClient = OkHttpClient()

    override fun authenticate(route: Route?, response: Response): Request? {
        val request = response.request
        // 登录 / 注册 / 刷新接口自身的 401 不续期；已重试过一次仍 401 则放弃
        if (isAuthEndpoint(request.url.encodedPath)) return null
        // OkHttp sets priorResponse on the response to an already retried request, so each request
        // is retried at most once.
        if (response.priorResponse != null) return null

        // Waiting threads re-check the cached token after they acquire the lock.
        synchronized(this) {
            val current = authStore.cachedAccessToken()
            // If the cached token differs from the one this request sent, another thread has
            // already refreshed, so there is no second refresh call.
            val sent = request.header("Authorization")?.removePrefix("Bearer ")
            // 其它请求已完成续期：直接用新令牌重试
            if (!current.isNullOrBlank() && current != sent) return request.withToken(current)

            val refreshToken = authStore.cachedRefreshToken()
            if (refreshToken.isNullOrBlank()) return null

            // Network or parse exceptions, and non-2xx responses, all become null here.
            val tokens = runCatching { refresh(refreshToken) }.getOrNull()
            if (tokens == null) {
                runBlocking { authStore.clearAuth() }
                sessionEventBus.tryEmit(SessionEvent.Expired)
                return null
            }
            // Tokens are saved before the retry, so requests still waiting on the lock will see
            // them.
            runBlocking { authStore.saveTokens(tokens.accessToken, tokens.refreshToken) }
            return request.withToken(tokens.accessToken)
        }
    }

    private fun refresh(refreshToken: String): AuthTokenResponse? {
        val body = json.encodeToString(RefreshRequest.serializer(), RefreshRequest(refreshToken))
            .toRequestBody("application/json".toMediaType())
        val req = Request.Builder()
            .url(authStore.cachedBaseUrl() + "/api/auth/refresh")
            .post(body)
            .build()
        // use closes the response body.
        refreshClient.newCall(req).execute().use { resp ->
            if (!resp.isSuccessful) return null
            return json.decodeFromString(AuthTokenResponse.serializer(), resp.body!!.string())
        }
    }

    private fun Request.withToken(token: String): Request =
        newBuilder().header("Authorization", "Bearer $token").build()
}
