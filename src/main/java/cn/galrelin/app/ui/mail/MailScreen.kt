/*
 * Chooses the mail page from two view-model flows: an add-account request wins, then an existing
 * account, and otherwise the login screen.
 */
package cn.galrelin.app.ui.mail

import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.hilt.navigation.compose.hiltViewModel

@Composable
fun MailScreen(
    onNavigate: (String) -> Unit,
    model: MailViewModel = hiltViewModel()
) {
    val account = model.account.collectAsState()
    val showAddAccount = model.showAddAccount.collectAsState()

    when {
        // Checked first so the add flow shows even when an account already exists; back calls
        // cancelAddAccount.
        showAddAccount.value -> {
            MailLoginScreen(
                {},
                isAdding = true,
                onBack = {
                    model.cancelAddAccount()
                }
            )
        }
        account.value != null -> {
            MailHomeScreen(onNavigate = onNavigate)
        }
        else -> {
            MailLoginScreen({})
        }
    }
}
