/*
 * Registers an account from email, username, password and pen name through the view model's API,
 * returning an auth token.
 */
package cn.galrelin.app.lingxi.ui

import cn.galrelin.app.lingxi.data.remote.dto.AuthTokenResponse
import cn.galrelin.app.lingxi.data.remote.dto.OneClickRegisterRequest

/**
 * Every field except the password is trimmed, so a password keeps its leading or trailing spaces.
 */
suspend fun oneClickRegisterResult(
    viewModel: LingxiViewModel,
    email: String,
    username: String,
    password: String,
    penName: String,
): AuthTokenResponse = viewModel.api.oneClickRegister(
    OneClickRegisterRequest(
        email = email.trim(),
        username = username.trim(),
        password = password,
        penName = penName.trim(),
    ),
)
