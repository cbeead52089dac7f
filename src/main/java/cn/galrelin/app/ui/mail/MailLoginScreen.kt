/*
 * Lets the user choose an email provider from a list and then sign in with an account prefix and
 * an authorization code. MailLoginScreen switches between the provider list and the login form
 * using remembered local state, and tapping a ProviderCard stores that provider and opens the
 * form. The keyboard Done action and the login button both go through attemptLogin. It checks the
 * input locally and calls model.login with the provider id, prefix and code only when every check
 * passes. Validation messages take precedence over the view model's error flow, and the view
 * model's loading flow disables the button and shows a spinner.
 */
package cn.galrelin.app.ui.mail

import androidx.compose.foundation.background
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ChevronRight
import androidx.compose.material.icons.outlined.ErrorOutline
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Button
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.text.input.VisualTransformation
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel
import cn.galrelin.app.data.model.EmailProvider
import cn.galrelin.app.data.model.getEmailProviders
import kotlin.text.isBlank
import kotlin.text.contains
import kotlin.text.first

@Composable
fun MailLoginScreen(
    onLoginSuccess: () -> Unit,
    isAdding: Boolean = false,
    onBack: () -> Unit = {},
    model: MailViewModel = hiltViewModel(),
) {
    // Both values are collected from the view model's flows, so each new emission recomposes the
    // screen with the current loading flag and error text.
    val isLoading by model.isLoading.collectAsState()
    val error by model.error.collectAsState()
    val colors = MaterialTheme.colorScheme

    // These values are held with remember, so they survive recomposition but reset when the screen
    // leaves composition; selectedProvider and showLoginForm are always set together when a card
    // is tapped.
    var selectedProvider by remember { mutableStateOf<EmailProvider?>(null) }
    var showLoginForm by remember { mutableStateOf(false) }
    var accountPrefix by remember { mutableStateOf("") }
    var authCode by remember { mutableStateOf("") }
    var showAuthCode by remember { mutableStateOf(false) }
    // Holds only messages produced by attemptLogin; it is reset to null on any edit to either
    // field, on picking a provider and on closing the form.
    var localError by remember { mutableStateOf<String?>(null) }

    // The local message wins over the view model's. For example, if the model holds an error and
    // the user submits an empty code, "请输入授权码" is shown; once the user types, localError becomes
    // null and the model's message shows again until it is cleared.
    val displayError = localError ?: error

    if (!showLoginForm) {
        // ── 预设服务商列表 ──
        Column(Modifier.fillMaxSize().background(colors.background)) {
            Column(Modifier.padding(horizontal = 20.dp)) {
                Spacer(Modifier.height(48.dp))
                Row(verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                    if (isAdding) {
                        IconButton(onClick = onBack, modifier = Modifier.size(36.dp)) { CloseIcon() }
                    }
                    Column {
                        Text(if (isAdding) "添加新邮箱" else "请选择邮箱服务",
                            style = MaterialTheme.typography.headlineLarge, fontWeight = FontWeight.Bold)
                        Spacer(Modifier.height(4.dp))
                        Text("选择您要${if (isAdding) "添加" else "登录"}的邮箱服务商",
                            style = MaterialTheme.typography.bodyMedium, color = colors.onSurfaceVariant)
                    }
                }
                Spacer(Modifier.height(20.dp))
            }

            LazyColumn(Modifier.fillMaxSize(), contentPadding = PaddingValues(horizontal = 20.dp, vertical = 8.dp),
                verticalArrangement = Arrangement.spacedBy(8.dp)) {
                // Each provider becomes one card whose click opens the form for it; the trailing
                // spacer item only adds room below the last card.
                val emailProviders = getEmailProviders()
                items(emailProviders) { provider ->
                    ProviderCard(provider) {
                        // The provider is stored before the form is shown so the form branch has a
                        // provider to render, and any old validation message is dropped so it does
                        // not appear on the new form.
                        selectedProvider = provider
                        showLoginForm = true
                        localError = null
                    }
                }
                item { Spacer(Modifier.height(20.dp)) }
            }
        }
    } else {
        // ── 授权码登录表单 ──
        val provider = selectedProvider ?: return
        // provider is non-null from here on, because the guard just above returns from the
        // composable, drawing nothing, if the form is requested with no provider selected.
        Column(Modifier.fillMaxSize().background(colors.background)) {
            Column(Modifier.padding(horizontal = 20.dp)) {
                Spacer(Modifier.height(48.dp))
                Row(verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.Start) {
                    // Going back clears both the local and the view model's errors so the next
                    // provider's form starts without a message. The typed prefix and code are kept
                    // because they live in the same remembered state.
                    IconButton(onClick = { showLoginForm = false; localError = null; model.clearError() },
                        modifier = Modifier.size(36.dp)) { CloseIcon() }
                    Spacer(Modifier.width(8.dp))
                    Text("登录${provider.name}", style = MaterialTheme.typography.headlineMedium, fontWeight = FontWeight.Bold)
                }
                Spacer(Modifier.height(16.dp))
            }

            Column(Modifier.fillMaxSize().padding(horizontal = 20.dp, vertical = 16.dp), verticalArrangement = Arrangement.spacedBy(16.dp)) {
                // 邮箱账户
                Text("邮箱账户", style = MaterialTheme.typography.labelLarge, color = colors.onSurfaceVariant)
                // The value holds only the part before the provider's suffix, and the suffix is
                // drawn next to it rather than stored. attemptLogin therefore rejects any input
                // containing "@".
                OutlinedTextField(
                    value = accountPrefix, onValueChange = { accountPrefix = it; localError = null },
                    modifier = Modifier.fillMaxWidth(),
                    placeholder = { Text("请输入邮箱账户") },
                    singleLine = true,
                    shape = RoundedCornerShape(14.dp),
                    keyboardOptions = KeyboardOptions(imeAction = ImeAction.Next),
                    colors = OutlinedTextFieldDefaults.colors(focusedBorderColor = colors.primary.copy(alpha = 0.5f), unfocusedBorderColor = colors.outlineVariant),
                    suffix = { Text(provider.emailSuffix) },
                )

                // 授权码
                Text("授权码", style = MaterialTheme.typography.labelLarge, color = colors.onSurfaceVariant)
                // The code is masked unless showAuthCode is true. The Done key runs the same
                // validation as the button, and the blank checks in attemptLogin matter mostly
                // here, because the button is disabled whenever either field is blank or a login
                // is loading.
                OutlinedTextField(
                    value = authCode, onValueChange = { authCode = it; localError = null },
                    modifier = Modifier.fillMaxWidth(),
                    placeholder = { Text("请输入授权码") },
                    singleLine = true,
                    shape = RoundedCornerShape(14.dp),
                    visualTransformation = if (showAuthCode) VisualTransformation.None else PasswordVisualTransformation(),
                    keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Password, imeAction = ImeAction.Done),
                    keyboardActions = KeyboardActions(onDone = {
                        attemptLogin(accountPrefix, authCode, { localError = it }, { model.login(provider.id, accountPrefix, authCode) })
                    }),
                    colors = OutlinedTextFieldDefaults.colors(focusedBorderColor = colors.primary.copy(alpha = 0.5f), unfocusedBorderColor = colors.outlineVariant),
                    trailingIcon = {
                        IconButton(onClick = { showAuthCode = !showAuthCode }) { AuthCodeVisibilityIcon(mutableStateOf(showAuthCode)) }
                    },
                )
                // Reminds the user that this field expects the provider's authorization code,
                // taken from its security settings, and not the mailbox password.
                Text("请到${provider.name}安全设置页面获取“授权码”",
                    style = MaterialTheme.typography.bodySmall, color = colors.onSurface.copy(alpha = 0.4f))

                Spacer(Modifier.height(8.dp))

                // 错误信息
                if (displayError != null) {
                    // Appears only when either error source is non-null and shows whichever one
                    // displayError selected.
                    Surface(shape = RoundedCornerShape(12.dp), color = colors.errorContainer) {
                        Row(Modifier.padding(12.dp), verticalAlignment = Alignment.CenterVertically,
                            horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                            Icon(Icons.Outlined.ErrorOutline, null, Modifier.size(18.dp), tint = colors.error)
                            Text(displayError, style = MaterialTheme.typography.bodySmall, color = colors.error)
                        }
                    }
                }

                // 登录按钮
                Button(
                    onClick = { attemptLogin(accountPrefix, authCode, { localError = it }, { model.login(provider.id, accountPrefix, authCode) }) },
                    modifier = Modifier.fillMaxWidth().height(52.dp),
                    shape = RoundedCornerShape(14.dp),
                    enabled = !isLoading && accountPrefix.isNotBlank() && authCode.isNotBlank(),
                    colors = ButtonDefaults.buttonColors(containerColor = colors.primary),
                ) {
                    // While the view model reports loading, the spinner replaces the label. The
                    // button is disabled at the same time, so a second tap cannot start another
                    // login.
                    if (isLoading) {
                        CircularProgressIndicator(Modifier.size(20.dp), color = colors.onPrimary, strokeWidth = 2.dp)
                    } else {
                        Text("登录", style = MaterialTheme.typography.titleMedium, fontWeight = FontWeight.SemiBold)
                    }
                }
            }
        }
    }
}

// ── 登录校验 ──
private fun attemptLogin(accountPrefix: String, authCode: String, setError: (String?) -> Unit, onSuccess: () -> Unit) {
    // The checks run in order and only the first failure is reported. For example, "a b@x" gets
    // the "@" message, not the space message, and "12345" as a code gets the length message
    // because its length 5 is under 6. When every check passes, the error is cleared before
    // onSuccess so a stale message does not stay visible during the login.
    when {
        accountPrefix.isBlank() -> setError("请输入邮箱账户")
        accountPrefix.contains("@") -> setError("账户无需包含 @ 后缀，仅需输入前缀")
        accountPrefix.contains(" ") -> setError("账户不能包含空格")
        authCode.isBlank() -> setError("请输入授权码")
        // Length counts raw characters, including any surrounding spaces, because only the blank
        // check before it looks at whitespace.
        authCode.length < 6 -> setError("授权码长度不足，请检查（通常为 16 位）")
        else -> { setError(null); onSuccess() }
    }
}

// ── 提供商卡片 ──
@Composable
internal fun ProviderCard(provider: EmailProvider, onClick: () -> Unit) {
    // ProviderCard draws one tappable row whose entire surface forwards clicks to onClick, so the
    // caller decides what selecting a provider means.
    val colors = MaterialTheme.colorScheme
    val context = LocalContext.current
    // The logo drawable is looked up by name at runtime. getIdentifier returns 0 when no drawable
    // of that name exists in this package, and that 0 selects the text fallback below.
    val resId = context.resources.getIdentifier(provider.logoResName, "drawable", context.packageName)
    Surface(onClick = onClick, shape = RoundedCornerShape(16.dp), color = colors.surface,
        tonalElevation = 1.dp, shadowElevation = 0.dp, border = null) {
        Row(Modifier.fillMaxWidth().padding(16.dp), verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.spacedBy(14.dp)) {
            // Logo
            Box(
                Modifier.size(48.dp).clip(RoundedCornerShape(12.dp)).background(colors.surfaceContainerHigh),
                contentAlignment = Alignment.Center,
            ) {
                // With a found resource the image fills the rounded 48dp box minus 4dp padding.
                // Otherwise the first character of the provider name is drawn in the primary color
                // as a placeholder logo.
                if (resId != 0) {
                    Image(painterResource(resId), provider.name, Modifier.fillMaxSize().padding(4.dp))
                } else {
                    Text(provider.name.first().toString(), color = colors.primary, style = MaterialTheme.typography.titleMedium, fontWeight = FontWeight.Bold)
                }
            }
            // 信息
            Column(Modifier.weight(1f), horizontalAlignment = Alignment.Start) {
                // Name and suffix are stacked in a weighted column, so long text takes the free
                // width and the chevron stays at the end of the row.
                Text(provider.name, style = MaterialTheme.typography.titleSmall, fontWeight = FontWeight.SemiBold)
                Text(provider.emailSuffix, style = MaterialTheme.typography.bodySmall, color = colors.onSurfaceVariant)
            }
            // The chevron is decorative and has no content description. The whole card is already
            // clickable, so it adds no separate action.
            Icon(Icons.Default.ChevronRight, null, Modifier.size(18.dp), tint = colors.onSurface.copy(alpha = 0.25f))
        }
    }
}
