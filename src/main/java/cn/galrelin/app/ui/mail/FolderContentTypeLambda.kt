/*
 * Turns a content-type function that takes a folder into one that takes an index, by reading the
 * folder at that index.
 */
package cn.galrelin.app.ui.mail

import cn.galrelin.app.data.local.entity.DocumentFolderEntity

internal class FolderContentTypeLambda(
    private val contentType: (Any?) -> Any?,
    private val items: List<DocumentFolderEntity>,
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = contentType(items[index])
}
