/*
 * Renders a save text button that asks the view model to save with the context, and pops back to
 * the previous screen through the save callback.
 */
package cn.galrelin.app.ui.book

import android.content.Context
import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.navigation.NavController

class SaveButton(
    private val model: BookEditViewModel,
    private val context: Context,
    private val navController: NavController,
) {
    @Composable
    fun RowScope.invoke() {
        TextButton(onClick = {
            model.save(context) {
                // If save never calls this lambda, the editor stays open.
                navController.popBackStack()
            }
        }) {
            Text("\uD83D\uDCBE保存")
        }
    }
}
