/*
 * Turns a content-type function that takes a document into one that takes an index, by reading the
 * document at that index.
 */
package cn.galrelin.app.ui.mail

import cn.galrelin.app.data.local.entity.DocumentEntity

internal class ItemContentTypeLambda(
    private val contentType: (Any?) -> Any?,
    private val items: List<DocumentEntity>,
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = contentType(items[index])
}
