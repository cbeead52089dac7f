/*
 * Turns the view model's stats into a scrolling statistics page with three summary cards, a
 * word-count trend chart and a month calendar of writing days. StatisticsScreen collects stats and
 * keeps the 7/30 choice. It hands the last trendDays daily entries to TrendChart and the whole
 * list to WritingCalendar. The calendar turns each entry's date into a yyyyMMdd string and uses
 * those strings both to look days up and to track the selected day. Lookup and selection therefore
 * only match while one formatter produces both.
 */
package cn.galrelin.app.ui.statistics

import androidx.compose.foundation.Canvas
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Card
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.FilterChip
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.navigation.NavController
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

/** 写作统计：总量、7/30 天码字趋势、写作日历 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun StatisticsScreen(
    navController: NavController,
    viewModel: StatisticsViewModel = hiltViewModel(),
) {
    // Each new stats emission recomposes the screen, and every section below reads from this one
    // snapshot.
    val stats by viewModel.stats.collectAsState()
    // Only the two chips change this value, so it is always 7 or 30. It is plain remember state,
    // kept across recompositions but not saved by this code.
    var trendDays by remember { mutableIntStateOf(7) }

    Scaffold(
        topBar = {
            TopAppBar(
                title = ComposableSingletonsStatisticsScreen.titleText,
                navigationIcon = {
                    IconButton(onClick = { navController.popBackStack() }, content = ComposableSingletonsStatisticsScreen.backIcon)
                },
            )
        },
    ) { padding ->
        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(padding)
                .verticalScroll(rememberScrollState())
                .padding(horizontal = 16.dp),
            verticalArrangement = Arrangement.spacedBy(12.dp),
        ) {
            // SummaryCard takes weight(1f) from this RowScope, so the three cards split the width
            // equally.
            Row(horizontalArrangement = Arrangement.spacedBy(12.dp)) {
                SummaryCard("作品", "${stats.totalBooks}")
                SummaryCard("章节", "${stats.totalChapters}")
                SummaryCard("总字数", stats.formatTotalWords())
            }
            StatCard {
                Row(verticalAlignment = Alignment.CenterVertically) {
                    Text("码字趋势", modifier = Modifier.weight(1f), fontWeight = FontWeight.SemiBold)
                    FilterChip(selected = trendDays == 7, onClick = { trendDays = 7 }, label = ComposableSingletonsStatisticsScreen.sevenDaysLabel)
                    Spacer(Modifier.padding(4.dp))
                    FilterChip(selected = trendDays == 30, onClick = { trendDays = 30 }, label = ComposableSingletonsStatisticsScreen.thirtyDaysLabel)
                }
                // takeLast keeps the final trendDays entries in list order and keeps all of them
                // when there are fewer. For example, 5 entries with 30 selected still give 5
                // points. The sum and the chart both treat list order as time order.
                val days = stats.dailyStats.takeLast(trendDays)
                // The total covers the same slice the chart draws, so switching chips changes both
                // together.
                Text(
                    "共 ${days.sumOf { it.wordCount }} 字",
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                    style = MaterialTheme.typography.labelMedium,
                )
                TrendChart(days)
            }
            // The calendar gets the full list rather than the trend slice, so months outside the
            // last 30 entries still show their data.
            StatCard { WritingCalendar(stats.dailyStats) }
            Spacer(Modifier.height(16.dp))
        }
    }
}

/**
 * Defined on RowScope so the card can use weight(1f); it can only be called inside a Row.
 */
@Composable
private fun RowScope.SummaryCard(label: String, value: String) {
    Card(modifier = Modifier.weight(1f), shape = RoundedCornerShape(14.dp)) {
        Column(modifier = Modifier.padding(14.dp)) {
            Text(value, fontWeight = FontWeight.Bold, style = MaterialTheme.typography.titleLarge, color = MaterialTheme.colorScheme.primary)
            Text(label, style = MaterialTheme.typography.labelMedium, color = MaterialTheme.colorScheme.onSurfaceVariant)
        }
    }
}

/**
 * Shared card frame whose children get a ColumnScope with 8dp spacing, which is how the trend
 * header, total and chart stack.
 */
@Composable
private fun StatCard(content: @Composable ColumnScope.() -> Unit) {
    Card(modifier = Modifier.fillMaxWidth(), shape = RoundedCornerShape(14.dp)) {
        Column(modifier = Modifier.padding(16.dp), verticalArrangement = Arrangement.spacedBy(8.dp), content = content)
    }
}

/** 每日字数折线图 */
@Composable
private fun TrendChart(days: List<DailyStat>) {
    // Theme colours are read here in the composable body, because the Canvas draw lambda is not a
    // composable context.
    val color = MaterialTheme.colorScheme.primary
    val grid = MaterialTheme.colorScheme.outlineVariant
    Canvas(modifier = Modifier.fillMaxWidth().height(140.dp).padding(vertical = 8.dp)) {
        // The baseline is drawn before the empty check, so a list with no days still shows the
        // axis.
        drawLine(grid, Offset(0f, size.height), Offset(size.width, size.height), strokeWidth = 1.dp.toPx())
        if (days.isEmpty()) return@Canvas
        // The floor of 1 avoids dividing by zero when every day is 0 words; those points then all
        // sit on the bottom edge.
        val max = maxOf(1L, days.maxOf { it.wordCount }).toFloat()
        // With one day the step is 0 and the lone point sits at x = 0. With 7 days on a 600px-wide
        // canvas the step is 100px, and the points run from x = 0 to x = 600.
        val step = if (days.size > 1) size.width / (days.size - 1) else 0f
        // Canvas y grows downward, so y is subtracted from the height. For example, 500 words with
        // max 1000 on a 300px-high canvas gives y = 150.
        val points = days.mapIndexed { i, d -> Offset(i * step, size.height - d.wordCount / max * size.height) }
        // The path starts at the first point and joins the rest in order; the empty case has
        // already returned, so first() cannot fail.
        val path = Path().apply {
            moveTo(points.first().x, points.first().y)
            points.drop(1).forEach { lineTo(it.x, it.y) }
        }
        drawPath(path, color, style = Stroke(width = 2.dp.toPx()))
        // Dots are drawn after the line so they sit on top of it.
        points.forEach { drawCircle(color, 3.dp.toPx(), it) }
    }
}

/** 写作日历：按月翻页，点选某天显示当天的字数、章节与作品 */
@Composable
private fun WritingCalendar(dailyStats: List<DailyStat>) {
    // Remembered once and used for every key. The keys it makes follow the default time zone that
    // SimpleDateFormat uses.
    val keyFormat = remember { SimpleDateFormat("yyyyMMdd", Locale.getDefault()) }
    // Rebuilt only when the list changes. If two entries format to the same day, associateBy keeps
    // the later one.
    val byDay = remember(dailyStats) { dailyStats.associateBy { keyFormat.format(Date(it.date)) } }
    // Captured at first composition, so "today" stays fixed while the calendar stays composed,
    // even across midnight.
    val today = remember { Calendar.getInstance() }
    // Months relative to today's month: -1 is the previous month and +1 the next.
    var monthOffset by remember { mutableIntStateOf(0) }
    // The selection starts on today and is stored as a key string, the same form byDay uses.
    var selectedKey by remember { mutableStateOf(keyFormat.format(today.time)) }

    // A clone keeps today unchanged. Day 1 is set first so that month holds the first of the
    // month, whose weekday the leading-blank count needs.
    val month = (today.clone() as Calendar).apply {
        set(Calendar.DAY_OF_MONTH, 1)
        add(Calendar.MONTH, monthOffset)
    }
    Row(verticalAlignment = Alignment.CenterVertically) {
        Text("写作日历", modifier = Modifier.weight(1f), fontWeight = FontWeight.SemiBold)
        IconButton(onClick = { monthOffset-- }, content = ComposableSingletonsStatisticsScreen.previousMonthIcon)
        // Calendar.MONTH counts from 0, so 1 is added for display.
        Text("${month.get(Calendar.YEAR)}年${month.get(Calendar.MONTH) + 1}月", style = MaterialTheme.typography.labelLarge)
        IconButton(onClick = { monthOffset++ }, content = ComposableSingletonsStatisticsScreen.nextMonthIcon)
    }
    Row {
        // The header starts on Sunday to match the leading-blank count below, whatever the
        // locale's first weekday is.
        listOf("日", "一", "二", "三", "四", "五", "六").forEach {
            Text(it, modifier = Modifier.weight(1f), textAlign = TextAlign.Center, style = MaterialTheme.typography.labelSmall)
        }
    }
    // DAY_OF_WEEK runs from SUNDAY = 1 to SATURDAY = 7. A month that starts on a Wednesday (4)
    // therefore gets 3 blank cells.
    val leading = month.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY
    val daysInMonth = month.getActualMaximum(Calendar.DAY_OF_MONTH)
    // Zeros mark blank cells. For example, 3 blanks plus 31 days make 34 cells, which chunk into 5
    // rows with a final row of 6.
    val cells = List(leading) { 0 } + (1..daysInMonth).toList()
    cells.chunked(7).forEach { week ->
        Row {
            week.forEach { day ->
                Box(modifier = Modifier.weight(1f).aspectRatio(1f), contentAlignment = Alignment.Center) {
                    // A blank cell still renders its empty weighted Box, so the real days keep
                    // their columns.
                    if (day > 0) {
                        // Each cell builds its own date from the displayed month to get the same
                        // key form as byDay.
                        val cal = (month.clone() as Calendar).apply { set(Calendar.DAY_OF_MONTH, day) }
                        val key = keyFormat.format(cal.time)
                        // A day counts as written only with more than 0 words; an entry with 0
                        // words looks unwritten.
                        val written = (byDay[key]?.wordCount ?: 0L) > 0
                        val selected = key == selectedKey
                        Box(
                            modifier = Modifier
                                .fillMaxSize()
                                .padding(3.dp)
                                .clip(CircleShape)
                                .background(
                                    when {
                                        // The selected colour wins over the written colour,
                                        // because when checks its branches in order.
                                        selected -> MaterialTheme.colorScheme.primary
                                        written -> MaterialTheme.colorScheme.primaryContainer
                                        else -> MaterialTheme.colorScheme.surface.copy(alpha = 0f)
                                    },
                                )
                                .clickable { selectedKey = key },
                            contentAlignment = Alignment.Center,
                        ) {
                            Text(
                                "$day",
                                color = if (selected) MaterialTheme.colorScheme.onPrimary else MaterialTheme.colorScheme.onSurface,
                                style = MaterialTheme.typography.bodySmall,
                            )
                        }
                    }
                }
            }
            // Weighted spacers pad a short last week so each cell keeps 1/7 of the width. For
            // example, a 6-cell final week gets one spacer.
            repeat(7 - week.size) { Spacer(Modifier.weight(1f)) }
        }
    }
    // selectedKey only ever comes from keyFormat output, which is what the non-null assertion on
    // parse depends on.
    val selectedDate = keyFormat.parse(selectedKey)!!
    // Null for any day without an entry, including days in other months.
    val stat = byDay[selectedKey]
    Text(
        SimpleDateFormat("M月d日", Locale.getDefault()).format(selectedDate),
        fontWeight = FontWeight.SemiBold,
        style = MaterialTheme.typography.titleSmall,
    )
    // An entry with zero chapters is shown as no record, even if it has words.
    if (stat == null || stat.chapterCount == 0) {
        Text("当天没有写作记录", color = MaterialTheme.colorScheme.onSurfaceVariant, style = MaterialTheme.typography.bodySmall)
    } else {
        Text(
            "${stat.wordCount} 字 · ${stat.chapterCount} 章 · 写作 ${stat.writingTimeMin} 分钟",
            style = MaterialTheme.typography.bodyMedium,
        )
        // Book names are joined with the Chinese enumeration comma.
        Text(
            "作品：${stat.books.joinToString("、")}",
            color = MaterialTheme.colorScheme.onSurfaceVariant,
            style = MaterialTheme.typography.bodySmall,
        )
    }
}
