package cn.galrelin.app.ui.mail

/**
 * Key function that ignores its item and always returns null for every item.
 */
internal object NullKeyLambda : (Any?) -> Nothing? {
    override fun invoke(item: Any?): Nothing? = null
}
