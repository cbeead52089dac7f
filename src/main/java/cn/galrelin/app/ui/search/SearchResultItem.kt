package cn.galrelin.app.ui.search

// 搜索结果
data class SearchResultItem(
    val title: String,
    val subtitle: String,
    val detail: String,
    val bookId: Long,
    val chapterId: Long? = null,
    val isChapterMatch: Boolean = false
)
