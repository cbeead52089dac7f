/*
 * Sends chat conversations to an OpenAI-style "/chat/completions" endpoint, using the provider,
 * model and API key stored in the "ai_agent" plugin config, and turns the reply into an
 * AiChatResult. chat makes one blocking request and parses the whole JSON body, while chatStream
 * runs doChatStream up to three times, reading server-sent event lines and passing reasoning,
 * content, tool calls, the final result or an error to a StreamCallback. Both paths read the
 * config again on every call through getAiConfig and build the same request JSON through
 * buildRequestBody, adding "stream" only for streaming.
 */
package cn.galrelin.app.domain.service.ai

import cn.galrelin.app.data.model.AiAgentConfig
import cn.galrelin.app.data.model.AiModelProvider
import cn.galrelin.app.data.repository.PluginRepository
import java.io.IOException
import java.net.HttpURLConnection
import java.net.SocketException
import java.net.URL
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext
import org.json.JSONArray
import org.json.JSONObject

/**
 * Holds no mutable state of its own, so concurrent calls share only the injected PluginRepository
 * and each opens its own connection.
 */
@Singleton
class AiAgentService @Inject constructor(
    private val pluginRepository: PluginRepository
) {
    companion object {
        private const val TAG = "AiAgentService"
        /**
         * Milliseconds, used for both the connect and the read timeout, so a slow stream may sit
         * idle for up to five minutes before failing.
         */
        private const val TIMEOUT = 300_000
        /**
         * Counts extra attempts, so chatStream makes at most 2 + 1 = 3 attempts.
         */
        private const val MAX_RETRIES = 2
    }

    /**
     * 发送聊天请求到 AI 大模型
     * @param tools JSON 格式的工具定义（用于工具调用）
     */
    suspend fun chat(
        messages: List<AiMessage>,
        tools: String?
    ): AiChatResult = withContext(Dispatchers.IO) {
        // A missing or disabled plugin row gives null here, which becomes an IllegalStateException
        // thrown to the caller.
        val config = getAiConfig()
            ?: throw IllegalStateException("AI Agent 插件未配置，请在插件中心配置 AI 大模型 API")

        // An unknown provider id falls back to DEEPSEEK for its display name and model list, but
        // the config lookup below still uses the raw id.
        val provider = AiModelProvider.fromId(config.currentProviderId) ?: AiModelProvider.DEEPSEEK
        val providerConfig = config.providerConfigs[config.currentProviderId]
            ?: throw IllegalStateException("${provider.displayName}")

        if (providerConfig.apiKey.isBlank()) {
            throw IllegalStateException("请先在插件中心配置 ${provider.displayName} 的 API Key")
        }

        val baseUrl = providerConfig.baseUrl.trimEnd('/')
        val model = providerConfig.model

        // 判断是否为深度思考模型
        val isDeepThinking = isDeepThinkingModel(provider, model)

        val url = URL("$baseUrl/chat/completions")
        val connection = url.openConnection() as HttpURLConnection

        connection.apply {
            requestMethod = "POST"
            connectTimeout = TIMEOUT
            readTimeout = TIMEOUT
            setRequestProperty("Content-Type", "application/json; charset=utf-8")
            setRequestProperty("Authorization", "Bearer ${providerConfig.apiKey}")
            doOutput = true
        }

        try {
            // The body must be fully written and the stream closed before responseCode is read,
            // because reading the code sends the request.
            val requestBody = buildRequestBody(messages, model, tools, isDeepThinking)
            val os = connection.outputStream
            os.write(requestBody.toByteArray(Charsets.UTF_8))
            os.flush()
            os.close()

            val responseCode = connection.responseCode
            // Any non-2xx reply becomes an Exception carrying the status and whatever error body
            // the server sent, or an empty string if there is none.
            if (responseCode !in 200..299) {
                val errorStream = connection.errorStream?.bufferedReader(Charsets.UTF_8)?.use { it.readText() } ?: ""
                throw Exception("$responseCode): $errorStream")
            }

            val responseBody = connection.inputStream.bufferedReader(Charsets.UTF_8).use { it.readText() }
            parseResponse(responseBody)
        } finally {
            // Runs after success and after every failure, so the connection is released even when
            // parsing throws.
            connection.disconnect()
        }
    }

    /**
     * SSE 流式聊天，支持工具调用，带重试机制
     */
    suspend fun chatStream(
        messages: List<AiMessage>,
        tools: String?,
        callback: StreamCallback
    ) = withContext(Dispatchers.IO) {
        var lastError: Exception? = null

        // Each attempt opens a new connection and uses new builders; callbacks already fired by a
        // failed attempt are not taken back.
        repeat(MAX_RETRIES + 1) { attempt ->
            if (attempt > 0) {
                // Attempt 1 waits 2000 ms and attempt 2 waits 4000 ms; attempt 0 starts at once.
                delay(2000L * attempt) // 按重试次数递增等待
            }
            try {
                // Config errors thrown before the request are neither IOExceptions nor caught in
                // doChatStream, so they leave chatStream at once with no retry.
                doChatStream(messages, tools, callback)
                return@withContext // 成功就返回
            } catch (e: SocketException) {
                lastError = e
                if (e.message?.contains("abort") == true || e.message?.contains("reset") == true) {
                    // 重试
                } else throw e
            } catch (e: IOException) {
                // Other IOExceptions are retried only when the message contains "timeout" or
                // "abort"; the check is case sensitive.
                lastError = e
                if (e.message?.contains("timeout") == true || e.message?.contains("abort") == true) {
                    // 重试
                } else throw e
            }
        }

        // 所有重试都失败
        callback.onError(lastError ?: Exception(""))
    }

    /**
     * Sends the same request as chat with "stream" set, then folds the event stream into one
     * assistant message while forwarding each piece as it arrives.
     */
    private suspend fun doChatStream(
        messages: List<AiMessage>,
        tools: String?,
        callback: StreamCallback
    ) {
        val config = getAiConfig()
            ?: throw IllegalStateException("AI Agent 插件未配置，请在插件中心配置 AI 大模型 API")

        val provider = AiModelProvider.fromId(config.currentProviderId) ?: AiModelProvider.DEEPSEEK
        val providerConfig = config.providerConfigs[config.currentProviderId]
            ?: throw IllegalStateException("${provider.displayName}")

        if (providerConfig.apiKey.isBlank()) {
            throw IllegalStateException("请先在插件中心配置 ${provider.displayName} 的 API Key")
        }

        val baseUrl = providerConfig.baseUrl.trimEnd('/')
        val model = providerConfig.model
        val isDeepThinking = isDeepThinkingModel(provider, model)

        val url = URL("$baseUrl/chat/completions")
        val connection = url.openConnection() as HttpURLConnection

        connection.apply {
            requestMethod = "POST"
            connectTimeout = TIMEOUT
            readTimeout = TIMEOUT
            setRequestProperty("Content-Type", "application/json; charset=utf-8")
            setRequestProperty("Authorization", "Bearer ${providerConfig.apiKey}")
            setRequestProperty("Accept", "text/event-stream")
            doOutput = true
        }

        try {
            val requestBody = buildRequestBody(messages, model, tools, isDeepThinking, stream = true)
            val os = connection.outputStream
            os.write(requestBody.toByteArray(Charsets.UTF_8))
            os.flush()
            os.close()

            val responseCode = connection.responseCode
            if (responseCode !in 200..299) {
                val errorStream = connection.errorStream?.bufferedReader(Charsets.UTF_8)?.use { it.readText() } ?: ""
                throw Exception("$responseCode): $errorStream")
            }

            // Content and reasoning are both forwarded piece by piece and kept, so onFinish can
            // report the full text.
            val contentBuilder = StringBuilder()
            val reasoningBuilder = StringBuilder()
            // Keyed by the tool call's "index" field; the pair holds the call id and its growing
            // argument text.
            val toolCallArgsMap = mutableMapOf<Int, Pair<String, StringBuilder>>()
            // index → function 名称
            val toolCallNamesMap = mutableMapOf<Int, String>()
            // Stays "stop" unless some chunk carries a non-empty finish_reason, and the last such
            // value wins.
            var finishReason = "stop"

            // Read errors from readLine sit outside the inner try, so they reach the IOException
            // handler below and can be retried by chatStream.
            connection.inputStream.bufferedReader(Charsets.UTF_8).use { reader ->
                var line: String?
                while (reader.readLine().also { line = it } != null) {
                    // Only lines starting with "data: " carry payload; blank separators and any
                    // other event lines are skipped.
                    if (!line!!.startsWith("data: ")) continue
                    val data = line!!.removePrefix("data: ").trim()
                    if (data == "[DONE]") break

                    // 无法处理的分片直接跳过
                    try {
                        // A chunk that is not valid JSON throws JSONException, which the catch
                        // below turns into a skip.
                        val jsonObj = JSONObject(data)
                        val choices = jsonObj.optJSONArray("choices") ?: continue
                        val choice = choices.optJSONObject(0) ?: continue
                        val delta = choice.optJSONObject("delta") ?: continue

                        // 深度思考推理内容
                        val rc = delta.optString("reasoning_content", "")
                        // org.json's optString returns the text "null" for a JSON null, so that
                        // value is treated as absent here and for content.
                        if (rc.isNotEmpty() && rc != "null") {
                            reasoningBuilder.append(rc)
                            callback.onReasoning(rc)
                        }

                        // 积累回复内容
                        val content = delta.optString("content", "")
                        if (content.isNotEmpty() && content != "null") {
                            contentBuilder.append(content)
                            callback.onContent(content)
                        }

                        // 工具调用（按 index 分片组装）
                        val toolCallsArr = delta.optJSONArray("tool_calls")
                        if (toolCallsArr != null) {
                            for (i in 0 until toolCallsArr.length()) {
                                val tc = toolCallsArr.optJSONObject(i) ?: continue
                                val index = tc.optInt("index", 0)
                                val tcId = tc.optString("id", "")
                                val func = tc.optJSONObject("function")
                                val name = func?.optString("name", "") ?: ""
                                val args = func?.optString("arguments", "") ?: ""

                                // A fragment with an id starts or replaces the call at its index;
                                // for example, a first fragment with arguments {"q followed by an
                                // id-less fragment with ":1} gives {"q":1}.
                                if (tcId.isNotEmpty()) {
                                    // 新的工具调用 — 存储 id、name、args
                                    toolCallArgsMap[index] = Pair(tcId, StringBuilder(args))
                                    if (name.isNotEmpty()) toolCallNamesMap[index] = name
                                } else if (toolCallArgsMap.containsKey(index)) {
                                    // 同一个工具调用的后续分片
                                    toolCallArgsMap[index]!!.second.append(args)
                                }
                            }
                        }

                        // 完成原因
                        val fr = choice.optString("finish_reason", "")
                        if (fr.isNotEmpty() && fr != "null") finishReason = fr
                    } catch (_: Exception) {
                        continue
                    }
                }
            }

            val pendingToolCalls = if (toolCallArgsMap.isNotEmpty()) {
                // Sorting by index gives the calls in the order the model numbered them, whatever
                // order the fragments arrived in.
                toolCallArgsMap.entries.sortedBy { it.key }.map { (idx, entry) ->
                    AiToolCall(
                        id = entry.first,
                        name = toolCallNamesMap[idx] ?: "",
                        arguments = entry.second.toString()
                    )
                }
            } else null

            // Blank text becomes null, so a tool-call-only reply carries no content.
            val fullContent = contentBuilder.toString().takeIf { it.isNotBlank() }
            val fullReasoning = reasoningBuilder.toString().takeIf { it.isNotBlank() }

            // onToolCalls fires before onFinish, and only when at least one call was assembled.
            if (pendingToolCalls != null) {
                callback.onToolCalls(pendingToolCalls)
            }

            val resultMessage = AiMessage(
                role = "assistant",
                content = fullContent,
                toolCalls = pendingToolCalls,
                reasoningContent = fullReasoning
            )
            callback.onFinish(AiChatResult(message = resultMessage, finishReason = finishReason))
        } catch (e: IOException) {
            // Network failures go to chatStream, which retries a reset, abort or timeout
            throw e
        } catch (e: Exception) {
            callback.onError(e)
        } finally {
            connection.disconnect()
        }
    }

    /**
     * True only when the model id is listed in the provider's model list and flagged there; custom
     * model names give false.
     */
    private fun isDeepThinkingModel(provider: AiModelProvider, model: String): Boolean {
        return provider.models.find { it.id == model }?.isDeepThinking == true
    }

    suspend fun isCurrentModelDeepThinking(): Boolean {
        val config = getAiConfig() ?: return false
        // Unlike chat, an unknown provider id gives false here instead of falling back to
        // DEEPSEEK.
        val provider = AiModelProvider.fromId(config.currentProviderId) ?: return false
        val providerConfig = config.providerConfigs[config.currentProviderId] ?: return false
        return isDeepThinkingModel(provider, providerConfig.model)
    }

    private suspend fun getAiConfig(): AiAgentConfig? {
        // A missing plugin row and a disabled plugin both give null.
        val entity = pluginRepository.getByPluginId("ai_agent") ?: return null
        if (!entity.enabled) return null
        return AiAgentConfig.fromJson(entity.configJson)
    }

    /**
     * 构建请求体：
     * - content 为空时写入 null
     * - 有 tool_calls 时一并写入
     */
    private fun buildRequestBody(
        messages: List<AiMessage>,
        model: String,
        tools: String?,
        isDeepThinking: Boolean,
        stream: Boolean = false
    ): String {
        val body = JSONObject()
        body.put("model", model)
        // Temperature and max_tokens are fixed for every request and every provider.
        body.put("temperature", 0.7)
        body.put("max_tokens", 8192)
        if (stream) body.put("stream", true)

        // 深度思考模型：传递 reasoning_effort
        if (isDeepThinking) {
            // Sent only for models flagged as deep thinking in the provider's model list.
            body.put("reasoning_effort", "high")
        }

        val messagesArray = JSONArray()
        messages.forEach { msg ->
            val msgObj = JSONObject()
            msgObj.put("role", msg.role)

            if (msg.content != null) {
                msgObj.put("content", msg.content)
            } else {
                // JSONObject.NULL is written so the key is serialized as a JSON null; putting a
                // Kotlin null would remove the key instead.
                msgObj.put("content", JSONObject.NULL)
            }

            if (msg.toolCalls != null) {
                val callsArray = JSONArray()
                msg.toolCalls.forEach { call ->
                    val callObj = JSONObject()
                    callObj.put("id", call.id)
                    callObj.put("type", "function")
                    val funcObj = JSONObject()
                    funcObj.put("name", call.name)
                    funcObj.put("arguments", call.arguments)
                    callObj.put("function", funcObj)
                    callsArray.put(callObj)
                }
                // Assistant messages replay earlier tool calls in the same shape the API returns
                // them, each typed "function".
                msgObj.put("tool_calls", callsArray)
            }

            if (msg.toolCallId != null) {
                // Tool result messages carry the id of the call they answer, which ties them to
                // the matching entry in an earlier tool_calls list.
                msgObj.put("tool_call_id", msg.toolCallId)
            }

            messagesArray.put(msgObj)
        }
        body.put("messages", messagesArray)

        if (tools != null) {
            // The tools string is parsed as a JSON array; invalid text throws JSONException before
            // anything is sent.
            body.put("tools", JSONArray(tools))
        }

        return body.toString()
    }

    private fun parseResponse(response: String): AiChatResult {
        val json = JSONObject(response)
        val choices = json.optJSONArray("choices")
        // A reply without a first choice or without its message throws an Exception with an empty
        // message.
        val choice = choices?.optJSONObject(0) ?: throw Exception("")
        val message = choice.optJSONObject("message") ?: throw Exception("")
        val finishReason = choice.optString("finish_reason", "stop")

        val role = message.optString("role", "assistant")
        val rawContent = message.optString("content", "")
        // Both an empty string and the text "null" that optString returns for a JSON null map to
        // null content.
        val content = if (rawContent == "null" || rawContent.isEmpty()) null else rawContent
        val rawReasoning = message.optString("reasoning_content", "")
        val reasoningContent = if (rawReasoning.isNotEmpty() && rawReasoning != "null") rawReasoning else null

        var toolCalls: List<AiToolCall>? = null
        val toolCallsArray = message.optJSONArray("tool_calls")
        // An empty tool_calls array leaves toolCalls null rather than an empty list.
        if (toolCallsArray != null && toolCallsArray.length() > 0) {
            toolCalls = mutableListOf()
            for (i in 0 until toolCallsArray.length()) {
                val callObj = toolCallsArray.optJSONObject(i) ?: continue
                // Entries without a function object are skipped, so the list can be shorter than
                // the array.
                val funcObj = callObj.optJSONObject("function") ?: continue
                toolCalls.add(
                    AiToolCall(
                        id = callObj.optString("id", "call_$i"),
                        name = funcObj.optString("name", ""),
                        arguments = funcObj.optString("arguments", "{}")
                    )
                )
            }
        }

        return AiChatResult(
            message = AiMessage(role = role, content = content, toolCalls = toolCalls, reasoningContent = reasoningContent),
            finishReason = finishReason
        )
    }
}
