/*
 * Asks the view model's API for the current profile, adding no logic.
 */
package cn.galrelin.app.lingxi.ui

import cn.galrelin.app.lingxi.data.remote.dto.MeResponse

suspend fun emailLoginMe(viewModel: LingxiViewModel): MeResponse = viewModel.api.me()
