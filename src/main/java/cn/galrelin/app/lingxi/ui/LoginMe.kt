/*
 * Fetches the current profile from the view model's API, passing nothing extra.
 */
package cn.galrelin.app.lingxi.ui

import cn.galrelin.app.lingxi.data.remote.dto.MeResponse

suspend fun loginMe(viewModel: LingxiViewModel): MeResponse = viewModel.api.me()
