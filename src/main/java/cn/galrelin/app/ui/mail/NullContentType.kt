/*
 * Content-type function that returns null for every provider.
 */
package cn.galrelin.app.ui.mail

import cn.galrelin.app.data.model.EmailProvider

internal object NullContentType : Function1<EmailProvider, Nothing?> {
    override fun invoke(item: EmailProvider): Nothing? = null
}
