package cn.galrelin.app.ui.chapter

import java.io.File

/**
 * Equality compares all four fields, and File equality compares paths, not image contents.
 */
data class ImageData(
    val placeholderId: String,     // 用于在编辑器中唯一标识占位符
    val imageName: String,         // 文件名
    val imageFile: File,           // 实际图片文件
    val altText: String = ""       // alt 文本（可选）
)
