/*
 * Emits an 80.dp-tall empty spacer, callable only from a lazy list item block because of its
 * LazyItemScope receiver.
 */
package cn.galrelin.app.ui.mail

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

@Composable
internal fun LazyItemScope.MailHomeBottomSpacer() {
    Spacer(modifier = Modifier.height(80.dp))
}
