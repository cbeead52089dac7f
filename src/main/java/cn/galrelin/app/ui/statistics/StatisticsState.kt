/*
 * Screen state for the aggregate statistics, defaulting to zero and empty.
 */
package cn.galrelin.app.ui.statistics

import cn.galrelin.app.data.model.Book

data class StatisticsState(
    val totalBooks: Int = 0,
    val totalChapters: Int = 0,
    val totalWords: Long = 0,
    val dailyStats: List<DailyStat> = emptyList(),
    val allBooks: List<Book> = emptyList()
) {
    /**
     * Only values above 10000 are scaled: 12345 gives 1.2万, while exactly 10000 gives 10000字.
     */
    fun formatTotalWords(): String {
        return if (totalWords > 10000) "%.1f万".format(totalWords / 10000.0) else "${totalWords}字"
    }
}
