/*
 * Lays out the expanded home search box as a full-width, single-line outlined text field inset
 * inside a padded Box. The caller owns the text state. The field reads searchQuery.value and
 * writes every edit back, so anything else reading that state sees edits on the next
 * recomposition. The same state object is passed to SearchTrailingIcon. The placeholder and
 * leading icon slots come from the caller and are passed through unchanged.
 */
package cn.galrelin.app.ui.home

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.input.TextFieldValue
import androidx.compose.ui.unit.dp

/** 搜索框（展开状态）：可编辑输入框 + 圆角填充样式 */
@Composable
internal fun AnimatedVisibilityScope.HomeSearchField(
    searchQuery: MutableState<TextFieldValue>,
    placeholder: @Composable () -> Unit,
    leadingIcon: @Composable () -> Unit,
) {
    // fillMaxWidth is applied before padding, so the padding is taken out of the full width. On a
    // 360dp-wide screen the field is 320dp wide and sits 8dp below the Box's top edge.
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 20.dp, vertical = 8.dp),
        contentAlignment = Alignment.TopStart,
    ) {
        // When focused, the field uses the surface container color and a primary border at half
        // alpha. When unfocused, it uses surfaceContainerLow with an outlineVariant border.
        OutlinedTextField(
            value = searchQuery.value,
            onValueChange = { searchQuery.value = it },
            modifier = Modifier.fillMaxWidth(),
            placeholder = placeholder,
            leadingIcon = leadingIcon,
            trailingIcon = {
                SearchTrailingIcon(searchQuery)
            },
            singleLine = true,
            shape = RoundedCornerShape(14.dp),
            // 圆角 + 填充背景 + 主色描边
            colors = OutlinedTextFieldDefaults.colors(
                focusedContainerColor = MaterialTheme.colorScheme.surface,
                unfocusedContainerColor = MaterialTheme.colorScheme.surfaceContainerLow,
                focusedBorderColor = MaterialTheme.colorScheme.primary.copy(alpha = 0.5f),
                unfocusedBorderColor = MaterialTheme.colorScheme.outlineVariant,
            ),
        )
    }
}
