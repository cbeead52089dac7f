/*
 * One requested tool call: its id, tool name and arguments as text.
 */
package cn.galrelin.app.domain.service.ai

data class AiToolCall(
    val id: String,
    val name: String,
    val arguments: String,
)
