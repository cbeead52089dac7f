package cn.galrelin.app.ui.mail

import cn.galrelin.app.data.local.entity.DocumentEntity
import cn.galrelin.app.data.local.entity.DocumentFolderEntity

/** Target of a move: either a document or a folder. */
internal data class MoveTarget(
    val doc: DocumentEntity? = null,
    val folder: DocumentFolderEntity? = null,
)
