/*
 * A chat message tagged by role, whose other fields all default to null.
 */
package cn.galrelin.app.domain.service.ai

data class AiMessage(
    val role: String,
    val content: String? = null,
    val toolCalls: List<AiToolCall>? = null,
    val toolCallId: String? = null,
    val reasoningContent: String? = null,
)
