package cn.galrelin.app.ui.book

// Default content type for grid items: none.
object ImageItemsContentTypeDefault : (Any?) -> Any? {
    /**
     * Returns null for every item, so all items share one content type.
     */
    override fun invoke(item: Any?): Any? {
        return null
    }

}
