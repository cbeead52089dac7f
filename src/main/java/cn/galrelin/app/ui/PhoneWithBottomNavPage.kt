/*
 * Maps a pager index to its screen: Home receives the navigation controller itself, while Mail
 * only gets a callback that navigates to the route it passes.
 */
package cn.galrelin.app.ui

import androidx.compose.runtime.Composable
import androidx.navigation.NavHostController
import cn.galrelin.app.ui.home.HomeScreen
import cn.galrelin.app.ui.mail.MailScreen
import com.google.accompanist.pager.PagerScope

/** 根据页面渲染对应主页面 */
@Composable
internal fun PagerScope.PhoneWithBottomNavPage(page: Int, navController: NavHostController) {
     // Any page other than 0 or 1 emits no content.
     when (page) {
        0 -> HomeScreen(navController)
        1 -> MailScreen({ route -> navController.navigate(route) })
    }
}
