/*
 * Points every OkHttp request at the server address cached in LingxiAuthStore and attaches the
 * bearer token. intercept first rewrites the scheme, host and port. It then adds Authorization
 * unless the path is a login, register or refresh endpoint or no token is cached. Both values are
 * read from the store's synchronous caches on each request, so a changed server or token applies
 * to the next request without rebuilding the client.
 */
package cn.galrelin.app.lingxi.data.remote

import cn.galrelin.app.lingxi.data.local.LingxiAuthStore
import javax.inject.Inject
import javax.inject.Singleton
import okhttp3.HttpUrl.Companion.toHttpUrlOrNull
import okhttp3.Interceptor
import okhttp3.Request
import okhttp3.Response

@Singleton
class AuthInterceptor @Inject constructor(
    private val authStore: LingxiAuthStore,
) : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        val original = chain.request()
        // The path comes from the original request, but the rewrite changes only the scheme, host
        // and port, so the endpoint check gives the same answer either way.
        val path = original.url.encodedPath

        val token = authStore.cachedAccessToken()

        val request = rewriteBaseUrl(original)
            .let { req ->
                // 不给登录 / 注册 / 刷新接口附带 Authorization
                // A null or blank token sends the request without Authorization.
                if (isAuthEndpoint(path) || token.isNullOrBlank()) req
                else req.newBuilder().header("Authorization", "Bearer $token").build()
            }

        return chain.proceed(request)
    }

    /** 把请求 URL 的 scheme/host/port 替换为当前存储的服务器地址。 */
    private fun rewriteBaseUrl(original: Request): Request {
        val base = authStore.cachedBaseUrl().toHttpUrlOrNull() ?: return original
        val newUrl = original.url.newBuilder()
            .scheme(base.scheme)
            .host(base.host)
            .port(base.port)
            .build()
        return original.newBuilder().url(newUrl).build()
    }
}

/** 登录 / 注册 / 刷新接口：请求不带 Authorization，401 时也不续期（[TokenAuthenticator]）。 */
internal fun isAuthEndpoint(path: String): Boolean =
    path.endsWith("/api/auth/refresh") ||
        path.endsWith("/api/auth/register") ||
        path.endsWith("/api/auth/login")
