/*
 * Settings for one provider, serialized as a flat JSON object that AiAgentConfig nests under the
 * provider id.
 */
package cn.galrelin.app.data.model

import org.json.JSONObject

data class AiProviderConfig(
    val providerId: String,
    val apiKey: String,
    val baseUrl: String,
    val model: String
) {
    fun toJson(): JSONObject {
        val obj = JSONObject()
        obj.put("providerId", providerId)
        obj.put("apiKey", apiKey)
        obj.put("baseUrl", baseUrl)
        obj.put("model", model)
        return obj
    }

    companion object {
        /**
         * Missing keys become empty strings, so an entry lacking "model" loads with model = "".
         */
        fun fromJson(obj: JSONObject): AiProviderConfig {
            return AiProviderConfig(
                providerId = obj.optString("providerId", ""),
                apiKey = obj.optString("apiKey", ""),
                baseUrl = obj.optString("baseUrl", ""),
                model = obj.optString("model", "")
            )
        }
    }
}
