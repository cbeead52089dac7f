/*
 * Renders the provider at one list index as a card wired to a ProviderClickAction.
 */
package cn.galrelin.app.ui.mail

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import cn.galrelin.app.data.model.EmailProvider

@Composable
internal fun LazyItemScope.ProviderItem(
    index: Int,
    items: List<EmailProvider>,
    selectedProvider: MutableState<EmailProvider>,
    showLoginForm: MutableState<Boolean>,
    localError: MutableState<String?>,
) {
    val provider = items[index]
    // Keyed on provider only, so the handler is rebuilt when the item changes but not when the
    // state holders change.
    val onClick = remember(
        provider
    ) { ProviderClickAction(provider, selectedProvider, showLoginForm, localError) }
    ProviderCard(provider = provider, onClick = onClick)
}
