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

@Suppress("ktlint:standard:property-naming")
public object ComposableSingletonsMailDetailScreenKt {
    /**
     * Each lambda is built once when the object initializes, so every caller gets the same
     * instance. The RowScope receiver lets it fill row-content slots.
     */
    internal val `lambda-1`: @Composable RowScope.() -> Unit = {
        MailDetailScreenLambda1()
    }

    internal val `lambda-2`: @Composable RowScope.() -> Unit = {
        MailDetailScreenLambda2()
    }

    /**
     * Lambdas without a receiver fit plain slots such as titles and icons.
     */
    internal val `lambda-3`: @Composable () -> Unit = {
        MailDetailScreenLambda3()
    }

    internal val `lambda-4`: @Composable () -> Unit = {
        MailDetailScreenLambda4()
    }

    internal val `lambda-5`: @Composable () -> Unit = {
        MailDetailScreenLambda5()
    }

    internal val `lambda-6`: @Composable () -> Unit = {
        MailDetailScreenLambda6()
    }

    internal val `lambda-7`: @Composable RowScope.() -> Unit = {
        MailDetailScreenLambda7()
    }

    internal val `lambda-8`: @Composable RowScope.() -> Unit = {
        MailDetailScreenLambda8()
    }
}

@Composable
internal fun MailDetailScreenLambda3() {
    // Title text for deleting a mail, shown in the theme's titleLarge style.
    Text(
        text = "删除邮件",
        style = MaterialTheme.typography.titleLarge,
    )
}

@Composable
internal fun MailDetailScreenLambda4() {
    // A null contentDescription makes screen readers skip this icon, so any spoken label must come
    // from the enclosing element.
    Icon(
        imageVector = Icons.Default.ArrowBack,
        contentDescription = null,
        modifier = Modifier.size(22.dp),
        tint = MaterialTheme.colorScheme.primary,
    )
}

@Composable
internal fun MailDetailScreenLambda5() {
    Icon(
        imageVector = Icons.Outlined.Edit,
        contentDescription = null,
        modifier = Modifier.size(20.dp),
        tint = MaterialTheme.colorScheme.onSurfaceVariant,
    )
}

@Composable
internal fun MailDetailScreenLambda6() {
    Icon(
        imageVector = Icons.Outlined.Delete,
        contentDescription = null,
        modifier = Modifier.size(20.dp),
        tint = MaterialTheme.colorScheme.onSurfaceVariant,
    )
}

/**
 * The receiver puts the icon, spacer and label side by side in the caller's row.
 */
@Composable
internal fun RowScope.MailDetailScreenLambda7() {
    Icon(
        imageVector = Icons.Outlined.Reply,
        contentDescription = null,
        modifier = Modifier.size(18.dp),
    )
    // This leaves a 6dp gap between the 18dp icon and its label.
    Spacer(modifier = Modifier.width(6.dp))
    Text(text = "回复")
}

@Composable
internal fun RowScope.MailDetailScreenLambda8() {
    Icon(
        imageVector = Icons.Outlined.Forward,
        contentDescription = null,
        modifier = Modifier.size(18.dp),
    )
    Spacer(modifier = Modifier.width(6.dp))
    Text(text = "转发")
}
