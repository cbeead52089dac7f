/*
 * Mirrors each emitted account list into _allAccounts, then keeps _account pointing at an entry
 * from that list. It keeps the current account if it is still present, else takes the active
 * entry, else the first entry, else sets null.
 */
package cn.galrelin.app.ui.mail

import cn.galrelin.app.data.local.entity.EmailAccountEntity
import kotlinx.coroutines.flow.FlowCollector

/** 收集账户列表变化：同步 _allAccounts 并维护 _account 的活跃状态。 */
private class MailViewModelAccountCollector(
    private val model: MailViewModel
) : FlowCollector<List<EmailAccountEntity>> {
    override suspend fun emit(list: List<EmailAccountEntity>) {
        model._allAccounts.value = list
        val current = model._account.value
        if (current != null && list.any { it.id == current.id }) {
            // 当前账户仍在列表中，更新为列表中的最新数据
            val updated = list.find { it.id == current.id }
            // Skips the write when the stored copy already equals the list entry.
            if (updated != null && updated != current) {
                model._account.value = updated
            }
            return
        }
        // 当前账户为空或不在列表中，按 isActive 或第一个选择
        val preferred = list.firstOrNull { it.isActive } ?: list.firstOrNull()
        if (preferred == null) {
            model._account.value = null
            return
        }
        // Only a fallback entry is switched in the repository. The local copy is marked active
        // right away in every case.
        if (!preferred.isActive) {
            model.accountRepo.switchAccount(preferred.id)
        }
        model._account.value = preferred.copy(isActive = true)
    }
}
