/*
 * Turns a per-item contentType function into an index-based one; an index outside items throws
 * from items[index].
 */
package cn.galrelin.app.ui.home

internal class HomeItemContentType(
    private val contentType: Function1<Any?, Any?>,
    private val items: List<Any?>,
) : Function1<Int, Any?> {
    override fun invoke(index: Int): Any? = contentType.invoke(items[index])
}
