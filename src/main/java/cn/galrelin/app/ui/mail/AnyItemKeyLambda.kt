/*
 * Maps a list index to its item's key.
 */
package cn.galrelin.app.ui.mail

internal class AnyItemKeyLambda(
    val key: (Any) -> Any,
    val items: List<Any>
) : (Int) -> Any {
    /**
     * An index outside items throws.
     */
    override fun invoke(index: Int): Any = key(items[index])
}
