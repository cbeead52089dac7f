/*
 * Holds the selected AI provider id plus per-provider settings keyed by provider id, and converts
 * them to and from a JSON string. toJson nests each AiProviderConfig under "providerConfigs".
 * fromJson reads that shape back and falls back to default() when the text is blank or cannot be
 * parsed.
 */
package cn.galrelin.app.data.model

import org.json.JSONObject

data class AiAgentConfig(
    val currentProviderId: String = "deepseek",
    val providerConfigs: Map<String, AiProviderConfig> = emptyMap()
) {
    /**
     * Produces {"currentProviderId": ..., "providerConfigs": {id: {...}}}, which is the shape
     * fromJson expects.
     */
    fun toJson(): String {
        val obj = JSONObject()
        obj.put("currentProviderId", currentProviderId)
        val configsObj = JSONObject()
        providerConfigs.forEach { (key, config) ->
            configsObj.put(key, config.toJson())
        }
        obj.put("providerConfigs", configsObj)
        return obj.toString()
    }

    companion object {
        fun fromJson(json: String): AiAgentConfig {
            // Blank input gives the seeded defaults, not an empty map.
            if (json.isBlank()) return default()
            return try {
                val obj = JSONObject(json)
                val currentProviderId = obj.optString("currentProviderId", "deepseek")
                // If "providerConfigs" is absent, configs stays empty instead of falling back to
                // default().
                val configsObj = obj.optJSONObject("providerConfigs")
                val configs = mutableMapOf<String, AiProviderConfig>()
                configsObj?.keys()?.forEach { key ->
                    val configObj = configsObj.optJSONObject(key)
                    // Entries whose value is not a JSON object are dropped silently.
                    if (configObj != null) {
                        configs[key] = AiProviderConfig.fromJson(configObj)
                    }
                }
                AiAgentConfig(
                    currentProviderId = currentProviderId,
                    providerConfigs = configs
                )
            } catch (e: Exception) {
                // Any parse error discards the whole text.
                default()
            }
        }

        /**
         * Seeds one entry per AiModelProvider, each with an empty API key, that provider's default
         * base URL and its first model.
         */
        fun default(): AiAgentConfig {
            val configs = mutableMapOf<String, AiProviderConfig>()
            AiModelProvider.values().forEach { provider ->
                configs[provider.id] = AiProviderConfig(
                    providerId = provider.id,
                    apiKey = "",
                    baseUrl = provider.defaultBaseUrl,
                    model = provider.defaultModel
                )
            }
            return AiAgentConfig(
                currentProviderId = "deepseek",
                providerConfigs = configs
            )
        }
    }
}
