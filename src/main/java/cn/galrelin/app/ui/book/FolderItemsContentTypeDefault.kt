package cn.galrelin.app.ui.book

// Default content type for folder list items: none.
object FolderItemsContentTypeDefault : (Any?) -> Any? {
    /**
     * Returns null for every item, so all folders share one content type.
     */
    override fun invoke(item: Any?): Any? {
        return null
    }

}
