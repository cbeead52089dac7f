/*
 * Holds the list screen's fixed top bar icons, dialog texts and per-item icons as composable
 * lambdas in an object, so each is built once and reused across recompositions. RowScope lambdas
 * go into button content, the LazyItemScope one into a lazy list item, and the rest into plain
 * slots. Theme colours resolve where each lambda is invoked.
 */
package cn.galrelin.app.ui.settingbook

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.filled.Add
import androidx.compose.material.icons.filled.Delete
import androidx.compose.material.icons.filled.Edit
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import cn.galrelin.app.ui.theme.lightPrimary

// Shared composable lambdas of the mind map list screen.
object ComposableSingletonsMindMapListScreen {

    /**
     * The 18.sp size is set here, not taken from a text style.
     */
    internal val title: @Composable () -> Unit = {
        Text("\u601d\u7ef4\u5bfc\u56fe", fontSize = 18.sp)
    }

    /**
     * The AutoMirrored arrow is flipped in right-to-left layouts.
     */
    internal val backIcon: @Composable () -> Unit = {
        Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = "\u8fd4\u56de")
    }

    /**
     * No tint, so the icon uses the content colour of the slot it is placed in.
     */
    internal val newMindMapIcon: @Composable () -> Unit = {
        Icon(Icons.Default.Add, contentDescription = "\u65b0\u5efa\u601d\u7ef4\u5bfc\u56fe")
    }

    // Bottom padding after the last list item
    internal val bottomSpacer: @Composable LazyItemScope.() -> Unit = {
        Spacer(Modifier.height(80.dp))
    }

    /**
     * RowScope receivers let the confirm and cancel labels below be passed straight into a
     * button's content slot.
     */
    internal val renameConfirmLabel: @Composable RowScope.() -> Unit = {
        Text("\u786e\u5b9a", color = lightPrimary)
    }

    /**
     * No colour is given, so this text uses the button's content colour, unlike the lightPrimary
     * confirm label.
     */
    internal val renameCancelLabel: @Composable RowScope.() -> Unit = {
        Text("\u53d6\u6d88")
    }

    internal val renameDialogTitle: @Composable () -> Unit = {
        Text("\u91cd\u547d\u540d")
    }

    internal val nameFieldLabel: @Composable () -> Unit = {
        Text("\u601d\u7ef4\u5bfc\u56fe\u540d\u79f0")
    }

    /**
     * The error colour sets this text apart from the neutral text of deleteCancelLabel.
     */
    internal val deleteConfirmLabel: @Composable RowScope.() -> Unit = {
        Text("\u5220\u9664", color = MaterialTheme.colorScheme.error)
    }

    internal val deleteCancelLabel: @Composable RowScope.() -> Unit = {
        Text("\u53d6\u6d88")
    }

    internal val deleteDialogTitle: @Composable () -> Unit = {
        Text("\u5220\u9664\u601d\u7ef4\u5bfc\u56fe")
    }

    /**
     * 18.dp and 40% alpha of onSurface keep this icon muted next to the item text. deleteIcon uses
     * the same size and tint, so the two row actions look alike.
     */
    internal val renameIcon: @Composable () -> Unit = {
        Icon(
            Icons.Default.Edit,
            contentDescription = "\u91cd\u547d\u540d",
            modifier = Modifier.size(18.dp),
            tint = MaterialTheme.colorScheme.onSurface.copy(alpha = 0.4f)
        )
    }

    /**
     * Uses onSurface, not the error colour, so the delete action stays neutral in the list. The
     * red treatment appears only in deleteConfirmLabel.
     */
    internal val deleteIcon: @Composable () -> Unit = {
        Icon(
            Icons.Default.Delete,
            contentDescription = "\u5220\u9664",
            modifier = Modifier.size(18.dp),
            tint = MaterialTheme.colorScheme.onSurface.copy(alpha = 0.4f)
        )
    }
}
