/*
 * A category picker whose text and open state are both held by the caller; it only reports changes
 * through the two callbacks. Typing sends the new text up and closes the menu, and picking an item
 * sends that category and closes it too. The menu hangs from the field through menuAnchor.
 */
package cn.galrelin.app.ui.wiki

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.ExposedDropdownMenuBox
import androidx.compose.material3.ExposedDropdownMenuDefaults
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

@OptIn(ExperimentalMaterial3Api::class)
@Composable
private fun WikiEntryEditDropdownBox(
    categoryExpanded: Boolean,
    onCategoryExpandedChange: (Boolean) -> Unit,
    categoryValue: String,
    onCategoryValueChange: (String) -> Unit,
    categories: List<String>,
) {
    // The box toggles only when the caller writes the value it gets from onCategoryExpandedChange
    // back into categoryExpanded.
    ExposedDropdownMenuBox(
        expanded = categoryExpanded,
        onExpandedChange = onCategoryExpandedChange,
    ) {
        val fieldShape = RoundedCornerShape(12.dp)
        // 分类输入框：可直接输入，也可从下拉列表中选择已有分类，圆角统一 12dp。
        OutlinedTextField(
            value = categoryValue,
            onValueChange = { v ->
                onCategoryValueChange(v)
                onCategoryExpandedChange(false)
            },
            modifier =
                Modifier
                    .fillMaxWidth()
                    .menuAnchor(),
            label = { Text("分类") },
            placeholder = { Text("选择或输入分类") },
            trailingIcon = {
                ExposedDropdownMenuDefaults.TrailingIcon(expanded = categoryExpanded)
            },
            singleLine = true,
            shape = fieldShape,
        )
        // With an empty list no menu is composed, so the field acts as plain text input, though
        // the trailing icon still follows categoryExpanded.
        if (categories.isNotEmpty()) {
            ExposedDropdownMenu(
                expanded = categoryExpanded,
                onDismissRequest = { onCategoryExpandedChange(false) },
            ) {
                // Every entry becomes an item, duplicates included; with ["A","B"], tapping "B"
                // sets the value to "B" and collapses the menu.
                categories.forEach { cat ->
                    DropdownMenuItem(
                        text = { Text(cat) },
                        onClick = {
                            onCategoryValueChange(cat)
                            onCategoryExpandedChange(false)
                        },
                    )
                }
            }
        }
    }
}
