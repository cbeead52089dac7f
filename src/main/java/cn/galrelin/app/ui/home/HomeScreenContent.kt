/*
 * Draws the top of the home screen: a title row with a summary and three action buttons, a search
 * field that slides in and out, and a scrolling row of category chips. The caller owns all of the
 * state. isSearchActive is flipped here and decides whether the search field or the chip row is
 * shown, so the chips drop out as soon as search opens. searchQuery goes to HomeSearchField for
 * editing, and selectedCategory and viewModel are passed to the chip composables. Navigation uses
 * navController with the fixed routes statistics and settings.
 */
package cn.galrelin.app.ui.home

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.expandVertically
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.shrinkVertically
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.TextFieldValue
import androidx.compose.ui.unit.dp
import androidx.navigation.NavController
import cn.galrelin.app.data.model.Category

@Composable
internal fun HomeScreenContent(
    totalBooks: Int,
    totalWords: Long,
    isSearchActive: MutableState<Boolean>,
    navController: NavController,
    searchQuery: MutableState<TextFieldValue>,
    selectedCategory: State<Long?>,
    viewModel: HomeViewModel,
    categories: State<List<Category>>
) {
    Column(verticalArrangement = Arrangement.Top) {
        Spacer(modifier = Modifier.height(12.dp))
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 20.dp),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically
        ) {
            Column {
                Text(
                    text = "galrelin",
                    color = MaterialTheme.colorScheme.primary,
                    fontWeight = FontWeight.Bold,
                    style = MaterialTheme.typography.headlineMedium
                )
                // The summary line is left out when totalBooks is zero or less, so an empty
                // library shows only the title. With a positive count, the line joins totalBooks
                // with the text from formatWordCount(totalWords).
                if (totalBooks > 0) {
                    Text(
                        text = "$totalBooks \u90e8\u4f5c\u54c1 \u00b7 ${formatWordCount(totalWords)}\u5b57",
                        color = MaterialTheme.colorScheme.onSurfaceVariant,
                        style = MaterialTheme.typography.labelMedium
                    )
                }
            }
            Row(horizontalArrangement = Arrangement.spacedBy(4.dp)) {
                // The button flips the shared flag rather than setting it, so the same button both
                // opens and closes search. Each change recomposes both the AnimatedVisibility and
                // the chip condition below.
                IconButton(onClick = { isSearchActive.value = !isSearchActive.value }) {
                    SearchToggleIcon(isSearchActive)
                }
                IconButton(onClick = { navController.navigate("statistics") }) {
                    StatisticsIcon()
                }
                IconButton(onClick = { navController.navigate("settings") }) {
                    SettingsIcon()
                }
            }
        }
        // The field opens by growing its height while fading in and closes the reverse way, so the
        // content below slides instead of jumping.
        AnimatedVisibility(
            visible = isSearchActive.value,
            enter = expandVertically() + fadeIn(),
            exit = shrinkVertically() + fadeOut()
        ) {
            HomeSearchField(
                searchQuery = searchQuery,
                placeholder = ComposableSingletonsHomeScreen.searchPlaceholder,
                leadingIcon = ComposableSingletonsHomeScreen.searchLeadingIcon,
            )
        }
        // Category chips are hidden while the search field is open
        if (!isSearchActive.value) {
            LazyRow(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(vertical = 4.dp),
                horizontalArrangement = Arrangement.spacedBy(8.dp),
                verticalAlignment = Alignment.CenterVertically,
                contentPadding = PaddingValues(horizontal = 20.dp)
            ) {
                // The all-categories chip always comes first and the manage button always comes
                // last. The chips between them follow the order of categories.value, so an empty
                // list leaves only those two.
                item { AllCategoriesChip(selectedCategory, viewModel) }
                items(categories.value) { category -> CategoryChip(category, selectedCategory, viewModel) }
                item { ManageCategoriesButton(navController) }
            }
        }
        Spacer(modifier = Modifier.height(8.dp))
    }
}
