/*
 * Turns a per-item key function into an index-based one; for example, index 2 yields
 * key(items[2]).
 */
package cn.galrelin.app.ui.home

internal class HomeItemKey(
    private val key: Function1<Any?, Any>,
    private val items: List<Any?>,
) : Function1<Int, Any> {
    override fun invoke(index: Int): Any = key.invoke(items[index])
}
