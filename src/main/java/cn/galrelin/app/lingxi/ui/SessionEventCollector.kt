/*
 * Turns session events from a flow into view-model state: on expiry it sets an error text, then a
 * logout event.
 */
package cn.galrelin.app.lingxi.ui

import cn.galrelin.app.lingxi.data.remote.SessionEvent

import kotlinx.coroutines.flow.FlowCollector

class SessionEventCollector(
    private val viewModel: LingxiViewModel,
) : FlowCollector<SessionEvent> {
    override suspend fun emit(value: SessionEvent) {
        when (value) {
            is SessionEvent.Expired -> {
                // The message says the login has expired and asks the user to log in again.
                viewModel._error.value = "登录已过期，请重新登录"
                viewModel._event.value = LingxiEvent.LogoutSuccess
            }
        }
    }
}
