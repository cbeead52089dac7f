/*
 * Turns a per-item content-type lambda into an index-based function by applying it to
 * items[index].
 */
package cn.galrelin.app.lingxi.ui

internal class PrListContentTypeFunction<T>(
    private val contentType: (item: T) -> Any?,
    private val items: List<T>
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = contentType(items[index])
}
