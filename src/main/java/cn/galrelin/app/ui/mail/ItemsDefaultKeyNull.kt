package cn.galrelin.app.ui.mail

/** `items()` 默认的 `contentType = { null }` lambda 实例。 */
private object ItemsDefaultKeyNull : (Any?) -> Any? {
    /**
     * Always returns null, so every item shares one content type.
     */
    override fun invoke(item: Any?): Any? = null
}
