/*
 * Returns a click lambda that stores the email in pendingDeleteEmail, marking it for deletion.
 */
package cn.galrelin.app.ui.mail

import androidx.compose.runtime.MutableState
import cn.galrelin.app.data.local.entity.EmailEntity

private fun DeleteRequestAction(
    email: EmailEntity,
    pendingDeleteEmail: MutableState<EmailEntity?>
) =
    { pendingDeleteEmail.value = email }
