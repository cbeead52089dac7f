/*
 * Adapts a per-item content-type function to an index-based one by looking up items[index].
 */
package cn.galrelin.app.ui.book

class ImageItemsContentTypeWrapper<T : Any>(
    private val contentType: (T) -> Any?,
    private val items: List<T>,
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? {
        return contentType(items[index])
    }
}
