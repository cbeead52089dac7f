package cn.galrelin.app.ui.mail

/** `items(items, key, contentType)` 内部按索引取 contentType 的映射: `contentType(items[index])`。 */
private class ItemsContentTypeMapper(
    private val contentType: (Any?) -> Any?,
    private val items: List<Any?>
) : (Int) -> Any? {
    /**
     * Same lookup as ItemsKeyMapper. An out-of-range index throws.
     */
    override fun invoke(index: Int): Any? = contentType(items[index])
}
