/*
 * Returns a lambda that sends the email's id and current star flag to toggleStar.
 */
package cn.galrelin.app.ui.mail

import cn.galrelin.app.data.local.entity.EmailEntity

private fun ToggleStarAction(
    viewModel: MailViewModel,
    email: EmailEntity
) =
    { viewModel.toggleStar(email.id, email.isStarred) }
