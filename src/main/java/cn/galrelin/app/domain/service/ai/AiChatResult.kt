/*
 * Pairs a chat reply message with the reason generation stopped.
 */
package cn.galrelin.app.domain.service.ai

data class AiChatResult(
    val message: AiMessage,
    val finishReason: String,
)
