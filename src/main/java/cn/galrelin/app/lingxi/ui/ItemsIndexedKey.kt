package cn.galrelin.app.lingxi.ui

import cn.galrelin.app.lingxi.data.remote.dto.CommitResponse

/**
 * 列表项 key
 */
private val itemsIndexedKey: (Int, CommitResponse) -> Any = { _, item -> item.id }
