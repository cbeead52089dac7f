/*
 * Draws the standard exposed-dropdown trailing arrow, whose direction follows the shared expanded
 * state read through addRelationExpanded.
 */
package cn.galrelin.app.ui.wiki

import androidx.compose.material3.ExposedDropdownMenuDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState

internal class ExpandedTrailingIcon(
    val expanded: MutableState<Boolean>,
) {
    @Composable
    operator fun invoke() {
        ExposedDropdownMenuDefaults.TrailingIcon(
            expanded = addRelationExpanded(expanded),
        )
    }
}
