package cn.galrelin.app.lingxi.data.remote.dto

import kotlinx.serialization.Serializable

/** 字段级差异 */
@Serializable
data class FieldChange(
    val from: String? = null,
    val to: String? = null,
)
