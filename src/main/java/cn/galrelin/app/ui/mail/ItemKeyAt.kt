/*
 * Turns a per-provider key function into an index-based one; an index outside items throws.
 */
package cn.galrelin.app.ui.mail

import cn.galrelin.app.data.model.EmailProvider

internal class ItemKeyAt(
    private val key: Function1<EmailProvider, Any>,
    private val items: List<EmailProvider>,
) : Function1<Int, Any> {
    override fun invoke(index: Int): Any = key(items[index])
}
