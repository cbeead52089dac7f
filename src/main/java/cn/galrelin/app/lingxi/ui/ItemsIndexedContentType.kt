package cn.galrelin.app.lingxi.ui

import cn.galrelin.app.lingxi.data.remote.dto.CommitResponse

/**
 * 列表项内容类型（未区分类型）
 */
private val itemsIndexedContentType: (Int, CommitResponse) -> Any? = { _, _ -> null }
