/*
 * Suspends until the view model's exportMindMapPdf returns, doing nothing else.
 */
package cn.galrelin.app.ui.book

suspend fun exportMindMapPdfAction(
    viewModel: BookDetailViewModel
) {
    viewModel.exportMindMapPdf()
}
