/*
 * Writing totals for one day, keyed by a Long date, with book strings.
 */
package cn.galrelin.app.ui.statistics

data class DailyStat(
    val date: Long,
    val wordCount: Long,
    val chapterCount: Int,
    val writingTimeMin: Long,
    val books: List<String>
)
