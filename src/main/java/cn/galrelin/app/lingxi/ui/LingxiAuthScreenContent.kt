/*
 * Draws the login and register page from values and change callbacks that the caller owns, and
 * sends submits and code requests to LingxiViewModel. The only state kept here is whether the
 * login tab shows the traditional form instead of the one-click card. The login tab shows either a
 * one-click card for the active email or the traditional form. That form's submit calls login or
 * emailLogin depending on loginMethod. The register tab offers one-click registration with the
 * active email, or the traditional form that needs a verification code. An error banner animates
 * in below either tab whenever error is non-null.
 */
package cn.galrelin.app.lingxi.ui

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/**
 * 灵犀认证页面 — 登录模式 Tab + 注册模式 Tab + 一键注册 + 传统注册 + 错误
 *
 * Renders the whole auth page from the values passed in. Every read here
 * happens during composition, so a change to any of them redraws the page. `padding` is the
 * caller's inset and is applied before the scroll; the 24dp side margin is applied after it,
 * so the margin scrolls with the content.
 */
@Composable
internal fun LingxiAuthScreenContent(
    padding: PaddingValues,
    accentColor: Color,
    onSurfaceColor: Color,
    hasActiveEmail: Boolean,
    activeEmail: String?,
    mode: AuthMode,
    onModeChange: (AuthMode) -> Unit,
    pwdVisible: Boolean,
    onPwdVisibleChange: (Boolean) -> Unit,
    useCustomEmail: Boolean,
    onUseCustomEmailChange: (Boolean) -> Unit,
    onResetEmail: () -> Unit,
    email: String,
    onEmailChange: (String) -> Unit,
    penName: String,
    onPenNameChange: (String) -> Unit,
    loading: Boolean,
    viewModel: LingxiViewModel,
    loginMethod: LoginMethod,
    onLoginMethodChange: (LoginMethod) -> Unit,
    username: String,
    onUsernameChange: (String) -> Unit,
    password: String,
    onPasswordChange: (String) -> Unit,
    agreed: Boolean,
    onAgreedChange: (Boolean) -> Unit,
    codeCountdown: Int,
    code: String,
    onCodeChange: (String) -> Unit,
    error: String?,
) {
    // 一键登录 / 传统登录的切换只在本页内保留
    var showTraditionalLogin by remember { mutableStateOf(false) }
    Column(
        modifier = Modifier
            .fillMaxSize()
            .padding(padding)
            .verticalScroll(rememberScrollState())
            .padding(horizontal = 24.dp),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Spacer(Modifier.height(20.dp))

        // Logo
        Surface(
            modifier = Modifier.size(64.dp),
            shape = RoundedCornerShape(18.dp),
            color = accentColor.copy(alpha = 0.1f)
        ) {
            LingxiAuthLogo(accentColor)
        }
        Spacer(Modifier.height(16.dp))
        Text("灵犀", color = onSurfaceColor, fontSize = 26.sp, fontWeight = FontWeight.Bold)
        Text("设定数据库社区", color = MaterialTheme.colorScheme.onSurfaceVariant, fontSize = 14.sp)

        Spacer(Modifier.height(28.dp))

        // Login/Register Tab
        Surface(
            modifier = Modifier.fillMaxWidth(),
            shape = RoundedCornerShape(12.dp),
            color = MaterialTheme.colorScheme.surfaceVariant.copy(alpha = 0.5f)
        ) {
            // Switching tabs always clears showTraditionalLogin, so coming back to the login tab
            // with an active email starts on the one-click card again. It also calls onResetEmail
            // so the caller can reset its email state, and it does this even when the same tab is
            // tapped again.
            AuthModeTabs(accentColor, mode) { m -> onModeChange(m); showTraditionalLogin = false; onResetEmail() }
        }

        Spacer(Modifier.height(20.dp))

        // Only LOGIN and REGISTER have content here; the logo, tabs, error banner and bottom
        // spacing are drawn for every mode.
        when (mode) {
            AuthMode.LOGIN -> {
                // 一键登录（多邮箱）
                if (hasActiveEmail && !showTraditionalLogin) {
                    // hasActiveEmail and activeEmail arrive separately. If the flag is true but
                    // the address is null, this card is skipped, and the traditional block below
                    // is skipped too because its condition is false. The login tab then shows only
                    // the tabs and any error.
                    val mail = activeEmail
                    if (mail != null) {
                        // The lambda captures mail from this composition, so the one-click login
                        // always uses the address shown on the card.
                        OneClickLoginCard(
                            email = mail,
                            loading = loading,
                            onOneClickLogin = { viewModel.oneClickLogin(mail) },
                            onSwitchToTraditional = {
                                showTraditionalLogin = true
                                onEmailChange("")  // 清空邮箱输入，使用传统登录方式
                                onCodeChange("")
                            }
                        )
                    }
                }

                // 传统登录
                if (!hasActiveEmail || showTraditionalLogin) {
                    // This condition is the exact negation of the one-click condition above, so at
                    // most one of the two login views is on screen at a time.
                    TraditionalLoginForm(
                        loginMethod = loginMethod,
                        onLoginMethodChange = onLoginMethodChange,
                        username = username,
                        onUsernameChange = onUsernameChange,
                        password = password,
                        onPasswordChange = onPasswordChange,
                        pwdVisible = pwdVisible,
                        onPwdToggle = { onPwdVisibleChange(!pwdVisible) },
                        email = email,
                        onEmailChange = onEmailChange,
                        code = code,
                        onCodeChange = onCodeChange,
                        codeCountdown = codeCountdown,
                        onSendCode = { viewModel.sendCode(email) },
                        primary = accentColor
                    )

                    Spacer(Modifier.height(16.dp))

                    // The button is disabled while loading is true, so repeat taps during a
                    // request do not call the view model again.
                    Button(
                        onClick = {
                            when (loginMethod) {
                                // username, password, email and code are read when the button is
                                // tapped, from the latest composition. The form therefore submits
                                // whatever the caller's state held at that moment.
                                LoginMethod.PASSWORD -> viewModel.login(username, password)
                                LoginMethod.CODE -> viewModel.emailLogin(email, code)
                            }
                        },
                        modifier = Modifier
                            .fillMaxWidth()
                            .height(52.dp),
                        enabled = !loading,
                        shape = RoundedCornerShape(12.dp),
                        colors = ButtonDefaults.buttonColors(containerColor = accentColor)
                    ) {
                        LoginButtonLabel(loading)
                    }

                    // The way back to the one-click card is offered only when an active email
                    // exists. Otherwise the traditional form is the only login view, and nothing
                    // can be returned to.
                    if (hasActiveEmail) {
                        Spacer(Modifier.height(8.dp))
                        // Returning puts activeEmail back into the email field, or an empty string
                        // if it is null, and clears the code. The traditional form then does not
                        // keep stale input for the next switch.
                        TextButton(
                            onClick = {
                                showTraditionalLogin = false
                                onEmailChange(activeEmail ?: "")
                                onCodeChange("")
                            },
                            modifier = Modifier.fillMaxWidth()
                        ) {
                            BackToOneClickLoginLabel(accentColor)
                        }
                    }
                }
            }

            // In this branch useCustomEmail decides the path, not showTraditionalLogin. The
            // login-only flag has no effect on registration.
            AuthMode.REGISTER -> {
                // 注册 Tab 的多邮箱选择
                if (hasActiveEmail) {
                    Surface(
                        modifier = Modifier.fillMaxWidth(),
                        shape = RoundedCornerShape(12.dp),
                        color = MaterialTheme.colorScheme.surfaceVariant.copy(alpha = 0.4f)
                    ) {
                        // Picking a custom email sets useCustomEmail and clears both email and
                        // code, so the traditional form below starts empty. onResetEmail is passed
                        // through as the chooser's way back.
                        RegisterEmailChooser(activeEmail, useCustomEmail, accentColor, onResetEmail) {
                                onUseCustomEmailChange(true); onEmailChange(""); onCodeChange("")
                            }
                    }

                    Spacer(Modifier.height(16.dp))

                    // Inside this branch a local `email` (the active address) shadows the
                    // `email` parameter. The traditional form below uses the parameter, which
                    // holds the user's typed address.
                    if (!useCustomEmail) {
                        // 使用激活邮箱的一键注册
                        val email = activeEmail
                        // With a null active email only the info box is skipped. The username,
                        // password and pen-name card and the one-click button still render.
                        if (email != null) {
                            // 显示邮箱信息
                            Surface(
                                modifier = Modifier.fillMaxWidth(),
                                shape = RoundedCornerShape(12.dp),
                                color = accentColor.copy(alpha = 0.05f)
                            ) {
                                OneClickRegisterEmailInfo(accentColor, email)
                            }
                            Spacer(Modifier.height(12.dp))
                        }

                        // 注册表单
                        Card(
                            modifier = Modifier.fillMaxWidth(),
                            shape = RoundedCornerShape(16.dp),
                            colors = CardDefaults.cardColors(
                                containerColor = MaterialTheme.colorScheme.surface
                            ),
                            elevation = CardDefaults.cardElevation(defaultElevation = 1.dp)
                        ) {
                            // The same username, password, pen-name and visibility state is shared
                            // with the traditional forms, so values typed here stay when the user
                            // switches to a custom email.
                            LingxiAuthCardContent(username, onUsernameChange, password, onPasswordChange, pwdVisible, onPwdVisibleChange, penName, onPenNameChange)
                        }

                        Spacer(Modifier.height(16.dp))

                        // The one-click request sends activeEmail with no verification code. It
                        // reads activeEmail at tap time with !!, so this path needs activeEmail to
                        // be non-null whenever hasActiveEmail is true.
                        Button(
                            onClick = {
                                viewModel.oneClickRegister(
                                    username, password,
                                    penName, activeEmail!!
                                )
                            },
                            modifier = Modifier
                                .fillMaxWidth()
                                .height(52.dp),
                            enabled = !loading,
                            shape = RoundedCornerShape(12.dp),
                            colors = ButtonDefaults.buttonColors(containerColor = accentColor)
                        ) {
                            RegisterButtonContent(loading)
                        }
                    }
                }
                // 使用自定义邮箱，或无激活邮箱 → 传统注册（需要邮箱验证码）
                if (!hasActiveEmail || useCustomEmail) {
                    // email here is the parameter, meaning the user's typed address, not the
                    // active address from the branch above. For example, with hasActiveEmail false
                    // the field starts as whatever the caller passes and is the only address used.
                    TraditionalRegisterForm(
                        email = email,
                        onEmailChange = onEmailChange,
                        code = code,
                        onCodeChange = onCodeChange,
                        codeCountdown = codeCountdown,
                        onSendCode = { viewModel.sendCode(email) },
                        username = username,
                        onUsernameChange = onUsernameChange,
                        password = password,
                        onPasswordChange = onPasswordChange,
                        pwdVisible = pwdVisible,
                        onPwdToggle = { onPwdVisibleChange(!pwdVisible) },
                        penName = penName,
                        onPenNameChange = onPenNameChange,
                        primary = accentColor
                    )

                    Spacer(Modifier.height(16.dp))

                    // The typed email is sent together with the verification code. `onSendCode`
                    // also reads email at tap time, so the code goes to whatever address is in
                    // the field then.
                    Button(
                        onClick = {
                            viewModel.register(
                                username, password,
                                penName, email, code
                            )
                        },
                        modifier = Modifier
                            .fillMaxWidth()
                            .height(52.dp),
                        enabled = !loading,
                        shape = RoundedCornerShape(12.dp),
                        colors = ButtonDefaults.buttonColors(containerColor = accentColor)
                    ) {
                        RegisterButtonContent(loading)
                    }
                }
            }
        }

        // 错误
        AnimatedVisibility(visible = error != null) {
            // AnimatedVisibility keeps its content composed while the exit animation runs, and the
            // content then receives the now-null error. That is why the banner is given the
            // nullable value rather than a non-null one.
            LingxiAuthErrorBanner(error)
        }

        // The bottom spacer sits inside the scrolling column, so the last element can scroll clear
        // of the bottom edge.
        Spacer(Modifier.height(32.dp))
    }
}
