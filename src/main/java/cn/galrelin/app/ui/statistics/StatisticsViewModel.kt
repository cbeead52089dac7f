/*
 * Loads library totals and a day-by-day writing history for a statistics screen, then publishes
 * them together as one StatisticsState in stats. loadStats reads the counts and all books from the
 * repositories and works out a 36-day window that ends tonight. It fetches that window's chapters
 * and passes them to computeDailyStats, which groups them by local calendar day. stats is replaced
 * in a single assignment, so observers never see a half-filled state.
 */
package cn.galrelin.app.ui.statistics

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import cn.galrelin.app.data.model.Book
import cn.galrelin.app.data.model.Chapter
import cn.galrelin.app.data.repository.BookRepository
import cn.galrelin.app.data.repository.ChapterRepository

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

import dagger.hilt.android.lifecycle.HiltViewModel

import javax.inject.Inject

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch

@HiltViewModel
class StatisticsViewModel @Inject constructor(
    private val bookRepository: BookRepository,
    private val chapterRepository: ChapterRepository
) : ViewModel() {

    val stats = MutableStateFlow(StatisticsState())

    init {
        // Runs once when the ViewModel is created; loadStats is public, so callers can run it
        // again to refresh the figures.
        viewModelScope.launch { loadStats() }
    }

    suspend fun loadStats() {
        val totalBooks = bookRepository.getTotalBookCount()
        val totalChapters = chapterRepository.getTotalChapterCount()
        val totalWords = chapterRepository.getTotalWordCount()
        val books = bookRepository.getAllSync()

        // Range ends at the last millisecond of today
        val cal = Calendar.getInstance()
        cal.set(Calendar.HOUR_OF_DAY, 23); cal.set(Calendar.MINUTE, 59)
        cal.set(Calendar.SECOND, 59); cal.set(Calendar.MILLISECOND, 999)
        val endMs = cal.timeInMillis

        // Range starts at midnight 35 days before today
        val startCal = cal
        // Today plus these 35 earlier days gives 36 daily entries.
        startCal.add(Calendar.DAY_OF_MONTH, -35) // 5 weeks
        startCal.set(Calendar.HOUR_OF_DAY, 0); startCal.set(Calendar.MINUTE, 0)
        startCal.set(Calendar.SECOND, 0); startCal.set(Calendar.MILLISECOND, 0)
        val startMs = startCal.timeInMillis

        val chapters = chapterRepository.getChaptersInRange(startMs, endMs)
        val dailyStats = computeDailyStats(chapters, books, startMs, endMs)

        stats.value = StatisticsState(
            totalBooks = totalBooks,
            totalChapters = totalChapters,
            totalWords = totalWords,
            dailyStats = dailyStats,
            allBooks = books
        )
    }

    private fun computeDailyStats(
        chapters: List<Chapter>,
        books: List<Book>,
        startMs: Long,
        endMs: Long
    ): List<DailyStat> {
        val bookMap = books.associateBy { it.id }
        val sdf = SimpleDateFormat("yyyyMMdd", Locale.getDefault())
        // Chapters are keyed by the local date of createdAt in yyyyMMdd form, the same format the
        // loop uses for each day, so the keys line up.
        val chapterByDay = chapters.groupBy {
            val c = Calendar.getInstance()
            c.timeInMillis = it.createdAt
            c.set(Calendar.HOUR_OF_DAY, 0); c.set(Calendar.MINUTE, 0)
            c.set(Calendar.SECOND, 0); c.set(Calendar.MILLISECOND, 0)
            sdf.format(Date(c.timeInMillis))
        }

        val cal = Calendar.getInstance()
        cal.timeInMillis = startMs
        val endCal = Calendar.getInstance()
        endCal.timeInMillis = endMs

        val result = mutableListOf<DailyStat>()
        // Adding a day keeps the time of day, so every step lands on a midnight, and today's
        // midnight is still within endMs.
        while (cal.timeInMillis <= endCal.timeInMillis) {
            val dayKey = sdf.format(cal.time)
            // Days without chapters still get an entry, with zero counts and no books.
            val dayChapters = chapterByDay[dayKey] ?: emptyList()
            val wordCount = dayChapters.sumOf { it.wordCount.toLong() }
            val bookIds = dayChapters.map { it.bookId }.distinct()
            // Book ids that have no matching book are dropped from the titles.
            val bookTitles = bookIds.mapNotNull { bookMap[it]?.title }
            // Durations are summed in milliseconds before dividing, with negative spans clamped to
            // 0; for example, 90,000 ms plus 60,000 ms gives 2 minutes.
            val durationMin = dayChapters.sumOf { maxOf(0L, it.updatedAt - it.createdAt) } / 60_000L
            result.add(DailyStat(
                date = cal.timeInMillis,
                wordCount = wordCount,
                chapterCount = dayChapters.size,
                writingTimeMin = durationMin,
                books = bookTitles
            ))
            cal.add(Calendar.DAY_OF_MONTH, 1)
        }
        return result
    }
}
