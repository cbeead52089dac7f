/*
 * Click handler for a grid thumbnail: passes the image's URI to onImagePicked first, then pops the
 * navigation back stack.
 */
package cn.galrelin.app.ui.book

import android.net.Uri
import androidx.navigation.NavController

class ImagePickAction(
    private val onImagePicked: (Uri) -> Unit,
    private val image: ImageItem,
    private val navController: NavController,
) : () -> Unit {
    override fun invoke() {
        onImagePicked(image.uri)
        navController.popBackStack()
    }
}
