package cn.galrelin.app.ui.home

// Default content type for grid items: every item has no content type.
object BookGridDefaultContentType : (Any?) -> Nothing? {
    /**
     * Ignores the item and returns null for every input, including null.
     */
    override fun invoke(item: Any?): Nothing? = null
}
