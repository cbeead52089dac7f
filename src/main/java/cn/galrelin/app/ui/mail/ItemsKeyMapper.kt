package cn.galrelin.app.ui.mail

/** `items(items, key, contentType)` 内部按索引取 key 的映射: `key(items[index])`。 */
private class ItemsKeyMapper(
    private val key: (Any?) -> Any?,
    private val items: List<Any?>
) : (Int) -> Any? {
    /**
     * index must lie within items. An out-of-range index throws.
     */
    override fun invoke(index: Int): Any? = key(items[index])
}
