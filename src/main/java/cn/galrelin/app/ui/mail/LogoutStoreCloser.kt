/*
 * Closes the view model's cached IMAP store, if there is one, and logs any close error. It clears
 * the reference even when closing throws.
 */
package cn.galrelin.app.ui.mail

import android.util.Log

internal class LogoutStoreCloser(private val viewModel: MailViewModel) {

    fun run() {
        viewModel._imapStore?.let { store ->
            try {
                store.close()
            } catch (e: Exception) {
                Log.w("MailViewModel", "logout: close store failed", e)
            }
        }
        viewModel._imapStore = null
    }
}
