package cn.galrelin.app.lingxi.data.remote.dto

import kotlinx.serialization.Serializable

/**
 * 当前登录用户信息。
 */
@Serializable
data class MeResponse(
    val id: Long,
    val username: String,
    val penName: String,
    val avatarUrl: String? = null,
    val email: String? = null,
    val emailVerified: Boolean = false,
)
