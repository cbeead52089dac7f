/*
 * Holds the server base address and round-trips it through JSON; fromJson falls back to the
 * default on missing keys or parse errors.
 */
package cn.galrelin.app.lingxi.domain.model

import org.json.JSONObject

/**
 * 服务端配置
 *
 * - `baseUrl`：服务端根地址
 */
data class LingxiConfig(
    val baseUrl: String = DEFAULT_BASE_URL,
) {
    fun toJson(): String = JSONObject().apply {
        put("baseUrl", baseUrl)
    }.toString()

    companion object {
        private const val DEFAULT_BASE_URL: String = "https://server.example"

        fun default() = LingxiConfig()

        fun fromJson(s: String?): LingxiConfig {
            return try {
                // Null input becomes an empty object, so every field takes its default.
                val o = JSONObject(s ?: "{}")
                LingxiConfig(
                    baseUrl = o.optString("baseUrl", DEFAULT_BASE_URL),
                )
            } catch (e: Exception) {
                default()
            }
        }
    }
}
