/*
 * Models one paginated block as either plain text or an image file with alternative text.
 */
package cn.galrelin.app.ui.reader

import java.io.File

/**
 * 分页内容块
 */
sealed class ContentBlock {
    data class Text(val text: String) : ContentBlock()
    data class Image(val file: File, val altText: String) : ContentBlock()
}
