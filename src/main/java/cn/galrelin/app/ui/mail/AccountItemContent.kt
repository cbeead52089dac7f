/*
 * Builds a lazy-list content block that emits one AccountCard per account, and marks as selected
 * the card whose id matches the current account's id.
 */
package cn.galrelin.app.ui.mail

import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.items
import cn.galrelin.app.data.local.entity.EmailAccountEntity

/** 邮箱账号列表项 */
internal fun accountItemContentLambda(
    accounts: List<EmailAccountEntity>,
    currentAccount: EmailAccountEntity,
    onSwitchAccount: (Long) -> Unit,
): LazyListScope.() -> Unit {
    return {
        // Keys items by account id so each card keeps its identity when the list changes; Compose
        // rejects duplicate keys, so ids must be unique.
        items(accounts, key = { it.id }) { account ->
            val isSelected = account.id == currentAccount.id
            // Clicks go through AccountSwitchAction, which skips the switch for the
            // already-selected account.
            AccountCard(
                account = account,
                isSelected = isSelected,
                onClick = AccountSwitchAction(account, currentAccount, onSwitchAccount),
            )
        }
    }
}
