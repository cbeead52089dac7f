/*
 * Builds a back-arrow icon button that pops the given controller's navigation back stack when
 * tapped.
 */
package cn.galrelin.app.ui.wiki

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable
import androidx.navigation.NavController

/** 返回按钮图标内容。 */
internal class BookWikiBackIconContent(
    private val navController: NavController,
) {
    @Composable
    operator fun invoke() {
        // The Boolean returned by popBackStack is ignored, so a tap with nothing left to pop just
        // does nothing visible.
        IconButton(
            onClick = { navController.popBackStack() },
            content = {
                Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = "返回")
            },
        )
    }
}
