/*
 * Forwards each upstream entity emission to the wrapped collector as exactly one string emission.
 */
package cn.galrelin.app.lingxi.ui

import cn.galrelin.app.data.local.entity.EmailAccountEntity
import kotlinx.coroutines.flow.FlowCollector

/**
 * 把邮箱账户实体映射为账户名后转发给下游收集器。
 */
internal class AccountFlowCollector(
    private val collector: FlowCollector<String?>
) : FlowCollector<EmailAccountEntity?> {
    override suspend fun emit(value: EmailAccountEntity?) {
        // A null entity becomes a null string and is not skipped.
        collector.emit(value?.account)
    }
}
