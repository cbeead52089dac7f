/*
 * Displays a document preview as a rounded surface with three parts: a header row with the
 * document name and a close button, a divider, and a selectable, scrolling body. The name comes
 * from showPreviewDoc, while the body text comes separately from previewContent, so the caller
 * must fill that state. Closing the preview sets showPreviewDoc to null.
 */
package cn.galrelin.app.ui.mail

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.selection.SelectionContainer
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material3.Divider
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

import cn.galrelin.app.data.local.entity.DocumentEntity

internal class DocumentPreviewPanel(
    private val showPreviewDoc: MutableState<DocumentEntity?>,
    private val previewContent: MutableState<String>
) {
    @Composable
    operator fun invoke() {
        // Takes 95% of the available width and 85% of the available height.
        Surface(
            modifier = Modifier
                .fillMaxWidth(0.95f)
                .fillMaxHeight(0.85f),
            shape = RoundedCornerShape(20.dp)
        ) {
            Column {
                // The name's weight(1f) fills the width the close button leaves, which keeps the
                // button at the row's end.
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(horizontal = 8.dp, vertical = 4.dp),
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    // The panel may only be composed while showPreviewDoc holds a document,
                    // because this !! read throws a NullPointerException on null.
                    Text(
                        showPreviewDoc.value!!.name,
                        modifier = Modifier
                            .weight(1f)
                            .padding(start = 12.dp),
                        fontWeight = FontWeight.SemiBold,
                        style = MaterialTheme.typography.titleMedium
                    )

                    // Closes the preview
                    IconButton(
                        onClick = { showPreviewDoc.value = null },
                    ) {
                        // No content description is given, so accessibility services get no label
                        // for this button.
                        Icon(Icons.Default.Close, contentDescription = null)
                    }
                }
                Divider()
                // Lets the user select and copy parts of the preview text, and scroll a text taller
                // than the panel.
                SelectionContainer(modifier = Modifier.verticalScroll(rememberScrollState())) {
                    // The body is recomposed whenever previewContent changes, so updating that
                    // state after the panel opens replaces the shown text.
                    Text(previewContent.value)
                }
            }
        }
    }
}
