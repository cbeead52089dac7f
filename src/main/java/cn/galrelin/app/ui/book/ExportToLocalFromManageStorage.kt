/*
 * Calls exportToLocal on the view model, the same call as the storage-permission variant.
 */
package cn.galrelin.app.ui.book

suspend fun exportToLocalFromManageStorage(
    viewModel: BookDetailViewModel
) {
    viewModel.exportToLocal()
}
