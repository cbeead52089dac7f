/*
 * Requests an auth token from the view model's API using only an email, trimmed before sending.
 */
package cn.galrelin.app.lingxi.ui

import cn.galrelin.app.lingxi.data.remote.dto.AuthTokenResponse
import cn.galrelin.app.lingxi.data.remote.dto.OneClickLoginRequest

suspend fun oneClickLoginResult(
    viewModel: LingxiViewModel,
    email: String,
): AuthTokenResponse = viewModel.api.oneClickLogin(
    OneClickLoginRequest(email = email.trim()),
)
