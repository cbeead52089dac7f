/*
 * Shows a small "+" icon button as a lazy row item; tapping it opens the category management
 * screen through the supplied NavController.
 */
package cn.galrelin.app.ui.home

import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.Add
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.navigation.NavController

/** 「+」管理分类按钮：跳转到分类管理页 */
@Composable
internal fun LazyItemScope.ManageCategoriesButton(
    navController: NavController,
) {
    // The "categories" route must match a destination registered in the navigation graph; navigate
    // throws IllegalArgumentException when no destination matches.
    IconButton(
        { navController.navigate("categories") },
        modifier = Modifier.size(32.dp),
    ) {
        // The icon has no visible text, so contentDescription gives screen readers a label; the
        // icon is drawn at 16dp inside the 32dp button.
        Icon(
            Icons.Rounded.Add,
            contentDescription = "管理分类",
            modifier = Modifier.size(16.dp),
        )
    }
}
