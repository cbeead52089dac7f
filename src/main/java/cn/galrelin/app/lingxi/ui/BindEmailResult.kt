/*
 * Sends an email-binding request through the view model's API client.
 */
package cn.galrelin.app.lingxi.ui

import cn.galrelin.app.lingxi.data.remote.dto.BindEmailRequest
import cn.galrelin.app.lingxi.data.remote.dto.MeResponse

/**
 * A null or blank code is sent as null; any other code is trimmed first.
 */
suspend fun bindEmailResult(
    viewModel: LingxiViewModel,
    email: String,
    code: String?,
): MeResponse = viewModel.api.bindEmail(
    BindEmailRequest(
        email = email.trim(),
        code = code?.trim()?.takeIf { it.isNotBlank() },
    ),
)
