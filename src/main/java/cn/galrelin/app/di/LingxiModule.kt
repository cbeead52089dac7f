/*
 * Builds the Lingxi client stack once for the application-wide component. provideLingxiJson and
 * provideLingxiOkHttpClient feed provideLingxiRetrofit, and that Retrofit feeds provideLingxiApi,
 * so every consumer of LingxiApi talks through the same client and serializer.
 */
package cn.galrelin.app.di

import cn.galrelin.app.lingxi.data.local.LingxiAuthStore
import cn.galrelin.app.lingxi.data.remote.AuthInterceptor
import cn.galrelin.app.lingxi.data.remote.LingxiApi
import cn.galrelin.app.lingxi.data.remote.TokenAuthenticator
import dagger.Module
import dagger.Provides
import dagger.hilt.InstallIn
import dagger.hilt.components.SingletonComponent
import javax.inject.Singleton
import kotlinx.serialization.json.Json
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.kotlinx.serialization.asConverterFactory

/**
 * 灵犀网络层：Json、OkHttp（鉴权拦截 + 令牌续期）、Retrofit 与 [LingxiApi]。
 */
@Module
@InstallIn(SingletonComponent::class)
object LingxiModule {

    /**
     * ignoreUnknownKeys lets responses that carry fields missing from the model classes decode
     * instead of throwing.
     */
    @Provides
    @Singleton
    fun provideLingxiJson(): Json = Json { ignoreUnknownKeys = true }

    /**
     * The interceptor sees every request this client sends. OkHttp calls the authenticator only
     * after a 401 response, then retries with the request it returns or gives up when it returns
     * null.
     */
    @Provides
    @Singleton
    fun provideLingxiOkHttpClient(
        authInterceptor: AuthInterceptor,
        tokenAuthenticator: TokenAuthenticator,
    ): OkHttpClient = OkHttpClient.Builder()
        .addInterceptor(authInterceptor)
        .authenticator(tokenAuthenticator)
        .build()

    // 主机只是占位：AuthInterceptor 会把每个请求改写到 LingxiAuthStore 中的服务器地址
    @Provides
    @Singleton
    fun provideLingxiRetrofit(client: OkHttpClient, json: Json): Retrofit = Retrofit.Builder()
        .baseUrl(LingxiAuthStore.DEFAULT_BASE_URL + "/")
        .client(client)
        .addConverterFactory(json.asConverterFactory("application/json".toMediaType()))
        .build()

    @Provides
    @Singleton
    fun provideLingxiApi(retrofit: Retrofit): LingxiApi = retrofit.create(LingxiApi::class.java)
}
