/*
 * Chooses between a split layout and a single-pane layout by reading the available width through a
 * BoxWithConstraints and storing the result in a remembered flag. In the split layout, both slots
 * get a controller created here. Otherwise, both slots get the caller's controller.
 */
package cn.galrelin.app.ui.navigation

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.width
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.VerticalDivider
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.blur
import androidx.compose.ui.unit.dp
import androidx.navigation.NavHostController
import androidx.navigation.compose.rememberNavController

/**
 * Adaptive content wrapper:
 *
 * **Expanded (> 840dp)** — Horizontal split:
 *   List panel [weight 1] │ Divider │ Detail panel [weight 2]
 *   Both panels share an internal NavHostController.
 *
 * **Otherwise** — The home content is composed first, followed by the
 *   detail content in a full-size box; both use the given NavHostController.
 */
@Composable
fun AdaptiveContent(
    navController: NavHostController,
    homeContent: @Composable (NavHostController) -> Unit,
    detailContent: @Composable (NavHostController) -> Unit
) {
    // Remembered outside the branch, so its back stack survives switches between layouts; the
    // narrow layout never uses it.
    val detailNavController = rememberNavController()

    // Starts false, so the first composition always takes the narrow branch until the measured
    // width is written.
    var isExpanded by remember { mutableStateOf(false) }
    BoxWithConstraints {
        // The comparison is strict, so exactly 840dp stays narrow. Changing the flag here makes
        // the function recompose into the other branch.
        isExpanded = maxWidth > 840.dp
    }

    if (isExpanded) {
        Row(Modifier.fillMaxSize(), horizontalArrangement = Arrangement.Start, verticalAlignment = Alignment.Top) {
            Box(modifier = Modifier.weight(1f).fillMaxHeight(), contentAlignment = Alignment.TopStart) {
                homeContent(detailNavController)
            }
            VerticalDivider(
                modifier = Modifier.fillMaxHeight().width(1.dp).blur(1.dp),
                thickness = 0.5.dp,
                color = MaterialTheme.colorScheme.outline.copy(alpha = 0.25f)
            )
            // The two weights share the width left after the 1dp divider in a 1:2 ratio; for
            // example, 1201dp gives 400dp and 800dp.
            Box(modifier = Modifier.weight(2f).fillMaxHeight().background(MaterialTheme.colorScheme.background), contentAlignment = Alignment.TopStart) {
                detailContent(detailNavController)
            }
        }
    } else {
        // Nothing wraps these two, so the caller's parent layout places the home content and the
        // full-size detail box.
        homeContent(navController)
        Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.TopStart) {
            detailContent(navController)
        }
    }
}
