/*
 * Shows the folder's empty-state view as a lazy list item and passes it as busy while either
 * loading or refreshing is true.
 */
package cn.galrelin.app.ui.mail

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State

@Composable
internal fun LazyItemScope.EmptyMailStateItem(
    folder: String,
    loading: State<Boolean>,
    refreshing: MutableState<Boolean>
) {
    EmptyMailState(folder, loading.value || refreshing.value)
}
