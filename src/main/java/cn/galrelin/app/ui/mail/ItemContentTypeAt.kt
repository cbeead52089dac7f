/*
 * Turns a per-provider content-type function into an index-based one by looking up items[index]
 * first.
 */
package cn.galrelin.app.ui.mail

import cn.galrelin.app.data.model.EmailProvider

internal class ItemContentTypeAt(
    private val contentType: Function1<EmailProvider, Any?>,
    private val items: List<EmailProvider>,
) : Function1<Int, Any?> {
    override fun invoke(index: Int): Any? = contentType(items[index])
}
