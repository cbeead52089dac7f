/*
 * Returns a click lambda that routes by email id: only the exact folder "drafts" opens the editor,
 * and every other folder opens the email.
 */
package cn.galrelin.app.ui.mail

import cn.galrelin.app.data.local.entity.EmailEntity

private fun EmailClickAction(
    folder: String,
    email: EmailEntity,
    onOpenEmail: (Long) -> Unit,
    onEditDraft: (Long) -> Unit
) =
    {
        if (folder == "drafts") {
            onEditDraft(email.id)
        } else {
            onOpenEmail(email.id)
        }
    }
