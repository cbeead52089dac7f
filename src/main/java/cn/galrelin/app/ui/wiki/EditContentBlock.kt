/*
 * Represents edit content as mutable, serializable blocks of text or image paths.
 */
package cn.galrelin.app.ui.wiki

sealed class EditContentBlock : java.io.Serializable {
    data class Text(var content: String) : EditContentBlock()
    data class Image(var path: String) : EditContentBlock()
}
