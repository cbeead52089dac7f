package cn.galrelin.app.ui.wiki

/**
 * 内容块 — Text 文字 或 Image 图片
 */
sealed class ViewContentBlock {
    /**
     * Data class, so blocks with equal content compare equal.
     */
    data class Text(val content: String) : ViewContentBlock()
    /**
     * Holds only a path string, never the image data.
     */
    data class Image(val path: String) : ViewContentBlock()
}
