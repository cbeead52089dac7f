/*
 * Requests a bind code for the trimmed email through the api and returns nothing.
 */
package cn.galrelin.app.lingxi.ui

import cn.galrelin.app.lingxi.data.remote.dto.SendCodeRequest

internal suspend fun LingxiViewModel.sendBindCodeResult(email: String) {
    api.sendBindCode(
        SendCodeRequest(
            email = email.trim()
        )
    )
}
