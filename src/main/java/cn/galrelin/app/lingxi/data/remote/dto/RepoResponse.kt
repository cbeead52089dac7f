package cn.galrelin.app.lingxi.data.remote.dto

import kotlinx.serialization.Serializable

/**
 * 仓库信息响应体
 */
@Serializable
data class RepoResponse(
    val id: Long,
    val owner: String,
    val name: String,
    val description: String,
    val isPublic: Boolean,
    /** Fork 来源仓库 ID；可为 null */
    val forkedFromId: Long? = null,
    /** 当前 HEAD 版本号；可为 null */
    val headVersion: Int? = null,
    /** 当前 HEAD commit ID；可为 null */
    val headCommitId: Long? = null,
    val createdAt: Long,
    val updatedAt: Long,
)
