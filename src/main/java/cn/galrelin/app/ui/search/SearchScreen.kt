/*
 * Shows a search field and a list of results from SearchViewModel. Each keystroke stores the query
 * locally and calls viewModel.search, and the list recomposes whenever the results flow emits.
 * Results are split by isChapterMatch into book hits and chapter hits, each under its own header,
 * with book hits first. Tapping a book hit opens the book route, and tapping a chapter hit opens
 * the chapter edit route with the book id attached.
 */
package cn.galrelin.app.ui.search

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.navigation.NavController

/** 全文搜索：书名 / 作者匹配的作品在前，正文匹配的章节在后 */
@Composable
fun SearchScreen(
    navController: NavController,
    viewModel: SearchViewModel = hiltViewModel(),
) {
    val results by viewModel.results.collectAsState()
    // The query lives only in remembered state, so it resets when the screen leaves composition.
    var query by remember { mutableStateOf("") }
    // Both filters run again on each recomposition. Within each group, hits keep the order in
    // which the view model emitted them.
    val bookHits = results.filter { !it.isChapterMatch }
    val contentHits = results.filter { it.isChapterMatch }

    Column(modifier = Modifier.fillMaxSize().statusBarsPadding()) {
        Row(
            modifier = Modifier.fillMaxWidth().padding(horizontal = 8.dp, vertical = 8.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // The back button pops this screen off the navigation stack.
            IconButton(onClick = { navController.popBackStack() }, content = ComposableSingletonsSearchScreen.backIcon)
            OutlinedTextField(
                value = query,
                onValueChange = {
                    query = it
                    viewModel.search(it)
                },
                modifier = Modifier.weight(1f),
                placeholder = ComposableSingletonsSearchScreen.placeholder,
                trailingIcon = {
                    if (query.isNotEmpty()) {
                        // Clearing empties the field and sends an empty query, so the view model's
                        // results follow the field.
                        IconButton(onClick = {
                            query = ""
                            viewModel.search("")
                        }, content = ComposableSingletonsSearchScreen.clearIcon)
                    }
                },
                singleLine = true,
                shape = RoundedCornerShape(14.dp),
            )
        }
        LazyColumn(
            modifier = Modifier.fillMaxSize().padding(horizontal = 16.dp),
            verticalArrangement = Arrangement.spacedBy(8.dp),
        ) {
            // An empty group is left out entirely, with its header and, for book hits, the spacer
            // after it. With no results only the bottom spacer remains.
            if (bookHits.isNotEmpty()) {
                item(content = ComposableSingletonsSearchScreen.bookMatchesHeader)
                items(bookHits) { hit ->
                    SearchHitCard(hit) { navController.navigate("book/${hit.bookId}") }
                }
                item(content = ComposableSingletonsSearchScreen.sectionSpacer)
            }
            if (contentHits.isNotEmpty()) {
                item(content = ComposableSingletonsSearchScreen.contentMatchesHeader)
                items(contentHits) { hit ->
                    SearchHitCard(hit) {
                        // The chapter route carries bookId as a query argument next to the chapter
                        // id in the path.
                        navController.navigate("chapter_edit/${hit.chapterId}?bookId=${hit.bookId}")
                    }
                }
            }
            item(content = ComposableSingletonsSearchScreen.bottomSpacer)
        }
    }
}

@Composable
private fun SearchHitCard(hit: SearchResultItem, onClick: () -> Unit) {
    // The whole card is the click target, not only the title.
    Card(
        modifier = Modifier.fillMaxWidth().clickable(onClick = onClick),
        shape = RoundedCornerShape(12.dp),
    ) {
        Column(modifier = Modifier.padding(14.dp)) {
            // The title is kept to one line and the subtitle to two, and both are cut with an
            // ellipsis. The detail line below has no line limit.
            Text(hit.title, fontWeight = FontWeight.SemiBold, maxLines = 1, overflow = TextOverflow.Ellipsis)
            Text(
                hit.subtitle,
                color = MaterialTheme.colorScheme.onSurfaceVariant,
                style = MaterialTheme.typography.bodySmall,
                maxLines = 2,
                overflow = TextOverflow.Ellipsis,
            )
            Text(hit.detail, color = MaterialTheme.colorScheme.primary, style = MaterialTheme.typography.labelSmall)
        }
    }
}
