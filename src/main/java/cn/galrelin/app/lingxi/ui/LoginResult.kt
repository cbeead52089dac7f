/*
 * Requests an auth token with username and password through the view model's API.
 */
package cn.galrelin.app.lingxi.ui

import cn.galrelin.app.lingxi.data.remote.dto.AuthTokenResponse
import cn.galrelin.app.lingxi.data.remote.dto.LoginRequest

/**
 * Only the username is trimmed; the password is sent as typed, spaces included.
 */
suspend fun loginResult(
    viewModel: LingxiViewModel,
    username: String,
    password: String,
): AuthTokenResponse = viewModel.api.login(
    LoginRequest(username = username.trim(), password = password),
)
