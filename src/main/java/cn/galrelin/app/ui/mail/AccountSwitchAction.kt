/*
 * Click handler that asks to switch accounts only when the clicked account differs from the
 * current one.
 */
package cn.galrelin.app.ui.mail

import cn.galrelin.app.data.local.entity.EmailAccountEntity

internal class AccountSwitchAction(
    val account: EmailAccountEntity,
    val currentAccount: EmailAccountEntity,
    val onSwitchAccount: (Long) -> Unit
) : () -> Unit {
    override fun invoke() {
        // Compares ids, so tapping the selected account does nothing.
        if (account.id != currentAccount.id) onSwitchAccount(account.id)
    }
}
