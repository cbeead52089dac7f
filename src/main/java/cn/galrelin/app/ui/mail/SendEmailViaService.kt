package cn.galrelin.app.ui.mail

import cn.galrelin.app.data.local.entity.EmailAccountEntity

/**
 * 通过 mailService 发送邮件。
 * 发送失败时抛出的异常由调用方处理。
 */
internal fun MailViewModel.sendEmailViaService(
    acc: EmailAccountEntity,
    to: List<String>,
    cc: List<String>,
    bcc: List<String>,
    subject: String,
    body: String,
    attachments: List<java.io.File>,
) {
    // Nothing is caught here, so any exception from sendEmail reaches the caller.
    mailService.sendEmail(
        providerId = acc.providerId,
        account = acc.account,
        authCode = acc.authCode,
        senderName = acc.senderName,
        to = to,
        cc = cc,
        bcc = bcc,
        subject = subject,
        body = body,
        attachments = attachments,
    )
}
