/*
 * Renders an icon button that pops the navigation back stack, showing the icon content held by
 * ComposableSingletonsWikiEntryEditScreen.
 */
package cn.galrelin.app.ui.wiki

import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable
import androidx.navigation.NavController

internal class BackButton(
    val navController: NavController,
) {
    @Composable
    operator fun invoke() {
        IconButton(onClick = { navController.popBackStack() }) {
            ComposableSingletonsWikiEntryEditScreen.INSTANCE.lambda1()
        }
    }
}
