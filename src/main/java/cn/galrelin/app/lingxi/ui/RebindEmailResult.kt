/*
 * Sends an email rebinding request via the view model's API, reusing the bind request type.
 */
package cn.galrelin.app.lingxi.ui

import cn.galrelin.app.lingxi.data.remote.dto.BindEmailRequest
import cn.galrelin.app.lingxi.data.remote.dto.MeResponse

/**
 * The code becomes null when absent or blank, such as "  "; otherwise it is trimmed.
 */
suspend fun rebindEmailResult(
    viewModel: LingxiViewModel,
    email: String,
    code: String?,
): MeResponse = viewModel.api.rebindEmail(
    BindEmailRequest(
        email = email.trim(),
        code = code?.trim()?.takeIf { it.isNotBlank() },
    ),
)
