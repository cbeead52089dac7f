/*
 * Turns a flow of nullable email account entities into a flow of their account strings, mapping
 * each value as it is collected.
 */
package cn.galrelin.app.lingxi.ui

import cn.galrelin.app.data.local.entity.EmailAccountEntity
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

internal class AccountFlow(
    private val upstream: Flow<EmailAccountEntity?>
) : Flow<String?> {
    override suspend fun collect(collector: FlowCollector<String?>) {
        upstream.collect(AccountFlowCollector(collector))
    }
}
