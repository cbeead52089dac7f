/*
 * Draws a horizontally scrollable breadcrumb trail from two shared states: the current folder id
 * and a stack of (id, title) pairs. A leading "/" entry stands for the root, and each stack entry
 * follows it, with the last entry drawn as current. Clicking an entry cuts the stack back to that
 * entry and makes its id current. Clicking "/" hands both states to navigateToRoot.
 */
package cn.galrelin.app.ui.mail

import androidx.compose.foundation.clickable
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import cn.galrelin.app.ui.theme.LightPrimary

/**
 * Holds MutableState references instead of plain values, so writes made in the click handlers
 * recompose every reader of these states.
 */
internal class FolderBreadcrumbRow(private val currentFolderId : MutableState<Long?>, private val folderStack : MutableState<List<Pair<Long, String>>>) {
  @Composable
  operator fun invoke() {
    // horizontalScroll lets a deep path run past the screen width instead of being squeezed.
    Row(modifier = Modifier.fillMaxWidth().horizontalScroll(rememberScrollState()).padding(horizontal = 16.dp, vertical = 8.dp), horizontalArrangement = Arrangement.Start, verticalAlignment = Alignment.CenterVertically) {
    // The root is highlighted only when currentFolderId is null, whatever the stack holds.
    Text(text = "/", modifier = Modifier.clickable{navigateToRoot(currentFolderId, folderStack)}, color = (if (currentFolderId.value == null) LightPrimary else MaterialTheme.colorScheme.onSurfaceVariant), fontWeight = (if (currentFolderId.value == null) FontWeight.Bold else FontWeight.Normal), style = MaterialTheme.typography.bodySmall)
    // Only entries after the first get a "/" prefix, so the stack [A, B] shows "/", "A", "/B",
    // which reads as /A/B.
    folderStack.value.forEachIndexed { index, entry ->
      var title : String = (if (index == 0) entry.second else "/${entry.second}")
      // remember(index) keeps one lambda per position. The lambda reads folderStack.value when it
      // is clicked, so it still sees the latest stack.
      Text(text = title, modifier = Modifier.clickable(onClick = remember(index) {{
        // The clicked folder becomes current; the folders above it stay on the stack.
        val navigationStack : List<Pair<Long, String>> = folderStack.value.take((index + 1))
        // With stack [A, B, C] and index 1, take gives [A, B]. B becomes current and stays last on
        // the stack, as navigateToFolder leaves it.
        currentFolderId.value = navigationStack.last().first
        // Both states change in the same click, so the stack's last id always matches the new
        // current id.
        folderStack.value = navigationStack
      }}), color = (if (index == folderStack.value.lastIndex) LightPrimary else MaterialTheme.colorScheme.onSurfaceVariant), fontWeight = (if (index == folderStack.value.lastIndex) FontWeight.Bold else FontWeight.Normal), style = MaterialTheme.typography.bodySmall)
    }
    }
  }
}
