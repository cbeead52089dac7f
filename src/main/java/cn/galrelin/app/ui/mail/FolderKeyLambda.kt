/*
 * Turns a key function that takes a folder into one that takes an index, by passing it the folder
 * at that index.
 */
package cn.galrelin.app.ui.mail

import cn.galrelin.app.data.local.entity.DocumentFolderEntity

internal class FolderKeyLambda(
    private val key: (Any?) -> Any?,
    private val items: List<DocumentFolderEntity>,
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = key(items[index])
}
