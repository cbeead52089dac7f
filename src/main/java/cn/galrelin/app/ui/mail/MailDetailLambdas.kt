/*
 * Supplies the fixed composable pieces of the mail detail screen: a delete-mail title, back, edit
 * and delete icons, delete and cancel labels, and icon-plus-text content for reply and forward
 * buttons. MailDetailLambdas stores each piece as a lambda in an object property, created once, so
 * every read returns the same instance. Each lambda only calls one composable function. The
 * JvmName annotation names the JVM class that holds this file's top-level functions.
 */
@file:JvmName("MailDetailScreenLambdas")

package cn.galrelin.app.ui.mail

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material.icons.outlined.Delete
import androidx.compose.material.icons.outlined.Edit
import androidx.compose.material.icons.outlined.Forward
import androidx.compose.material.icons.outlined.Reply
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

public object MailDetailLambdas {
    /**
     * The row-scoped entries fit slots typed RowScope.() -> Unit, while the others take no
     * receiver.
     */
    internal val deleteLabel: @Composable RowScope.() -> Unit = {
        MailDetailDeleteLabel()
    }

    internal val cancelLabel: @Composable RowScope.() -> Unit = {
        MailDetailCancelLabel()
    }

    internal val deleteTitle: @Composable () -> Unit = {
        DeleteMailTitle()
    }

    internal val backIcon: @Composable () -> Unit = {
        MailDetailBackIcon()
    }

    internal val editIcon: @Composable () -> Unit = {
        MailDetailEditIcon()
    }

    internal val deleteIcon: @Composable () -> Unit = {
        MailDetailDeleteIcon()
    }

    internal val replyContent: @Composable RowScope.() -> Unit = {
        ReplyButtonContent()
    }

    internal val forwardContent: @Composable RowScope.() -> Unit = {
        ForwardButtonContent()
    }
}

@Composable
internal fun DeleteMailTitle() {
    Text(
        text = "删除邮件",
        style = MaterialTheme.typography.titleLarge,
    )
}

@Composable
internal fun MailDetailBackIcon() {
    // A null content description means accessibility services do not announce these icons. The
    // back icon alone is 22.dp with primary tint, while edit and delete are 20.dp in
    // onSurfaceVariant.
    Icon(
        imageVector = Icons.Default.ArrowBack,
        contentDescription = null,
        modifier = Modifier.size(22.dp),
        tint = MaterialTheme.colorScheme.primary,
    )
}

@Composable
internal fun MailDetailEditIcon() {
    Icon(
        imageVector = Icons.Outlined.Edit,
        contentDescription = null,
        modifier = Modifier.size(20.dp),
        tint = MaterialTheme.colorScheme.onSurfaceVariant,
    )
}

@Composable
internal fun MailDetailDeleteIcon() {
    Icon(
        imageVector = Icons.Outlined.Delete,
        contentDescription = null,
        modifier = Modifier.size(20.dp),
        tint = MaterialTheme.colorScheme.onSurfaceVariant,
    )
}

@Composable
internal fun RowScope.ReplyButtonContent() {
    // The icon and text go into the caller's Row: an 18.dp icon, then a 6.dp gap, then the text.
    // The forward content below repeats this layout.
    Icon(
        imageVector = Icons.Outlined.Reply,
        contentDescription = null,
        modifier = Modifier.size(18.dp),
    )
    Spacer(modifier = Modifier.width(6.dp))
    Text(text = "回复")
}

@Composable
internal fun RowScope.ForwardButtonContent() {
    Icon(
        imageVector = Icons.Outlined.Forward,
        contentDescription = null,
        modifier = Modifier.size(18.dp),
    )
    Spacer(modifier = Modifier.width(6.dp))
    Text(text = "转发")
}
