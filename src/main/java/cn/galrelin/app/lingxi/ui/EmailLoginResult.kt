/*
 * Requests an auth token by email and verification code through the view model's API.
 */
package cn.galrelin.app.lingxi.ui

import cn.galrelin.app.lingxi.data.remote.dto.AuthTokenResponse
import cn.galrelin.app.lingxi.data.remote.dto.EmailLoginRequest

/**
 * Both inputs are trimmed, so surrounding spaces never reach the request.
 */
suspend fun emailLoginResult(
    viewModel: LingxiViewModel,
    email: String,
    code: String,
): AuthTokenResponse = viewModel.api.emailLogin(
    EmailLoginRequest(email = email.trim(), code = code.trim()),
)
