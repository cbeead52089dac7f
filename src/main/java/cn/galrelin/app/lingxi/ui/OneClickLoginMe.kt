/*
 * Returns the current profile straight from the view model's API call.
 */
package cn.galrelin.app.lingxi.ui

import cn.galrelin.app.lingxi.data.remote.dto.MeResponse

suspend fun oneClickLoginMe(viewModel: LingxiViewModel): MeResponse = viewModel.api.me()
