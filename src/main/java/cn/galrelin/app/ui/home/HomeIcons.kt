/*
 * Icons for the top bar search. Both functions take the MutableState itself, so reading .value
 * subscribes them to changes. The clear button also writes the state directly, with no callback
 * through the caller.
 */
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
        // When search is open, the close icon has a null description. Only the closed state's
        // search icon is announced.
        ComposableSingletonsHomeScreen.closeSearchIcon()
    } else {
        Icon(Icons.Outlined.Search, "搜索", Modifier.size(22.dp), MaterialTheme.colorScheme.onSurfaceVariant)
    }
}

/** 搜索框尾部清除按钮：有输入时才显示 */
@Composable
internal fun SearchTrailingIcon(searchQuery: MutableState<TextFieldValue>) {
    if (searchQuery.value.text.isNotEmpty()) {
        // Setting a new empty TextFieldValue clears the text and also resets the cursor and
        // selection.
        IconButton(onClick = { searchQuery.value = TextFieldValue("") }) {
            ComposableSingletonsHomeScreen.clearSearchIcon()
        }
    }
}

/**
 * These thin wrappers let callers use the shared icon singletons as ordinary composable functions.
 */
@Composable
internal fun StatisticsIcon() = ComposableSingletonsHomeScreen.statisticsIcon()

@Composable
internal fun SettingsIcon() = ComposableSingletonsHomeScreen.settingsIcon()
