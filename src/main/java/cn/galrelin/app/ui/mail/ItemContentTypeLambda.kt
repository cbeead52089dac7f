package cn.galrelin.app.ui.mail

import cn.galrelin.app.data.local.entity.DocumentEntity

internal class ItemContentTypeLambda(
    private val contentType: (Any?) -> Any?,
    private val items: List<DocumentEntity>,
) : (Int) -> Any? {
    /**
     * Passes the document at the index to contentType; the index must be in range.
     */
    override fun invoke(p1: Int): Any? = contentType(items[p1])
}
