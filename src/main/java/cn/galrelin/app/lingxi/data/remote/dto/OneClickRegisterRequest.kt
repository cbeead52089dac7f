package cn.galrelin.app.lingxi.data.remote.dto

import kotlinx.serialization.Serializable

/** 一键注册请求体（使用已登录的邮箱，无需验证码）。 */
@Serializable
data class OneClickRegisterRequest(
    val email: String,
    val username: String,
    val password: String,
    val penName: String,
)
