/*
 * Content-type function that ignores its item and always returns null.
 */
package cn.galrelin.app.ui.mail

internal object NullContentTypeLambda : (Any?) -> Nothing? {
    override fun invoke(item: Any?): Nothing? = null
}
