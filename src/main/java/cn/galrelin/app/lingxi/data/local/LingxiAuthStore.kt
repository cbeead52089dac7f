/*
 * Persists the login tokens, the user profile fields and the server address in a Preferences
 * DataStore. It exposes them both as Flows and as cached values that can be read synchronously.
 * The constructor blocks once to load the stored preferences into the volatile caches. Each write
 * method edits the DataStore first and updates the caches only after the edit returns. The Flows
 * read the DataStore directly and never consult the caches, and user fields other than the tokens
 * are reachable only through userFlow.
 */
package cn.galrelin.app.lingxi.data.local

import android.content.Context
import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.longPreferencesKey
import androidx.datastore.preferences.core.stringPreferencesKey
import androidx.datastore.preferences.preferencesDataStore
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject
import javax.inject.Singleton
import kotlin.jvm.Volatile
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.runBlocking

/**
 * The delegate yields one DataStore per process for this file name, and every member below reads
 * and writes through it.
 */
private val Context.lingxiDataStore: DataStore<Preferences> by preferencesDataStore(name = "lingxi_prefs")

/**
 * 灵犀认证存储
 *
 * 存储 accessToken/refreshToken、用户信息与服务器地址。
 */
@Singleton
class LingxiAuthStore @Inject constructor(
    @ApplicationContext private val context: Context
) {
    // These key names are the identifiers stored on disk, so renaming one leaves values already
    // saved under the old name unread.
    private val keyAccessToken = stringPreferencesKey("access_token")
    private val keyRefreshToken = stringPreferencesKey("refresh_token")
    private val keyUserId = longPreferencesKey("user_id")
    private val keyUsername = stringPreferencesKey("username")
    private val keyPenName = stringPreferencesKey("pen_name")
    private val keyEmail = stringPreferencesKey("email")
    private val keyBaseUrl = stringPreferencesKey("base_url")

    // 同步缓存 — 供同步读取
    @Volatile private var cachedAccessToken: String? = null
    @Volatile private var cachedRefreshToken: String? = null
    // Starts at the default, so cachedBaseUrl() never returns null, even before the init block has
    // run.
    @Volatile private var cachedBaseUrl: String = DEFAULT_BASE_URL

    // Blocks the constructing thread until the first snapshot is read, so the cached getters
    // return stored values as soon as the instance exists.
    init {
        runBlocking {
            context.lingxiDataStore.data.first().also { prefs ->
                cachedAccessToken = prefs[keyAccessToken]
                cachedRefreshToken = prefs[keyRefreshToken]
                cachedBaseUrl = prefs[keyBaseUrl] ?: DEFAULT_BASE_URL
            }
        }
    }

    // ── 流式读取 ──
    val accessTokenFlow: Flow<String?> = context.lingxiDataStore.data
        .map { it[keyAccessToken] }

    val refreshTokenFlow: Flow<String?> = context.lingxiDataStore.data
        .map { it[keyRefreshToken] }

    // Logged in means only that the access token is non-blank; the refresh token is not checked.
    val isLoggedInFlow: Flow<Boolean> = context.lingxiDataStore.data
        .map { !it[keyAccessToken].isNullOrBlank() }

    val baseUrlFlow: Flow<String> = context.lingxiDataStore.data
        .map { it[keyBaseUrl] ?: DEFAULT_BASE_URL }

    // Emits null when the access token is null or blank; otherwise missing fields fall back to 0L
    // and empty strings, and email stays null.
    val userFlow: Flow<LingxiUser?> = context.lingxiDataStore.data.map { prefs ->
        val token = prefs[keyAccessToken]
        if (token.isNullOrBlank()) null
        else LingxiUser(
            userId = prefs[keyUserId] ?: 0L,
            username = prefs[keyUsername] ?: "",
            penName = prefs[keyPenName] ?: "",
            email = prefs[keyEmail]
        )
    }

    // ── 同步读取 ──
    fun cachedAccessToken(): String? = cachedAccessToken
    // These getters read volatile fields without suspending, so non-coroutine code such as
    // AuthInterceptor can call them on every request.
    fun cachedRefreshToken(): String? = cachedRefreshToken
    fun cachedBaseUrl(): String = cachedBaseUrl

    // ── 写入 ──
    suspend fun saveAuth(
        accessToken: String,
        refreshToken: String,
        userId: Long,
        username: String,
        penName: String,
        email: String? = null
    ) {
        // Overwrites every field, except that a null email leaves any previously stored email in
        // place.
        context.lingxiDataStore.edit { prefs ->
            prefs[keyAccessToken] = accessToken
            prefs[keyRefreshToken] = refreshToken
            prefs[keyUserId] = userId
            prefs[keyUsername] = username
            prefs[keyPenName] = penName
            email?.let { prefs[keyEmail] = it }
        }
        // The caches change only after the edit completes, so if edit throws they keep their old
        // values.
        cachedAccessToken = accessToken
        cachedRefreshToken = refreshToken
    }

    // Replaces only the token pair and leaves the user fields and the base URL as they are.
    suspend fun saveTokens(accessToken: String, refreshToken: String) {
        context.lingxiDataStore.edit { prefs ->
            prefs[keyAccessToken] = accessToken
            prefs[keyRefreshToken] = refreshToken
        }
        cachedAccessToken = accessToken
        cachedRefreshToken = refreshToken
    }

    // Removes the tokens and user fields but keeps the base URL, so clearing auth does not reset
    // the server address.
    suspend fun clearAuth() {
        context.lingxiDataStore.edit { prefs ->
            prefs.remove(keyAccessToken)
            prefs.remove(keyRefreshToken)
            prefs.remove(keyUserId)
            prefs.remove(keyUsername)
            prefs.remove(keyPenName)
            prefs.remove(keyEmail)
        }
        cachedAccessToken = null
        cachedRefreshToken = null
    }

    suspend fun setBaseUrl(url: String) {
        val cleaned = url.trimEnd('/')
        context.lingxiDataStore.edit { prefs ->
            prefs[keyBaseUrl] = cleaned
        }
        cachedBaseUrl = cleaned
    }

    companion object {
        const val DEFAULT_BASE_URL = "https://db.service.example"
    }
}
