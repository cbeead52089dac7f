package cn.galrelin.app.lingxi.data.remote.dto

import kotlinx.serialization.Serializable

/**
 * 登录请求体。
 */
@Serializable
data class LoginRequest(
    val username: String,
    val password: String,
)
