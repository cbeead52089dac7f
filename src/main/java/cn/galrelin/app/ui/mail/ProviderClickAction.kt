/*
 * Click handler for one provider that records it as selected, opens the login form and clears any
 * earlier error, all through shared Compose states.
 */
package cn.galrelin.app.ui.mail

import androidx.compose.runtime.MutableState
import cn.galrelin.app.data.model.EmailProvider

internal class ProviderClickAction(
    private val provider: EmailProvider,
    private val selectedProvider: MutableState<EmailProvider>,
    private val showLoginForm: MutableState<Boolean>,
    private val localError: MutableState<String?>,
) : Function0<Unit> {
    override fun invoke() {
        selectedProvider.value = provider
        showLoginForm.value = true
        localError.value = null
    }
}
