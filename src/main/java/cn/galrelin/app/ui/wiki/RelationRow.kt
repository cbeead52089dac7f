/*
 * Shows one relation of the edited entry as a row: the related entry's title, its label when
 * present, and a delete button. Deleting launches the repository call in the caller's scope and
 * updates the shared relations state directly. Because the list is owned by the caller, every row
 * that holds the same MutableState sees the removal.
 */
package cn.galrelin.app.ui.wiki

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import cn.galrelin.app.data.model.WikiEntry
import cn.galrelin.app.data.model.WikiRelation
import cn.galrelin.app.data.repository.WikiRelationRepository
import cn.galrelin.app.ui.theme.lightPrimary
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

@Composable
fun RelationRow(
    otherEntry: WikiEntry?,
    relation: WikiRelation,
    scope: CoroutineScope,
    repository: WikiRelationRepository,
    relations: MutableState<List<WikiRelation>>
) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 12.dp, vertical = 8.dp),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically
    ) {
        // weight(1f) lets the text column take all width left over after the fixed 28dp delete
        // button.
        Column(
            modifier = Modifier.weight(1f),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // A null otherEntry, for example when the related entry could not be looked up, still
            // renders with a placeholder title.
            val title = otherEntry?.title ?: "未知词条"
            Text(
                text = title,
                color = lightPrimary,
                fontSize = 14.sp,
                fontWeight = FontWeight.Medium,
            )
            // A blank label, such as "" or "  ", skips the second line entirely, so the row holds
            // only the title.
            if (relation.label.isNotBlank()) {
                Text(
                    text = relation.label,
                    color = MaterialTheme.colorScheme.onSurface.copy(alpha = 0.4f),
                    fontSize = 12.sp,
                )
            }
        }
        // The filter matches on id, not object equality, so every list item with that id is
        // removed. Assigning a new list to relations.value is what makes readers of that state
        // recompose.
        IconButton(
            onClick = {
                // Delete in the background and drop the relation from the local list right away.
                scope.launch { deleteWikiRelation(repository, relation) }
                relations.value = relations.value.filter { it.id != relation.id }
            },
            modifier = Modifier.size(28.dp),
            content = { DeleteIconError16() },
        )
    }
}
