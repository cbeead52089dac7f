/*
 * Draws one cell of the image grid: a square, rounded thumbnail that Coil loads asynchronously
 * from the item's URI. A click runs ImagePickAction, which hands that URI to onImagePicked and
 * then pops the navigation back stack. The composable is index-based, so it reads its item from
 * the captured items list.
 */
package cn.galrelin.app.ui.book

import android.net.Uri
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.unit.dp
import androidx.navigation.NavController
import coil.compose.AsyncImage

class ImageItemContent(
    private val items: List<ImageItem>,
    private val onImagePicked: (Uri) -> Unit,
    private val navController: NavController,
) : @Composable (LazyGridItemScope, Int) -> Unit {
    @Composable
    override fun invoke(scope: LazyGridItemScope, index: Int) {
        // The grid supplies the index, and items[index] throws if it falls outside the list.
        val image = items[index]
        // Square, rounded thumbnail; tapping it picks the image and closes the picker.
        Box(
            modifier = Modifier
                .aspectRatio(1f)
                .clip(
                    RoundedCornerShape(8.dp),
                )
                .clickable(onClick = ImagePickAction(onImagePicked, image, navController)),
            contentAlignment = Alignment.Center,
        ) {
            // Crop scaling fills the square cell, trimming whichever side overflows, and no
            // content description is given.
            AsyncImage(
                model = image.uri,
                contentDescription = null,
                modifier = Modifier.fillMaxSize(),
                contentScale = ContentScale.Crop,
            )
        }
    }
}
