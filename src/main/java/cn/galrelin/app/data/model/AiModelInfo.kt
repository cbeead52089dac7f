/*
 * One model a provider offers: its id, display label and deep-thinking flag.
 */
package cn.galrelin.app.data.model

data class AiModelInfo(
    val id: String,
    val displayName: String,
    val isDeepThinking: Boolean = false
)
