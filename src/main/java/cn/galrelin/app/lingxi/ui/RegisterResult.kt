/*
 * Submits a registration request through the view model's api and returns its token response.
 */
package cn.galrelin.app.lingxi.ui

import cn.galrelin.app.lingxi.data.remote.dto.AuthTokenResponse
import cn.galrelin.app.lingxi.data.remote.dto.RegisterRequest

/**
 * Every field but password is trimmed, and the password is sent exactly as entered.
 */
internal suspend fun LingxiViewModel.registerResult(
    username: String,
    password: String,
    penName: String,
    email: String,
    code: String
): AuthTokenResponse = api.register(
    RegisterRequest(
        username = username.trim(),
        password = password,
        penName = penName.trim(),
        email = email.trim(),
        code = code.trim()
    )
)
