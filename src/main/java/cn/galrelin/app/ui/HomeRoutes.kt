/*
 * Registers six argument-free home destinations on whichever NavGraphBuilder calls it;
 * galrelinRoutes uses it for both the phone and detail hosts.
 */
package cn.galrelin.app.ui

import androidx.navigation.NavGraphBuilder
import androidx.navigation.NavHostController
import androidx.navigation.compose.composable
import cn.galrelin.app.ui.category.CategoryManageScreen
import cn.galrelin.app.ui.search.SearchScreen
import cn.galrelin.app.ui.settings.AboutScreen
import cn.galrelin.app.ui.settings.ChangelogScreen
import cn.galrelin.app.ui.settings.SettingsScreen
import cn.galrelin.app.ui.statistics.StatisticsScreen

/** The screens the home screen opens: categories, statistics, settings and the screens settings opens. */
internal fun NavGraphBuilder.homeRoutes(navController: NavHostController) {
    // Each screen receives the controller of the host it is registered in, so its own navigation
    // stays in that host.
    composable("categories") { CategoryManageScreen(navController) }
    composable("statistics") { StatisticsScreen(navController) }
    composable("settings") { SettingsScreen(navController) }
    composable("search") { SearchScreen(navController) }
    composable("about") { AboutScreen(navController) }
    composable("changelog") { ChangelogScreen(navController) }
}
