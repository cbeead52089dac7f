/*
 * Draws the dropdown arrow for the category field. Its direction follows the same expanded flag
 * that a category selection clears.
 */
package cn.galrelin.app.ui.book

import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.ExposedDropdownMenuDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState

class CategoryTrailingIcon(
    private val categoryExpanded: MutableState<Boolean>,
) {
    @OptIn(ExperimentalMaterial3Api::class)
    @Composable
    operator fun invoke() {
        ExposedDropdownMenuDefaults.TrailingIcon(
            expanded = categoryExpanded.value
        )
    }
}
