package cn.galrelin.app.lingxi.data.remote.dto

import kotlinx.serialization.Serializable

/**
 * 版本回退请求体。
 *
 * @property targetVersion 要回退到的目标版本号
 * @property message 回退说明（可选）
 */
@Serializable
data class RollbackRequest(
    val targetVersion: Int,
    val message: String? = null,
)
