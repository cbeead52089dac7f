/*
 * Shows one wiki entry read-only: its cover, title with category tag, summary, info rows, content
 * blocks and links to related entries. The view model is loaded from entryId and exposes the
 * entry, its relations and a map of related entries by id as state flows. Until the entry is
 * non-null the body renders nothing, and the top bar shows an empty title and no edit button.
 * Tapping a relation pushes a view of the linked entry, while the edit button replaces this view
 * with the editor.
 */
package cn.galrelin.app.ui.wiki

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Edit
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.navigation.NavController
import cn.galrelin.app.ui.theme.LightPrimary
import coil.compose.AsyncImage

/**
 * 词条详情：封面、分类、摘要、信息栏、正文内容块与关联词条（点按打开该词条）。
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun WikiEntryViewScreen(
    entryId: Long,
    navController: NavController,
    viewModel: WikiEntryViewViewModel = hiltViewModel()
) {
    // loadEntry reads one snapshot; the effect runs again each time this screen comes back.
    LaunchedEffect(entryId) { viewModel.loadEntry(entryId) }
    // Nullable until loaded; both the top bar and the body wait on it.
    val entry by viewModel.entry.collectAsState()
    val relations by viewModel.relations.collectAsState()
    // Map from entry id to entry, used here only to put titles on relation links.
    val relatedEntries by viewModel.relatedEntries.collectAsState()

    Scaffold(
        topBar = {
            TopAppBar(
                title = { Text(entry?.title ?: "") },
                navigationIcon = { BookWikiBackIconContent(navController)() },
                actions = {
                    entry?.let { e ->
                        // The editor takes this screen's place, so after a delete there is no view
                        // of a missing entry to come back to.
                        IconButton(onClick = {
                            navController.navigate("wiki_entry_edit/${e.id}/${e.bookId}") {
                                // The pattern must match this screen's registered route. inclusive
                                // removes the view itself as well as anything above it.
                                popUpTo("wiki_entry_view/{entryId}") { inclusive = true }
                            }
                        }) {
                            // Described for screen readers, since the button shows no text.
                            Icon(Icons.Default.Edit, "编辑")
                        }
                    }
                }
            )
        }
    ) { padding ->
        val e = entry ?: return@Scaffold
        // The body returns early while entry is null. Scaffold padding applies before
        // verticalScroll and the 20/12dp padding after it, so the inner padding scrolls with the
        // content.
        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(padding)
                .verticalScroll(rememberScrollState())
                .padding(horizontal = 20.dp, vertical = 12.dp),
            verticalArrangement = Arrangement.spacedBy(12.dp)
        ) {
            // The cover appears only when the entry has a cover path, cropped to fill a 180dp
            // band.
            e.coverImagePath?.let { path ->
                AsyncImage(
                    model = path,
                    contentDescription = "封面",
                    modifier = Modifier.fillMaxWidth().height(180.dp).clip(RoundedCornerShape(12.dp)),
                    contentScale = ContentScale.Crop
                )
            }
            Row(verticalAlignment = Alignment.CenterVertically) {
                // weight(1f) pushes the category tag to the end of the row.
                Text(e.title, fontSize = 22.sp, fontWeight = FontWeight.SemiBold, modifier = Modifier.weight(1f))
                CategoryTag(e)()
            }
            if (e.summary.isNotBlank()) {
                Text(e.summary, fontSize = 14.sp, color = MaterialTheme.colorScheme.onSurfaceVariant)
            }

            // parseInfoItems turns the stored infoItems field into key/value pairs. When none come
            // out, the heading is skipped too.
            val infoItems = parseInfoItems(e.infoItems)
            if (infoItems.isNotEmpty()) {
                SectionTitle("基本信息栏")
                infoItems.forEach { (key, value) ->
                    Row {
                        // Weights 2 and 3 split each row 40/60, so in a 300px row the key gets
                        // 120px and the value 180px.
                        Text(key, fontWeight = FontWeight.Medium, fontSize = 14.sp, modifier = Modifier.weight(2f))
                        Text(value, fontSize = 14.sp, modifier = Modifier.weight(3f))
                    }
                }
            }

            // Editor blocks are mapped to view blocks. Because the when is the lambda's value and
            // has no else, a new block type won't compile until it is mapped here.
            val blocks = parseContentBlocks(e.content).map {
                when (it) {
                    is EditContentBlock.Text -> ViewContentBlock.Text(it.content)
                    is EditContentBlock.Image -> ViewContentBlock.Image(it.path)
                }
            }
            if (blocks.isNotEmpty()) {
                SectionTitle("正文内容")
                // Text blocks render at 15sp with a 24sp line height. Images span the full width
                // at their own aspect ratio and carry no content description.
                blocks.forEach { block ->
                    when (block) {
                        is ViewContentBlock.Text -> Text(block.content, fontSize = 15.sp, lineHeight = 24.sp)
                        is ViewContentBlock.Image -> AsyncImage(
                            model = block.path,
                            contentDescription = null,
                            modifier = Modifier.fillMaxWidth().clip(RoundedCornerShape(10.dp)),
                            contentScale = ContentScale.FillWidth
                        )
                    }
                }
            }

            if (relations.isNotEmpty()) {
                SectionTitle("词条关系")
                // A relation may be stored in either direction, so the far end is whichever id
                // isn't this entry's: a relation from 5 to 9 shown on entry 9 links to 5. The test
                // compares against the entryId argument, not the loaded entry.
                relations.forEach { rel ->
                    val otherId = if (rel.fromEntryId == entryId) rel.toEntryId else rel.fromEntryId
                    // Tapping navigates to the other entry's view, stacking it on top of this one.
                    Surface(
                        modifier = Modifier
                            .fillMaxWidth()
                            .clip(RoundedCornerShape(10.dp))
                            .clickable { navController.navigate("wiki_entry_view/$otherId") },
                        shape = RoundedCornerShape(10.dp),
                        color = MaterialTheme.colorScheme.surfaceVariant.copy(alpha = 0.5f)
                    ) {
                        Column(modifier = Modifier.padding(horizontal = 12.dp, vertical = 8.dp)) {
                            // Falls back to 未知词条 when relatedEntries has no entry for the id.
                            Text(relatedEntries[otherId]?.title ?: "未知词条", color = LightPrimary, fontWeight = FontWeight.Medium, fontSize = 14.sp)
                            // Blank relation labels are omitted.
                            if (rel.label.isNotBlank()) {
                                Text(rel.label, fontSize = 12.sp, color = MaterialTheme.colorScheme.onSurfaceVariant)
                            }
                        }
                    }
                }
            }
        }
    }
}

/**
 * Heading style shared by the three sections: primary colour, 13sp, semibold.
 */
@Composable
private fun SectionTitle(text: String) {
    Text(text, color = LightPrimary, fontSize = 13.sp, fontWeight = FontWeight.SemiBold)
}
