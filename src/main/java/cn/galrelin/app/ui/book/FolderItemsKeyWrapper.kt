/*
 * Turns a per-item key function into an index-based one; out-of-range indices throw.
 */
package cn.galrelin.app.ui.book

class FolderItemsKeyWrapper<T : Any>(
    private val key: (T) -> Any,
    private val items: List<T>,
) : (Int) -> Any {
    override fun invoke(index: Int): Any {
        return key(items[index])
    }
}
