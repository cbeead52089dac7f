package cn.galrelin.app.lingxi.data.remote.dto

import kotlinx.serialization.Serializable

/** 后端统一错误响应 */
@Serializable
data class ErrorResponse(
    val code: String,
    val message: String,
    val details: String? = null,
)
