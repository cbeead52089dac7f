/*
 * Makes the same exportToLocal call as the manage-storage variant and suspends until it returns.
 */
package cn.galrelin.app.ui.book

suspend fun exportToLocalFromStoragePermission(
    viewModel: BookDetailViewModel
) {
    viewModel.exportToLocal()
}
