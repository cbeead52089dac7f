package cn.galrelin.app.data.model

/**
 * 资源：记录小说的图片和附件
 */
data class Asset(
    val id: Long = 0,
    val bookId: Long,
    val fileName: String,        // 存储文件名
    val originalName: String,    // 原始文件名
    val filePath: String,        // 文件路径
    val fileSize: Long,
    val mimeType: String,
    val createdAt: Long = System.currentTimeMillis()
)
