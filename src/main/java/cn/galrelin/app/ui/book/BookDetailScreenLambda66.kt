/*
 * Wraps one VolumeCard call for a single volume so it can be rerun later with only a composer and
 * mask, keeping the volume, its selection state, index, ratio, tool mode and click and drag
 * callbacks.
 */
package cn.galrelin.app.ui.book

import androidx.compose.runtime.Composer
import androidx.compose.ui.Modifier
import cn.galrelin.app.data.model.Volume

/**
 * Carries the arguments of VolumeCard for one volume entry, including its `$modifier` and
 * the defaults mask, so the call can be repeated.
 */
internal class BookDetailScreenLambda66(
    private val `$volume`: Volume,
    private val `$isSelected`: Boolean,
    private val `$index`: Int,
    private val `$ratio`: Float,
    private val `$toolMode`: Boolean,
    private val `$onToggleSelect`: (Long) -> Unit,
    private val `$onBubblePositioned`: (Pair<Float, Float>) -> Unit,
    private val `$onFinishLongPress`: () -> Unit,
    private val `$onSaveDrag`: () -> Unit,
    private val `$onResetDrag`: () -> Unit,
    private val `$onClick`: () -> Unit,
    private val `$modifier`: Modifier,
    private val changed: Int,
    private val changed1: Int,
    private val defaults: Int
) : Function2<Composer, Int, Unit> {
    /**
     * The three stored ints changed, changed1 and defaults pass through as captured at
     * construction, ahead of the caller's composer and `$changed`.
     */
    override fun invoke(
        `$composer`: Composer,
        `$changed`: Int
    ) = VolumeCard(`$volume`, `$isSelected`, `$index`, `$ratio`, `$toolMode`, `$onToggleSelect`, `$onBubblePositioned`, `$onFinishLongPress`, `$onSaveDrag`, `$onResetDrag`, `$onClick`, `$modifier`, changed, changed1, defaults, `$composer`, `$changed`)
}
