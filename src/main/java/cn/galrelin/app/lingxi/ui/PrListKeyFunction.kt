/*
 * Turns a per-item key lambda into an index-based function by applying it to items[index].
 */
package cn.galrelin.app.lingxi.ui

internal class PrListKeyFunction<T>(
    private val key: (item: T) -> Any,
    private val items: List<T>
) : (Int) -> Any {
    override fun invoke(index: Int): Any = key(items[index])
}
