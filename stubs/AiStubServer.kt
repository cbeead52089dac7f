// Stand-in for an OpenAI-compatible AI provider on this machine (POST {baseUrl}/chat/completions, plain JSON and SSE, tool_calls), answering from each request.
package cn.galrelin.stubs

import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.net.InetSocketAddress
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.Executors
import java.util.concurrent.atomic.AtomicInteger
import org.json.JSONArray
import org.json.JSONObject

/**
 * The AI provider's HTTP API cannot be reached here, so the app's AI config points at this server
 * ([baseUrl]). Every answer comes from the request it gets:
 * - the last message is a tool result: the reply gives that result in its text;
 * - the last user message names a tool the request offers: the reply asks for that tool, with the
 *   JSON object written in the message as its arguments (`{}` when there is none);
 * - otherwise the reply repeats the user's message.
 * With `reasoning_effort` in the request a reasoning text comes first. A request without a bearer
 * key is refused with 401, as the providers do.
 */
class AiStubServer : AutoCloseable {
    private val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
    private val ids = AtomicInteger()

    /** The request bodies received, oldest first. */
    val requests = CopyOnWriteArrayList<JSONObject>()

    val baseUrl: String get() = "http://127.0.0.1:${server.address.port}/v1"

    init {
        server.createContext("/v1/chat/completions") { ex -> try { handle(ex) } finally { ex.close() } }
        server.executor = Executors.newCachedThreadPool()
        server.start()
    }

    override fun close() = server.stop(0)

    private fun handle(ex: HttpExchange) {
        if (ex.requestMethod != "POST") return send(ex, 405, error("method not allowed"))
        val key = ex.requestHeaders.getFirst("Authorization")?.removePrefix("Bearer ")?.trim()
        if (key.isNullOrEmpty()) return send(ex, 401, error("missing API key"))
        val body = JSONObject(ex.requestBody.readBytes().toString(Charsets.UTF_8))
        requests += body
        val messages = body.getJSONArray("messages")
        val last = messages.getJSONObject(messages.length() - 1)
        var text: String? = null
        var call: JSONObject? = null
        if (last.optString("role") == "tool") {
            text = "${toolNameOf(messages, last.optString("tool_call_id"))} 的结果：${last.optString("content")}"
        } else {
            val said = last.optString("content")
            val names = body.optJSONArray("tools")?.let { t -> List(t.length()) { t.getJSONObject(it).getJSONObject("function").getString("name") } }.orEmpty()
            val named = names.filter { said.contains(it) }.minWithOrNull(compareBy<String>({ said.indexOf(it) }, { -it.length }))
            if (named != null) {
                val args = if (said.contains('{')) said.substring(said.indexOf('{'), said.lastIndexOf('}') + 1) else "{}"
                call = JSONObject().put("id", "call_${ids.incrementAndGet()}").put("type", "function")
                    .put("function", JSONObject().put("name", named).put("arguments", JSONObject(args).toString()))
            } else {
                text = "你说：$said"
            }
        }
        val reasoning = if (body.has("reasoning_effort")) "思考：${last.optString("content").take(20)}" else null
        val finish = if (call != null) "tool_calls" else "stop"
        if (body.optBoolean("stream")) stream(ex, body, text, reasoning, call, finish)
        else {
            val message = JSONObject().put("role", "assistant").put("content", text ?: JSONObject.NULL)
            reasoning?.let { message.put("reasoning_content", it) }
            call?.let { message.put("tool_calls", JSONArray().put(it)) }
            send(ex, 200, completion(body, "chat.completion").put("choices", JSONArray().put(
                JSONObject().put("index", 0).put("message", message).put("finish_reason", finish))))
        }
    }

    /** SSE: reasoning and text in small pieces, a tool call as its head then its arguments in pieces. */
    private fun stream(ex: HttpExchange, body: JSONObject, text: String?, reasoning: String?, call: JSONObject?, finish: String) {
        ex.responseHeaders.add("Content-Type", "text/event-stream; charset=utf-8")
        ex.sendResponseHeaders(200, 0)
        val out = ex.responseBody
        fun chunk(delta: JSONObject, finishReason: String? = null) {
            val choice = JSONObject().put("index", 0).put("delta", delta).put("finish_reason", finishReason ?: JSONObject.NULL)
            val data = completion(body, "chat.completion.chunk").put("choices", JSONArray().put(choice))
            out.write("data: $data\n\n".toByteArray(Charsets.UTF_8))
            out.flush()
        }
        reasoning?.chunked(4)?.forEach { chunk(JSONObject().put("reasoning_content", it)) }
        text?.chunked(4)?.forEach { chunk(JSONObject().put("content", it)) }
        if (call != null) {
            val function = call.getJSONObject("function")
            val head = JSONObject().put("index", 0).put("id", call.getString("id")).put("type", "function")
                .put("function", JSONObject().put("name", function.getString("name")).put("arguments", ""))
            chunk(JSONObject().put("tool_calls", JSONArray().put(head)))
            function.getString("arguments").chunked(8).forEach {
                chunk(JSONObject().put("tool_calls", JSONArray().put(JSONObject().put("index", 0).put("function", JSONObject().put("arguments", it)))))
            }
        }
        chunk(JSONObject(), finish)
        out.write("data: [DONE]\n\n".toByteArray(Charsets.UTF_8))
        out.close()
    }

    /** The name of the tool the assistant asked for under this call id, earlier in the conversation. */
    private fun toolNameOf(messages: JSONArray, callId: String): String {
        for (i in 0 until messages.length()) {
            val calls = messages.getJSONObject(i).optJSONArray("tool_calls") ?: continue
            for (j in 0 until calls.length()) {
                val c = calls.getJSONObject(j)
                if (c.optString("id") == callId) return c.getJSONObject("function").getString("name")
            }
        }
        return "工具"
    }

    private fun completion(body: JSONObject, kind: String) = JSONObject().put("id", "chatcmpl-${ids.incrementAndGet()}")
        .put("object", kind).put("created", System.currentTimeMillis() / 1000).put("model", body.optString("model"))

    private fun error(message: String) = JSONObject().put("error", JSONObject().put("message", message))

    private fun send(ex: HttpExchange, code: Int, json: JSONObject) {
        val bytes = json.toString().toByteArray(Charsets.UTF_8)
        ex.responseHeaders.add("Content-Type", "application/json; charset=utf-8")
        ex.sendResponseHeaders(code, bytes.size.toLong())
        ex.responseBody.use { it.write(bytes) }
    }
}
