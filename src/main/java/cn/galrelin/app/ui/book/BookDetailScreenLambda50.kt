/*
 * Packs a complete VolumeList call into a function that takes only a composer and a change mask,
 * so whoever holds this object can run VolumeList again with the same book, volumes, view model,
 * navigation controller, layout numbers and gesture, selection and reorder callbacks.
 */
package cn.galrelin.app.ui.book

import androidx.compose.runtime.Composer
import androidx.navigation.NavController
import cn.galrelin.app.data.model.Book
import cn.galrelin.app.data.model.Volume

/**
 * Holds every argument of VolumeList so the same call can be replayed later with only a
 * new composer and change mask. Unlike BookDetailScreenLambda71, it also carries `$onMindMap`.
 */
internal class BookDetailScreenLambda50(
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
    private val `$onMindMap`: () -> Unit,
    private val `$childCount`: Int,
    private val changed1: Int
) : Function2<Composer, Int, Unit> {
    /**
     * The eighteen stored values go to VolumeList in their declared order, followed by the
     * caller's composer and `$changed`; changed1 keeps the value captured at construction, and
     * only `$changed` comes from each caller.
     */
    override fun invoke(
        `$composer`: Composer,
        `$changed`: Int
    ) = VolumeList(`$book`, `$volumes`, `$viewModel`, `$navController`, `$count`, `$ratio`, `$toolMode`, `$onToggleSelect`, `$onSetTotalMoveDy`, `$onFinishLongPress`, `$onSaveDrag`, `$onResetDrag`, `$onSelectIds`, `$onDragToRecycle`, `$onVolumeOrderChange`, `$onMindMap`, `$childCount`, changed1, `$composer`, `$changed`)
}
