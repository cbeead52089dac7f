/*
 * Fixed catalog of supported AI providers. Each entry carries the id used as the key in
 * AiAgentConfig.providerConfigs, a label, a default API base URL, the selectable models and a site
 * link. AiAgentConfig.default() walks these entries to seed settings, and defaultModel supplies
 * the initial model for each one.
 */
package cn.galrelin.app.data.model

/**
 * String lookups go through id, not the enum name, so changing an id orphans any settings stored
 * under the old one.
 */
enum class AiModelProvider(
    val id: String,
    val displayName: String,
    val defaultBaseUrl: String,
    val models: List<AiModelInfo>,
    val websiteUrl: String
) {
    /**
     * The order of models matters, because the first one becomes defaultModel; here that is
     * "doubao-seed-2-1-pro-260628".
     */
    DOUBAO(
        id = "doubao",
        displayName = "豆包",
        defaultBaseUrl = "https://ark.cn-beijing.volces.com/api/v3",
        models = listOf(
            AiModelInfo("doubao-seed-2-1-pro-260628", "Doubao-Seed-2.1-Pro", isDeepThinking = true),
            AiModelInfo("doubao-seed-2-1-turbo-260628", "Doubao-Seed-2.1-Turbo", isDeepThinking = false),
            AiModelInfo("doubao-seed-code", "Doubao-Seed-Code", isDeepThinking = false)
        ),
        websiteUrl = "https://www.volcengine.com/product/doubao"
    ),
    GLM(
        id = "glm",
        displayName = "智谱 GLM",
        defaultBaseUrl = "https://open.bigmodel.cn/api/paas/v4",
        models = listOf(
            AiModelInfo("glm-5.2", "GLM-5.2", isDeepThinking = true),
            AiModelInfo("glm-5.1", "GLM-5.1", isDeepThinking = true),
            AiModelInfo("glm-5", "GLM-5", isDeepThinking = true),
            AiModelInfo("GLM-5V-Turbo", "GLM-5V-Turbo", isDeepThinking = false)
        ),
        websiteUrl = "https://open.bigmodel.cn"
    ),
    MINIMAX(
        id = "minimax",
        displayName = "MiniMAX",
        defaultBaseUrl = "https://api.minimaxi.com/v1",
        models = listOf(
            AiModelInfo("MiniMax-M3", "MiniMax-M3", isDeepThinking = true),
            AiModelInfo("MiniMax-M2.7", "MiniMax-M2.7", isDeepThinking = true)
        ),
        websiteUrl = "https://www.minimaxi.com"
    ),
    /**
     * The id "deepseek" matches the hardcoded fallback currentProviderId in AiAgentConfig, so this
     * entry is the one selected by default.
     */
    DEEPSEEK(
        id = "deepseek",
        displayName = "DeepSeek",
        defaultBaseUrl = "https://api.deepseek.com/v1",
        models = listOf(
            AiModelInfo("deepseek-v4-pro", "Deepseek-V4-Pro", isDeepThinking = true),
            AiModelInfo("deepseek-v4-flash", "Deepseek-V4-Flash", isDeepThinking = false)
        ),
        websiteUrl = "https://platform.deepseek.com"
    ),
    KIMI(
        id = "kimi",
        displayName = "Kimi",
        defaultBaseUrl = "https://api.moonshot.ai/v1",
        models = listOf(
            AiModelInfo("kimi-k2.7-code", "Kimi-K2.7-Code", isDeepThinking = true),
            AiModelInfo("kimi-k2.6", "Kimi-K2.6", isDeepThinking = true)
        ),
        websiteUrl = "https://platform.moonshot.cn"
    ),
    QWEN(
        id = "qwen",
        displayName = "通义千问",
        defaultBaseUrl = "https://dashscope.aliyuncs.com/compatible-mode/v1",
        models = listOf(
            AiModelInfo("qwen3.7-plus", "Qwen3.7-Plus", isDeepThinking = true),
            AiModelInfo("qwen3.6-plus", "Qwen3.6-Plus", isDeepThinking = true)
        ),
        websiteUrl = "https://dashscope.console.aliyun.com"
    ),
    /**
     * With a single model, that model is also the default.
     */
    CHATGPT(
        id = "chatgpt",
        displayName = "ChatGPT",
        defaultBaseUrl = "https://api.openai.com/v1",
        models = listOf(
            AiModelInfo("gpt-4.1-mini", "GPT-4.1-mini", isDeepThinking = false)
        ),
        websiteUrl = "https://platform.openai.com"
    ),
    GEMINI(
        id = "gemini",
        displayName = "Gemini",
        defaultBaseUrl = "https://generativelanguage.googleapis.com/v1beta",
        models = listOf(
            AiModelInfo("gemini-3.5-pro", "Gemini 3.5 Pro", isDeepThinking = true)
        ),
        websiteUrl = "https://aistudio.google.com"
    );

    /**
     * Computed on each access from the first entry in models. first() would throw on an empty
     * list, and every entry here lists at least one model.
     */
    val defaultModel: String
        get() = models.first().id

    companion object {
        /**
         * Searches linearly in declaration order and returns null when no entry has that id, so
         * callers must handle an unknown provider.
         */
        fun fromId(id: String): AiModelProvider? {
            return values().find { it.id == id }
        }
    }
}
