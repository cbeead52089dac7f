package cn.galrelin.app.lingxi.data.remote.dto

import kotlinx.serialization.Serializable

/** 一键登录请求体。 */
@Serializable
data class OneClickLoginRequest(
    val email: String,
)
