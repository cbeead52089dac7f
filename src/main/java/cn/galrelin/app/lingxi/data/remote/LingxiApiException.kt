/*
 * Turns a failed HTTP reply into an IOException that carries the status code and, when it can be
 * parsed, the error body. fromBody reads the body once, ignores blank text and swallows decode
 * failures. In that case the message and code fall back to text built from the status; for
 * example, a 404 with an unparseable body gives the code HTTP_404.
 */
package cn.galrelin.app.lingxi.data.remote

import cn.galrelin.app.lingxi.data.remote.dto.ErrorResponse
import java.io.IOException
import kotlinx.serialization.json.Json
import okhttp3.ResponseBody

/**
 * 灵犀 API 调用失败异常。
 *
 * @property httpCode HTTP 状态码
 * @property errorBody 服务端返回的错误体（若解析成功）
 */
class LingxiApiException(
    val httpCode: Int,
    val errorBody: ErrorResponse?,
) : IOException(
    errorBody?.message ?: "灵犀服务请求失败（HTTP $httpCode）",
) {
    /** 错误码 */
    val code: String get() = errorBody?.code ?: "HTTP_$httpCode"

    companion object {
        /** 从响应体解析错误体。 */
        fun fromBody(httpCode: Int, body: ResponseBody?, json: Json): LingxiApiException {
            val parsed = body?.string()?.takeIf { it.isNotBlank() }?.let {
                runCatching { json.decodeFromString<ErrorResponse>(it) }.getOrNull()
            }
            return LingxiApiException(httpCode, parsed)
        }
    }
}
