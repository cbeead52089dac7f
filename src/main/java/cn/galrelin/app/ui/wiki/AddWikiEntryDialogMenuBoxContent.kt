/*
 * Renders the category text field and its suggestion list inside an exposed dropdown menu box. It
 * reads and writes two state holders owned by the caller. Typing replaces the category and closes
 * the menu. Picking an item sets the category to that item's text and also closes the menu. This
 * code only ever sets expandedState to false, so opening the menu has to happen in the enclosing
 * box.
 */
package cn.galrelin.app.ui.wiki

import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.ExposedDropdownMenuBoxScope
import androidx.compose.material3.ExposedDropdownMenuDefaults
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

/** [ExposedDropdownMenuBox] 内容：分类输入框 + 下拉菜单。 */
@OptIn(ExperimentalMaterial3Api::class)
internal class AddWikiEntryDialogMenuBoxContent(
    private val categories: List<String>,
    private val categoryState: MutableState<String>,
    private val expandedState: MutableState<Boolean>,
) {
    @Composable
    operator fun invoke(scope: ExposedDropdownMenuBoxScope) {
        val shape = RoundedCornerShape(12.dp)
        // menuAnchor is an extension on the box scope, so with(scope) brings it into reach; it
        // anchors the menu's position to the text field.
        val modifier = with(scope) { Modifier.menuAnchor() }
        // onValueChange closes the menu on every keystroke, so free typing hides the suggestions
        // until expandedState is set true again.
        OutlinedTextField(
            value = categoryState.value,
            onValueChange = {
                categoryState.value = it
                expandedState.value = false
            },
            modifier = modifier,
            label = { Text("分类") },
            trailingIcon = {
                ExposedDropdownMenuDefaults.TrailingIcon(expanded = expandedState.value)
            },
            singleLine = true,
            shape = shape,
        )
        // With an empty list no menu is composed at all, so expandedState may be true while
        // nothing appears below the field.
        if (categories.isNotEmpty()) {
            scope.ExposedDropdownMenu(
                expanded = expandedState.value,
                onDismissRequest = { expandedState.value = false },
            ) {
                // Duplicate strings produce duplicate items; clicking either one sets the same
                // value.
                categories.forEach { cat ->
                    DropdownMenuItem(
                        text = { Text(text = cat) },
                        onClick = {
                            categoryState.value = cat
                            expandedState.value = false
                        },
                    )
                }
            }
        }
    }
}
