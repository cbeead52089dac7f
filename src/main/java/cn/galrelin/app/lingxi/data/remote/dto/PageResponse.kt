package cn.galrelin.app.lingxi.data.remote.dto

import kotlinx.serialization.Serializable

/** 分页列表响应。 */
@Serializable
data class PageResponse<T>(
    val items: List<T>,
)
