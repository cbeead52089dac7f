/*
 * Pushes each list of wiki entries emitted by a flow into a Compose state, replacing the previous
 * list.
 */
package cn.galrelin.app.ui.wiki

import androidx.compose.runtime.MutableState
import cn.galrelin.app.data.model.WikiEntry
import kotlinx.coroutines.flow.FlowCollector

internal class BookEntriesCollector(
    val allBookEntries: MutableState<List<WikiEntry>>,
) : FlowCollector<List<WikiEntry>> {
    override suspend fun emit(value: List<WikiEntry>) {
        setAllBookEntries(allBookEntries, value)
    }
}

/**
 * Writing the state makes every composable that reads it recompose.
 */
internal fun setAllBookEntries(state: MutableState<List<WikiEntry>>, value: List<WikiEntry>) {
    state.value = value
}
