/*
 * Holds the editor screen's fixed icons, labels, dialog titles and menu rows as composable lambdas
 * kept in an object, so each lambda is built once and the same instance can be handed to a slot on
 * every recomposition. Plain () -> Unit lambdas fit icon, title and label slots. RowScope lambdas
 * fit slots whose content is laid out in a Row, such as button content. Colours read from
 * MaterialTheme.colorScheme are resolved when a lambda runs, so they follow the theme of the
 * calling composition. No lambda holds state, so they can be used in any order and more than once.
 */
package cn.galrelin.app.ui.settingbook

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.filled.Add
import androidx.compose.material.icons.filled.CenterFocusStrong
import androidx.compose.material.icons.filled.Delete
import androidx.compose.material.icons.filled.Edit
import androidx.compose.material.icons.filled.PictureAsPdf
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import cn.galrelin.app.ui.theme.lightPrimary

// Shared composable lambdas of the mind map editor screen.
object ComposableSingletonsMindMapEditorScreen {

    /**
     * The AutoMirrored variant is flipped horizontally in right-to-left layouts, so the arrow
     * keeps pointing backwards there.
     */
    internal val backIcon: @Composable () -> Unit = {
        Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = "\u8fd4\u56de")
    }

    /**
     * copy(alpha = 0.6f) keeps the onSurface hue and changes only its opacity, so an opaque
     * onSurface is drawn at 60% and the icon sits back from the other toolbar actions.
     */
    internal val exportPdfIcon: @Composable () -> Unit = {
        Icon(
            Icons.Default.PictureAsPdf,
            contentDescription = "\u5bfc\u51faPDF",
            tint = MaterialTheme.colorScheme.onSurface.copy(alpha = 0.6f)
        )
    }

    /**
     * With no tint given, Icon falls back to the content colour supplied by the slot it is placed
     * in.
     */
    internal val editTitleIcon: @Composable () -> Unit = {
        Icon(Icons.Default.Edit, contentDescription = "\u7f16\u8f91\u6807\u9898")
    }

    /**
     * The 14.sp size is set here, not taken from a text style, so this label keeps that size in
     * any theme.
     */
    internal val saveLabel: @Composable () -> Unit = {
        Text("\u4fdd\u5b58", color = lightPrimary, fontSize = 14.sp)
    }

    /**
     * 18.dp is smaller than the 24.dp default icon size, which keeps the per-node actions compact.
     */
    internal val editNodeIcon: @Composable () -> Unit = {
        Icon(
            Icons.Default.Edit,
            contentDescription = "\u7f16\u8f91",
            modifier = Modifier.size(18.dp),
            tint = lightPrimary
        )
    }

    internal val addChildIcon: @Composable () -> Unit = {
        Icon(
            Icons.Default.Add,
            contentDescription = "\u6dfb\u52a0\u5b50\u8282\u70b9",
            modifier = Modifier.size(18.dp),
            tint = lightPrimary
        )
    }

    /**
     * Error colour at 70% alpha marks the delete icon while staying softer than the full error
     * tint in deleteNodeItem.
     */
    internal val deleteNodeIcon: @Composable () -> Unit = {
        Icon(
            Icons.Default.Delete,
            contentDescription = "\u5220\u9664",
            modifier = Modifier.size(18.dp),
            tint = MaterialTheme.colorScheme.error.copy(alpha = 0.7f)
        )
    }

    /**
     * At 50% alpha of onSurface this icon is dimmer than the export icon at 60%.
     */
    internal val resetViewIcon: @Composable () -> Unit = {
        Icon(
            Icons.Default.CenterFocusStrong,
            contentDescription = "\u91cd\u7f6e\u89c6\u56fe",
            modifier = Modifier.size(18.dp),
            tint = MaterialTheme.colorScheme.onSurface.copy(alpha = 0.5f)
        )
    }

    /**
     * The RowScope receiver lets this label be passed straight into a button's content slot.
     */
    internal val editDialogConfirmLabel: @Composable RowScope.() -> Unit = {
        Text("\u786e\u5b9a", color = lightPrimary)
    }

    internal val editDialogCancelLabel: @Composable RowScope.() -> Unit = {
        Text("\u53d6\u6d88")
    }

    internal val editDialogTitle: @Composable () -> Unit = {
        Text("\u7f16\u8f91\u8282\u70b9")
    }

    internal val nodeTextLabel: @Composable () -> Unit = {
        Text("\u8282\u70b9\u6587\u5b57")
    }

    internal val nodeMenuCloseLabel: @Composable RowScope.() -> Unit = {
        Text("\u5173\u95ed")
    }

    internal val nodeMenuTitle: @Composable () -> Unit = {
        Text("\u8282\u70b9\u64cd\u4f5c")
    }

    /**
     * contentDescription is null because the Text beside the icon already names the action, so
     * accessibility services read the label once. The 8.dp Spacer separates icon and text inside
     * the row.
     */
    internal val editTextItem: @Composable RowScope.() -> Unit = {
        Icon(Icons.Default.Edit, contentDescription = null, tint = lightPrimary)
        Spacer(Modifier.width(8.dp))
        Text("\u7f16\u8f91\u6587\u5b57")
    }

    internal val addChildItem: @Composable RowScope.() -> Unit = {
        Icon(Icons.Default.Add, contentDescription = null, tint = lightPrimary)
        Spacer(Modifier.width(8.dp))
        Text("\u6dfb\u52a0\u5b50\u8282\u70b9")
    }

    /**
     * Full error tint here, unlike the 70% alpha used for the delete icon in deleteNodeIcon.
     */
    internal val deleteNodeItem: @Composable RowScope.() -> Unit = {
        Icon(Icons.Default.Delete, contentDescription = null, tint = MaterialTheme.colorScheme.error)
        Spacer(Modifier.width(8.dp))
        Text("\u5220\u9664\u8282\u70b9")
    }

    /**
     * Renders the same as editDialogConfirmLabel but is a separate instance, so the title dialog
     * can change its label without affecting the node dialog.
     */
    internal val titleDialogConfirmLabel: @Composable RowScope.() -> Unit = {
        Text("\u786e\u5b9a", color = lightPrimary)
    }

    internal val titleDialogCancelLabel: @Composable RowScope.() -> Unit = {
        Text("\u53d6\u6d88")
    }

    internal val titleDialogTitle: @Composable () -> Unit = {
        Text("\u7f16\u8f91\u6807\u9898")
    }

    internal val titleFieldLabel: @Composable () -> Unit = {
        Text("\u601d\u7ef4\u5bfc\u56fe\u6807\u9898")
    }
}
