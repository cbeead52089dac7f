/*
 * Gives the Lingxi login and registration screens their shared pieces. These are an event handler
 * that navigates after login and consumes events, plus small composables for the top bar, button
 * labels, the login/register tabs, the register-email chooser and an error banner. The composables
 * hold no state: selection, loading and countdown values come in as parameters, and clicks go out
 * as callbacks.
 */
package cn.galrelin.app.lingxi.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.filled.CloudSync
import androidx.compose.material.icons.filled.Email
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.navigation.NavController

/** 登录成功进入发现页；其余事件只消费。 */
fun handleLingxiAuthEvent(navController: NavController, model: LingxiViewModel, event: LingxiEvent?) {
    when (event) {
        // A null event returns early, so consumeEvent is called only when an event is actually
        // present.
        null -> return
        LingxiEvent.LoginSuccess -> navController.navigate("lingxi_discover") {
            // Removing the auth route as well means Back from the discover page cannot return to
            // the login screen. launchSingleTop stops a repeated event from stacking duplicate
            // destinations.
            popUpTo("lingxi_auth") { inclusive = true }
            launchSingleTop = true
        }
        else -> {}
    }
    // Consuming the event clears it, so it is not handled again when this runs next.
    model.consumeEvent()
}

@Composable
fun lingxiAuthTopBarTitle() {
    Text("灵犀", fontWeight = FontWeight.Bold)
}

@Composable
fun LingxiAuthNavigationIcon(navController: NavController, tint: Color) {
    IconButton(onClick = { navController.popBackStack() }) {
        Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = "返回", tint = tint)
    }
}

@Composable
fun OneClickButtonLabel(loading: Boolean) {
    // While loading, a 20dp spinner replaces the text, so the button keeps roughly the same size.
    if (loading) {
        CircularProgressIndicator(Modifier.size(20.dp), color = MaterialTheme.colorScheme.onPrimary, strokeWidth = 2.dp)
    } else {
        Text("一键登录", fontSize = 15.sp, fontWeight = FontWeight.SemiBold)
    }
}

@Composable
fun OneClickSwitchLabel() {
    Text("使用账号密码或验证码登录", fontSize = 13.sp)
}

@Composable
fun SendCodeLabel(countdown: Int) {
    // A positive countdown shows seconds, for example "42s". At 0 or below it shows the send
    // prompt again.
    Text(if (countdown > 0) "${countdown}s" else "获取验证码", fontSize = 13.sp)
}

/** Logo */
@Composable
internal fun LingxiAuthLogo(accentColor: Color) {
    Box(Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
        Icon(Icons.Default.CloudSync, null, Modifier.size(34.dp), tint = accentColor)
    }
}

/** 登录 / 注册 Tab */
@Composable
internal fun AuthModeTabs(accentColor: Color, mode: AuthMode, onSelect: (AuthMode) -> Unit) {
    Row(Modifier.padding(4.dp)) {
        // There is one tab per AuthMode entry, in the enum's declaration order, each given equal
        // width.
        AuthMode.entries.forEach { m ->
            Surface(
                onClick = { if (mode != m) onSelect(m) },
                modifier = Modifier.weight(1f),
                shape = RoundedCornerShape(10.dp),
                color = if (mode == m) MaterialTheme.colorScheme.surface else Color.Transparent,
            ) {
                Box(contentAlignment = Alignment.Center) {
                    if (m == AuthMode.LOGIN) LoginTabLabel(accentColor, mode) else RegisterTabLabel(accentColor, mode)
                }
            }
        }
    }
}

/** 登录按钮文字 */
@Composable
internal fun RowScope.LoginButtonLabel(loading: Boolean) {
    if (loading) {
        CircularProgressIndicator(Modifier.size(20.dp), color = MaterialTheme.colorScheme.onPrimary, strokeWidth = 2.dp)
    } else {
        Text("登录", fontSize = 16.sp, fontWeight = FontWeight.SemiBold)
    }
}

/** 返回一键登录 */
@Composable
internal fun BackToOneClickLoginLabel(accentColor: Color) {
    Text("返回一键登录", color = accentColor, fontSize = 13.sp)
}

/** 注册邮箱的选择：当前激活邮箱 / 其他邮箱 */
@Composable
internal fun RegisterEmailChooser(
    activeEmail: String?,
    useCustomEmail: Boolean,
    accentColor: Color,
    onUseActiveEmail: () -> Unit,
    onUseCustomEmail: () -> Unit,
) {
    Column(Modifier.padding(12.dp)) {
        Text("注册邮箱", fontSize = 12.sp, color = MaterialTheme.colorScheme.onSurfaceVariant)
        Row(Modifier.fillMaxWidth().padding(top = 8.dp), horizontalArrangement = Arrangement.spacedBy(8.dp)) {
            // There are two options. false means the active email, shown as an empty label if it
            // is null, and true means another email. The boolean is compared with useCustomEmail
            // to pick which one is highlighted.
            listOf(false to (activeEmail ?: ""), true to "其他邮箱").forEach { (custom, label) ->
                Surface(
                    onClick = { if (custom) onUseCustomEmail() else onUseActiveEmail() },
                    modifier = Modifier.weight(1f),
                    shape = RoundedCornerShape(8.dp),
                    color = if (useCustomEmail == custom) accentColor.copy(alpha = 0.12f) else Color.Transparent,
                ) {
                    Text(
                        label,
                        modifier = Modifier.padding(horizontal = 10.dp, vertical = 8.dp),
                        color = if (useCustomEmail == custom) accentColor else MaterialTheme.colorScheme.onSurfaceVariant,
                        fontSize = 13.sp,
                        maxLines = 1,
                    )
                }
            }
        }
    }
}

/** 一键注册使用的邮箱 */
@Composable
internal fun OneClickRegisterEmailInfo(accentColor: Color, email: String) {
    Row(Modifier.padding(12.dp), verticalAlignment = Alignment.CenterVertically) {
        Icon(Icons.Default.Email, null, Modifier.size(20.dp), tint = accentColor)
        Spacer(Modifier.width(10.dp))
        Column {
            Text(email, fontSize = 14.sp, fontWeight = FontWeight.Medium)
            Text("使用此邮箱注册，无需验证码", fontSize = 12.sp, color = MaterialTheme.colorScheme.onSurfaceVariant)
        }
    }
}

/** 错误 */
@Composable
internal fun LingxiAuthErrorBanner(error: String?) {
    Surface(
        Modifier.fillMaxWidth().padding(top = 16.dp),
        shape = RoundedCornerShape(8.dp),
        color = MaterialTheme.colorScheme.errorContainer.copy(alpha = 0.6f),
    ) {
        // A null error still shows the banner, just with empty text.
        ErrorMessageText(error ?: "")
    }
}
