/*
 * Suspends while exportToLibrary runs on the given view model, with no extra steps.
 */
package cn.galrelin.app.ui.book

suspend fun exportToLibraryAction(
    viewModel: BookDetailViewModel
) {
    viewModel.exportToLibrary()
}
