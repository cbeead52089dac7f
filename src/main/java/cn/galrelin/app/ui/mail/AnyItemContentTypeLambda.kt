/*
 * Maps a list index to its item's content type.
 */
package cn.galrelin.app.ui.mail

internal class AnyItemContentTypeLambda(
    val contentType: (Any) -> Any?,
    val items: List<Any>
) : (Int) -> Any? {
    /**
     * An index outside items throws.
     */
    override fun invoke(index: Int): Any? = contentType(items[index])
}
