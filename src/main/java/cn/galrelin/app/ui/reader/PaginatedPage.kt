package cn.galrelin.app.ui.reader

/**
 * 分页结果
 */
data class PaginatedPage(
    val chapterIndex: Int,
    val pageIndexInChapter: Int,
    val totalPagesInChapter: Int,
    val chapterTitle: String,
    val volumeTitle: String,
    val blocks: List<ContentBlock>,
)
