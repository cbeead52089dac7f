/*
 * Shows an icon button with a back arrow that, when tapped, pops the current destination off the
 * given NavController's back stack.
 */
package cn.galrelin.app.lingxi.ui

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable
import androidx.navigation.NavController

/**
 * 返回按钮
 */
@Composable
internal fun BackNavigationButton(navController: NavController) {
    // The Boolean result of popBackStack is discarded, so a tap when nothing can be popped shows
    // no feedback.
    IconButton(onClick = { navController.popBackStack() }) {
        Icon(
            imageVector = Icons.AutoMirrored.Filled.ArrowBack,
            contentDescription = "返回",
        )
    }
}
