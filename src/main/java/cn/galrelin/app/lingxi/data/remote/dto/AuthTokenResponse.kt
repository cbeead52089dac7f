package cn.galrelin.app.lingxi.data.remote.dto

import kotlinx.serialization.Serializable

/** 登录 / 注册 / 刷新返回的令牌对。 */
@Serializable
data class AuthTokenResponse(
    val accessToken: String,
    val refreshToken: String,
)
