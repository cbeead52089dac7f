/*
 * Receives streamed chat events; every handler defaults to a no-op, so implementers override only
 * those needed.
 */
package cn.galrelin.app.domain.service.ai

interface StreamCallback {
    fun onContent(delta: String) {}
    fun onReasoning(delta: String) {}
    fun onToolCalls(toolCalls: List<AiToolCall>) {}
    fun onFinish(result: AiChatResult) {}
    fun onError(error: Throwable) {}
}
