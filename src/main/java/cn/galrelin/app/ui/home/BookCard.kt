/*
 * Renders one book as a tappable card: a cover area on top, then the title, the author when there
 * is one, and a line with the chapter count and word count. The whole column is one click target.
 * Its modifiers are applied in order: clip, then clickable, then padding. So the ripple stays
 * inside the 12dp corners and the 4dp inner margin still reacts to taps. The cover area always has
 * a 0.72 width-to-height ratio, so cards in one grid row line up whatever the image size.
 */
package cn.galrelin.app.ui.home

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import cn.galrelin.app.data.model.Book
import cn.galrelin.app.ui.theme.lightPrimary
import coil.compose.AsyncImage
import java.io.File

/** 书架上的作品卡片：封面、书名、作者、章节数与字数 */
@Composable
internal fun BookCard(
    book: Book,
    onClick: () -> Unit,
) {
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .clip(RoundedCornerShape(12.dp))
            .clickable(onClick = onClick)
            .padding(4.dp),
    ) {
        // Without a cover the first character of the title stands in for it.
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .aspectRatio(0.72f)
                .clip(RoundedCornerShape(10.dp))
                .background(lightPrimary.copy(alpha = 0.12f)),
            contentAlignment = Alignment.Center,
        ) {
            // The local val lets the null check smart-cast the path to String before it goes into
            // File(cover).
            val cover = book.coverImagePath
            if (cover != null) {
                // Coil loads the file off the composition. Crop fills the whole 0.72 box and cuts
                // off any image edges that don't fit that ratio.
                AsyncImage(
                    model = File(cover),
                    contentDescription = book.title,
                    modifier = Modifier.fillMaxSize(),
                    contentScale = ContentScale.Crop,
                )
            } else {
                // take(1) returns an empty string for an empty title, so the box then shows only
                // its tinted background.
                Text(
                    text = book.title.take(1),
                    color = lightPrimary,
                    fontWeight = FontWeight.Bold,
                    style = MaterialTheme.typography.headlineMedium,
                )
            }
        }
        Spacer(modifier = Modifier.height(6.dp))
        Text(
            text = book.title,
            maxLines = 1,
            overflow = TextOverflow.Ellipsis,
            fontWeight = FontWeight.SemiBold,
            style = MaterialTheme.typography.titleSmall,
        )
        // An author of only spaces counts as blank, so the line is dropped and the card gets
        // shorter.
        if (book.author.isNotBlank()) {
            Text(
                text = book.author,
                maxLines = 1,
                overflow = TextOverflow.Ellipsis,
                color = MaterialTheme.colorScheme.onSurfaceVariant,
                style = MaterialTheme.typography.bodySmall,
            )
        }
        // For example, 12 chapters and 23456 words give "12章 · 2.3万字". formatWordCount sees 23456
        // >= 10000, divides it to 2.3456 and formats that with one decimal.
        Text(
            text = "${book.chapterCount}章 · ${formatWordCount(book.wordCount)}字",
            color = MaterialTheme.colorScheme.onSurfaceVariant,
            style = MaterialTheme.typography.labelSmall,
        )
    }
}
