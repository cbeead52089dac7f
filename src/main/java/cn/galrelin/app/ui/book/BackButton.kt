/*
 * Draws a back-arrow icon button that pops the current destination off the given navigation stack
 * when tapped.
 */
package cn.galrelin.app.ui.book

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable
import androidx.navigation.NavController

class BackButton(
    private val navController: NavController,
) {
    @Composable
    operator fun invoke() {
        // The Boolean result of popBackStack is discarded here.
        IconButton(onClick = { navController.popBackStack() }) {
            Icon(Icons.AutoMirrored.Filled.ArrowBack, "返回")
        }
    }
}
