package cn.galrelin.app.ui.theme

import androidx.compose.foundation.background
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.blur
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

/**
 * 高斯模糊 & 玻璃拟态修饰符
 */

/**
 * 在已有背景上叠加高斯模糊效果。
 * 注意：Modifier.blur() 会模糊该 composable 的最终绘制结果（内容+背景），
 * 容器需要自带背景色时使用 [glassBackground] 更合适。
 */
fun Modifier.gaussianBlur(radius: Dp): Modifier =
    this.then(Modifier.blur(radius))

/**
 * 玻璃拟态效果：降低整体透明度，让底层内容若隐若现。
 *
 * @param alpha 透明度 (0f-1f)，0.7f-0.9f 为佳
 */
fun Modifier.glassBackground(alpha: Float = 0.85f): Modifier =
    this.then(
        Modifier.graphicsLayer { this.alpha = alpha }
    )

/**
 * 半透明的卡片容器（light 主题）。
 * Modifier.blur() 只模糊节点自身的内容（卡片里的文字和图标），模糊不到背后的内容，所以卡片不施加它；
 * [blurRadius] 留给调用方，不起作用。
 */
fun Modifier.glassCard(
    blurRadius: Dp = 20.dp,
    alpha: Float = 0.78f,
    elevation: Dp = 2.dp,
    shape: Shape = RoundedCornerShape(18.dp)
): Modifier = this
    .shadow(elevation, shape)
    .background(
        color = Color.White.copy(alpha = alpha),
        shape = shape
    )

/**
 * 半透明的卡片容器（dark 主题），[blurRadius] 同 [glassCard]，不起作用。
 */
fun Modifier.glassCardDark(
    blurRadius: Dp = 20.dp,
    alpha: Float = 0.78f,
    elevation: Dp = 1.dp,
    shape: Shape = RoundedCornerShape(18.dp)
): Modifier = this
    .shadow(elevation, shape, ambientColor = Color.Black.copy(alpha = 0.3f))
    .background(
        color = Color(0xFF1C1C1E).copy(alpha = alpha),
        shape = shape
    )
