/*
 * Requests a code for the trimmed email through the api and ignores any returned value.
 */
package cn.galrelin.app.lingxi.ui

import cn.galrelin.app.lingxi.data.remote.dto.SendCodeRequest

internal suspend fun LingxiViewModel.sendCodeResult(email: String) {
    api.sendCode(
        SendCodeRequest(
            email = email.trim()
        )
    )
}
