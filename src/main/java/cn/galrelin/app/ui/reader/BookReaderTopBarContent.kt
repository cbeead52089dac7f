/*
 * Draws the reader screen's top bar: a full-width box whose background fades from a solid color at
 * the top to transparent at the bottom, holding a row with a back button and the current chapter
 * title. The dark-mode flag picks both the gradient color and the tint of the icon and text. The
 * chapter is read from a State inside the composition, so the title recomposes when that state
 * changes. As an extension on AnimatedVisibilityScope, it can only be called from within an
 * AnimatedVisibility content block.
 */
package cn.galrelin.app.ui.reader

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.navigation.NavController

@Composable
fun AnimatedVisibilityScope.BookReaderTopBarContent(
    isDarkMode: Boolean,
    navController: NavController,
    currentChapter: State<ReaderChapter?>
) {
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .drawBehind {
                // The gradient uses its default start and end, so it spans the box's full height:
                // opaque at the top edge and fully transparent at the bottom, letting page content
                // show through beneath.
                drawRect(
                    brush = androidx.compose.ui.graphics.Brush.verticalGradient(
                        colors = if (isDarkMode) {
                            listOf(
                                Color(0xFF1A1A1A),
                                Color(0xFF1A1A1A).copy(alpha = 0f)
                            )
                        } else {
                            listOf(
                                Color.White,
                                Color.White.copy(alpha = 0f)
                            )
                        }
                    )
                )
            },
        contentAlignment = Alignment.TopStart
    ) {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .statusBarsPadding()
                .padding(horizontal = 8.dp, vertical = 4.dp),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // popBackStack returns false and does nothing more when the back stack has no entry to
            // pop.
            IconButton(onClick = { navController.popBackStack() }) {
                Icon(
                    imageVector = Icons.AutoMirrored.Filled.ArrowBack,
                    contentDescription = "返回",
                    tint = if (isDarkMode) Color.White else Color(0xFF333333)
                )
            }
            val chapter = currentChapter.value
            // Falls back to the fixed label when either the current chapter or its nested chapter
            // is null.
            val chapterTitle = chapter?.chapter?.title ?: "阅读"
            // weight(1f) gives the title all width left after the icon button, and maxLines = 1
            // cuts a long title to a single line.
            Text(
                text = chapterTitle,
                modifier = Modifier
                    .weight(1f)
                    .padding(start = 8.dp),
                color = if (isDarkMode) Color.White else Color(0xFF333333),
                fontSize = 17.sp,
                fontWeight = FontWeight.Medium,
                maxLines = 1
            )
        }
    }
}
