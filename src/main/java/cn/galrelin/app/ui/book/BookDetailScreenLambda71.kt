/*
 * Packs a bookDetailScreen71 call into a composer-and-mask function, capturing the book, volumes,
 * view model, navigation controller and the selection, drag and reorder callbacks for a later
 * rerun.
 */
package cn.galrelin.app.ui.book

import androidx.compose.runtime.Composer
import androidx.navigation.NavController
import cn.galrelin.app.data.model.Book
import cn.galrelin.app.data.model.Volume

/**
 * It stores seventeen values, the same set as BookDetailScreenLambda50 minus `$onMindMap`, and its
 * target is bookDetailScreen71, not VolumeList.
 */
internal class BookDetailScreenLambda71(
    private val `$book`: Book?,
    private val `$volumes`: List<Volume>,
    private val `$viewModel`: BookDetailViewModel,
    private val `$navController`: NavController,
    private val `$count`: Int,
    private val `$ratio`: Float,
    private val `$toolMode`: Boolean,
    private val `$onToggleSelect`: (Long) -> Unit,
    private val `$onSetTotalMoveDy`: (Float, Float) -> Unit,
    private val `$onFinishLongPress`: () -> Unit,
    private val `$onSaveDrag`: () -> Unit,
    private val `$onResetDrag`: () -> Unit,
    private val `$onSelectIds`: (Set<Long>) -> Unit,
    private val `$onDragToRecycle`: (Boolean) -> Unit,
    private val `$onVolumeOrderChange`: () -> Unit,
    private val `$childCount`: Int,
    private val changed1: Int
) : Function2<Composer, Int, Unit> {
    /**
     * The arguments are positional, so their order here must match the parameter list of
     * bookDetailScreen71, with changed1 followed by the caller's composer and `$changed`.
     */
    override fun invoke(
        `$composer`: Composer,
        `$changed`: Int
    ) = bookDetailScreen71(`$book`, `$volumes`, `$viewModel`, `$navController`, `$count`, `$ratio`, `$toolMode`, `$onToggleSelect`, `$onSetTotalMoveDy`, `$onFinishLongPress`, `$onSaveDrag`, `$onResetDrag`, `$onSelectIds`, `$onDragToRecycle`, `$onVolumeOrderChange`, `$childCount`, changed1, `$composer`, `$changed`)
}
