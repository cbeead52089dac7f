package cn.galrelin.app.ui.home

import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Search
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.input.TextFieldValue
import androidx.compose.ui.unit.dp

/** 顶栏搜索开关图标：未展开时为搜索，展开后为关闭 */
@Composable
internal fun SearchToggleIcon(isSearchActive: MutableState<Boolean>) {
    if (isSearchActive.value) {
        `ComposableSingletons$HomeScreenKt`.lambda_10()
    } else {
        Icon(Icons.Outlined.Search, "搜索", Modifier.size(22.dp), MaterialTheme.colorScheme.onSurfaceVariant)
    }
}

/** 搜索框尾部清除按钮：有输入时才显示 */
@Composable
internal fun SearchTrailingIcon(searchQuery: MutableState<TextFieldValue>) {
    if (searchQuery.value.text.isNotEmpty()) {
        IconButton(onClick = { searchQuery.value = TextFieldValue("") }) {
            `ComposableSingletons$HomeScreenKt`.lambda_6()
        }
    }
}

@Composable
internal fun StatisticsIcon() = `ComposableSingletons$HomeScreenKt`.lambda_2()

@Composable
internal fun SettingsIcon() = `ComposableSingletons$HomeScreenKt`.lambda_3()
