/*
 * Each tab pairs a display title with an outlined icon for the unselected state and a filled icon
 * for the selected one.
 */
package cn.galrelin.app.ui

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Email
import androidx.compose.material.icons.filled.Home
import androidx.compose.material.icons.outlined.Email
import androidx.compose.material.icons.outlined.Home
import androidx.compose.ui.graphics.vector.ImageVector

/** 底栏 tab 定义 */
enum class FirstPageTab(
    val title: String,
    val icon: ImageVector,
    val selectedIcon: ImageVector,
) {
    /**
     * Declaration order fixes each entry's ordinal and the order in which the entries are listed.
     */
    HOME("首页", Icons.Outlined.Home, Icons.Filled.Home),
    MAIL("邮箱", Icons.Outlined.Email, Icons.Filled.Email),
}
