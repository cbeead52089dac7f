/*
 * Draws the book form's category picker inside an ExposedDropdownMenuBox: a read-only field
 * showing the selected category's name, anchoring a menu that lists every category. Both read
 * their data from the State objects passed in. The caller's categoryExpanded state opens and
 * closes the menu. Picking an item sends its id to the view model and closes the menu. menuAnchor
 * and ExposedDropdownMenu come from the box scope, so this must be called within it.
 */
package cn.galrelin.app.ui.book

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.ExposedDropdownMenuBoxScope
import androidx.compose.material3.ExposedDropdownMenuDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import cn.galrelin.app.data.model.Category
import cn.galrelin.app.ui.theme.lightPrimary

// Read-only category field plus its dropdown menu inside an ExposedDropdownMenuBox
@OptIn(ExperimentalMaterial3Api::class)
@Composable
internal fun ExposedDropdownMenuBoxScope.CategoryDropdownContent(
    categories: State<List<Category>>,
    selectedCategoryId: State<Long?>,
    categoryExpanded: MutableState<Boolean>,
    viewModel: BookEditViewModel
) {
    val selCatId = selectedCategoryId.value
    // A null id, or an id matching no listed category (for example while the list is still the
    // empty initial value), shows the fixed fallback label.
    val catName = categories.value.find { it.id == selCatId }?.name ?: "未分类"
    OutlinedTextField(
        value = catName, onValueChange = {}, readOnly = true,
        label = { Text("分类") },
        trailingIcon = { ExposedDropdownMenuDefaults.TrailingIcon(expanded = categoryExpanded.value) },
        modifier = Modifier.menuAnchor().fillMaxWidth(),
        shape = RoundedCornerShape(12.dp),
        colors = OutlinedTextFieldDefaults.colors(focusedBorderColor = lightPrimary, unfocusedBorderColor = MaterialTheme.colorScheme.outline.copy(alpha = 0.3f))
    )
    // Dismissing only closes the menu and leaves the selected category unchanged.
    ExposedDropdownMenu(expanded = categoryExpanded.value, onDismissRequest = { categoryExpanded.value = false }) {
        categories.value.forEach { category ->
            DropdownMenuItem(
                text = { Text(category.name) },
                onClick = {
                    viewModel.setCategory(category.id)
                    categoryExpanded.value = false
                }
            )
        }
    }
}
