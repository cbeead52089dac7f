/*
 * Builds the Lingxi sign-in and registration screen with Jetpack Compose. The top-level screen
 * reads login status, loading, error, the active account email and the verification-code countdown
 * from a Hilt-provided view model. It keeps every form input in local remembered state and passes
 * values and change callbacks down to LingxiAuthScreenContent. It also redirects to the discover
 * route once the model reports a login, and forwards each model event to handleLingxiAuthEvent.
 * The other composables are stateless pieces (a one-click card, a login form, a register form and
 * a shared text field) that draw what they are given and report each edit or tap through
 * callbacks, so the single source of truth stays in the screen.
 */
package cn.galrelin.app.lingxi.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Edit
import androidx.compose.material.icons.filled.Email
import androidx.compose.material.icons.filled.Lock
import androidx.compose.material.icons.filled.Person
import androidx.compose.material.icons.filled.Pin
import androidx.compose.material.icons.filled.Visibility
import androidx.compose.material.icons.filled.VisibilityOff
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.text.input.VisualTransformation
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.navigation.NavController
import kotlinx.coroutines.flow.collectLatest

/**
 * The ExperimentalMaterial3Api opt-in covers TopAppBar and TopAppBarDefaults, which Material3
 * marks as experimental.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun LingxiAuthScreen(
    navController: NavController,
    model: LingxiViewModel = hiltViewModel(),
) {
    // Each flow is collected with lifecycle awareness, so collection pauses while the lifecycle is
    // below STARTED and resumes with the latest value. Every emission recomposes the screen.
    val isLoggedIn by model.isLoggedIn.collectAsStateWithLifecycle()
    val loading by model.loading.collectAsStateWithLifecycle()
    val error by model.error.collectAsStateWithLifecycle()
    val activeEmail by model.activeEmail.collectAsStateWithLifecycle()
    val codeCountdown by model.codeCountdown.collectAsStateWithLifecycle()

    // These use remember, not rememberSaveable, so the selected mode, login method, password
    // visibility and custom-email flag survive recomposition but reset after a configuration
    // change or process death.
    var mode by remember { mutableStateOf(AuthMode.LOGIN) }
    var loginMethod by remember { mutableStateOf(LoginMethod.PASSWORD) }
    var pwdVisible by remember { mutableStateOf(false) }
    var useCustomEmail by remember { mutableStateOf(false) }

    // Form inputs live only in this composable, not in the view model, and are cleared whenever
    // the screen leaves composition. The password is held as a plain String.
    var username by remember { mutableStateOf("") }
    var password by remember { mutableStateOf("") }
    var email by remember { mutableStateOf("") }
    var code by remember { mutableStateOf("") }
    var penName by remember { mutableStateOf("") }
    var agreed by remember { mutableStateOf(false) }

    // 预填当前激活账户
    LaunchedEffect(activeEmail) {
        // Runs on first composition and again each time activeEmail changes. It fills the field
        // only when it is blank and the user has not opted into a custom email, so typed input is
        // never overwritten. For example, activeEmail "a@x" with email "" and useCustomEmail false
        // sets email to "a@x". If email already holds "b@y", it stays unchanged. A null
        // activeEmail does nothing.
        activeEmail?.let {
            if (email.isBlank()) {
                if (!useCustomEmail) email = it
            }
        }
    }

    // Turns off custom-email mode, puts back the active account's email (or an empty string when
    // there is none) and clears the code, so a code typed for another address is not kept.
    fun resetEmail() { useCustomEmail = false; email = activeEmail ?: ""; code = "" }

    // Because the effect is keyed on isLoggedIn, it also runs on first composition, so an already
    // logged-in user is redirected at once. The inclusive popUpTo removes lingxi_auth from the
    // back stack, so pressing back on the discover screen does not return here.
    LaunchedEffect(isLoggedIn) {
        if (isLoggedIn) navController.navigate("lingxi_discover") {
            popUpTo("lingxi_auth") { inclusive = true }
        }
    }

    // The Unit key starts this collector once for as long as the screen is composed. collectLatest
    // cancels a still-running handler when a newer event arrives, so only the latest event's
    // handling runs to completion.
    LaunchedEffect(Unit) {
        model.event.collectLatest { event ->
            handleLingxiAuthEvent(navController, model, event)
        }
    }

    // The theme colors are read once here and passed down explicitly to the top bar and content.
    val primary = MaterialTheme.colorScheme.primary
    val onSurf = MaterialTheme.colorScheme.onSurface
    // The Scaffold's inner padding is handed to the content so it is laid out below the
    // transparent top bar rather than under it.
    Scaffold(
        topBar = {
            TopAppBar(
                title = { lingxiAuthTopBarTitle() },
                navigationIcon = { LingxiAuthNavigationIcon(navController, onSurf) },
                colors = TopAppBarDefaults.topAppBarColors(containerColor = Color.Transparent),
            )
        },
    ) { padding ->
        LingxiAuthScreenContent(
            padding = padding,
            accentColor = primary,
            onSurfaceColor = onSurf,
            hasActiveEmail = activeEmail != null,
            activeEmail = activeEmail,
            mode = mode,
            onModeChange = { mode = it },
            pwdVisible = pwdVisible,
            onPwdVisibleChange = { pwdVisible = it },
            useCustomEmail = useCustomEmail,
            onUseCustomEmailChange = { useCustomEmail = it },
            onResetEmail = { resetEmail() },
            email = email,
            onEmailChange = { email = it },
            penName = penName,
            onPenNameChange = { penName = it },
            loading = loading,
            viewModel = model,
            loginMethod = loginMethod,
            onLoginMethodChange = { loginMethod = it },
            username = username,
            onUsernameChange = { username = it },
            password = password,
            onPasswordChange = { password = it },
            agreed = agreed,
            onAgreedChange = { agreed = it },
            codeCountdown = codeCountdown,
            code = code,
            onCodeChange = { code = it },
            error = error,
        )
    }
}

/**
 * Stateless card offering login as the given email without a password or code. The main button
 * calls onOneClickLogin and is disabled while loading, which blocks repeated taps during a
 * request. The text button calls onSwitchToTraditional.
 */
@Composable
internal fun OneClickLoginCard(
    email: String,
    loading: Boolean,
    onOneClickLogin: () -> Unit,
    onSwitchToTraditional: () -> Unit,
) {
    val primary = MaterialTheme.colorScheme.primary
    // The container is the primary color at 6% alpha with zero elevation, which sets the card
    // apart by tint rather than by shadow.
    Card(
        modifier = Modifier.fillMaxWidth(),
        shape = RoundedCornerShape(16.dp),
        colors = CardDefaults.cardColors(
            containerColor = primary.copy(alpha = 0.06f),
        ),
        elevation = CardDefaults.cardElevation(defaultElevation = 0.dp),
    ) {
        Column(
            modifier = Modifier.padding(16.dp),
        ) {
            Row(verticalAlignment = Alignment.CenterVertically) {
                Icon(
                    Icons.Default.Email, null,
                    Modifier.size(20.dp),
                    tint = primary,
                )
                Spacer(Modifier.width(10.dp))
                // weight(1f) gives this text column whatever row width remains after the 20dp icon
                // and the 10dp spacer, so a long email wraps here instead of pushing the row
                // wider.
                Column(Modifier.weight(1f), horizontalAlignment = Alignment.Start) {
                    Text(email, fontSize = 14.sp, fontWeight = FontWeight.Medium)
                    Text(
                        "一键登录，免密免验证码",
                        fontSize = 12.sp,
                        color = MaterialTheme.colorScheme.onSurfaceVariant,
                    )
                }
            }
            Spacer(Modifier.height(12.dp))
            Button(
                onClick = onOneClickLogin,
                modifier = Modifier.fillMaxWidth().height(44.dp),
                enabled = !loading,
                shape = RoundedCornerShape(10.dp),
                colors = ButtonDefaults.buttonColors(
                    containerColor = primary,
                ),
            ) {
                OneClickButtonLabel(loading)
            }
            Spacer(Modifier.height(4.dp))
            TextButton(
                onClick = onSwitchToTraditional,
                modifier = Modifier.fillMaxWidth(),
            ) {
                OneClickSwitchLabel()
            }
        }
    }
}

/**
 * Stateless login form. A two-tab row selects the method through onLoginMethodChange. The selected
 * tab gets a 10% primary background, primary text and semibold weight, and the other tab stays
 * transparent with normal weight. The card below shows the fields for whichever method is
 * selected.
 */
@Composable
internal fun TraditionalLoginForm(
    loginMethod: LoginMethod,
    onLoginMethodChange: (LoginMethod) -> Unit,
    username: String,
    onUsernameChange: (String) -> Unit,
    password: String,
    onPasswordChange: (String) -> Unit,
    pwdVisible: Boolean,
    onPwdToggle: () -> Unit,
    email: String,
    onEmailChange: (String) -> Unit,
    code: String,
    onCodeChange: (String) -> Unit,
    codeCountdown: Int,
    onSendCode: () -> Unit,
    primary: Color,
) {
    // Login sub-tabs
    Row(
        modifier = Modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.Center,
        verticalAlignment = Alignment.Top,
    ) {
        Surface(
            onClick = { onLoginMethodChange(LoginMethod.PASSWORD) },
            shape = RoundedCornerShape(8.dp),
            color = if (loginMethod == LoginMethod.PASSWORD) primary.copy(alpha = 0.1f) else Color.Transparent,
        ) {
            Text(
                "密码登录",
                modifier = Modifier.padding(horizontal = 16.dp, vertical = 8.dp),
                color = if (loginMethod == LoginMethod.PASSWORD) primary
                else MaterialTheme.colorScheme.onSurfaceVariant,
                fontSize = 13.sp,
                fontWeight = if (loginMethod == LoginMethod.PASSWORD) FontWeight.SemiBold else FontWeight.Normal,
            )
        }
        Spacer(Modifier.width(4.dp))
        Surface(
            onClick = { onLoginMethodChange(LoginMethod.CODE) },
            shape = RoundedCornerShape(8.dp),
            color = if (loginMethod == LoginMethod.CODE) primary.copy(alpha = 0.1f) else Color.Transparent,
        ) {
            Text(
                "验证码登录",
                modifier = Modifier.padding(horizontal = 16.dp, vertical = 8.dp),
                color = if (loginMethod == LoginMethod.CODE) primary
                else MaterialTheme.colorScheme.onSurfaceVariant,
                fontSize = 13.sp,
                fontWeight = if (loginMethod == LoginMethod.CODE) FontWeight.SemiBold else FontWeight.Normal,
            )
        }
    }
    Spacer(Modifier.height(16.dp))

    Card(
        modifier = Modifier.fillMaxWidth(),
        shape = RoundedCornerShape(16.dp),
        colors = CardDefaults.cardColors(containerColor = MaterialTheme.colorScheme.surface),
        elevation = CardDefaults.cardElevation(defaultElevation = 1.dp),
    ) {
        Column(
            modifier = Modifier.padding(20.dp),
            verticalArrangement = Arrangement.spacedBy(14.dp),
        ) {
            // The password method shows username and password fields. The code method shows an
            // email field plus a code field with a send button. Switching methods only swaps which
            // fields are shown, because the values themselves live in the caller.
            when (loginMethod) {
                LoginMethod.PASSWORD -> {
                    LingxiTextField(username, onUsernameChange, "用户名", Icons.Default.Person, imeAction = ImeAction.Next)
                    LingxiTextField(
                        password, onPasswordChange, "密码", Icons.Default.Lock,
                        isPassword = true, pwdVisible = pwdVisible, onPwdToggle = onPwdToggle,
                        imeAction = ImeAction.Done,
                    )
                }
                LoginMethod.CODE -> {
                    LingxiTextField(
                        email, onEmailChange, "邮箱地址", Icons.Default.Email,
                        keyboardType = KeyboardType.Email, imeAction = ImeAction.Next,
                    )
                    Row(
                        modifier = Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.spacedBy(10.dp),
                        verticalAlignment = Alignment.Top,
                    ) {
                        // Modifier.weight(1f) lets the code field take the width the button does
                        // not use. LingxiTextField appends fillMaxWidth after this modifier, which
                        // then fills only the weighted slot.
                        LingxiTextField(
                            code, onCodeChange, "验证码", Icons.Default.Pin, modifier = Modifier.weight(1f),
                            keyboardType = KeyboardType.Number, imeAction = ImeAction.Done,
                        )
                        // The send button is enabled only when the countdown is exactly 0. While
                        // codeCountdown is, for example, 30, it stays disabled with a 30% primary
                        // background, and SendCodeLabel receives that number to draw.
                        Button(
                            onClick = onSendCode, modifier = Modifier.height(52.dp),
                            enabled = codeCountdown == 0, shape = RoundedCornerShape(10.dp),
                            colors = ButtonDefaults.buttonColors(containerColor = primary, disabledContainerColor = primary.copy(alpha = 0.3f)),
                        ) { SendCodeLabel(codeCountdown) }
                    }
                }
            }
        }
    }
}

/**
 * Stateless registration form that stacks email, code with a send button, username, password and
 * pen name in one card. The send button follows the same countdown rule as the login form. Each
 * field uses the Next IME action except the last one, pen name, which uses Done.
 */
@Composable
internal fun TraditionalRegisterForm(
    email: String,
    onEmailChange: (String) -> Unit,
    code: String,
    onCodeChange: (String) -> Unit,
    codeCountdown: Int,
    onSendCode: () -> Unit,
    username: String,
    onUsernameChange: (String) -> Unit,
    password: String,
    onPasswordChange: (String) -> Unit,
    pwdVisible: Boolean,
    onPwdToggle: () -> Unit,
    penName: String,
    onPenNameChange: (String) -> Unit,
    primary: Color,
) {
    Card(
        modifier = Modifier.fillMaxWidth(),
        shape = RoundedCornerShape(16.dp),
        colors = CardDefaults.cardColors(containerColor = MaterialTheme.colorScheme.surface),
        elevation = CardDefaults.cardElevation(defaultElevation = 1.dp),
    ) {
        Column(
            modifier = Modifier.padding(20.dp),
            verticalArrangement = Arrangement.spacedBy(14.dp),
        ) {
            LingxiTextField(
                email, onEmailChange, "邮箱地址", Icons.Default.Email,
                keyboardType = KeyboardType.Email, imeAction = ImeAction.Next,
            )

            Row(
                modifier = Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.spacedBy(10.dp),
                verticalAlignment = Alignment.Top,
            ) {
                // Unlike the login form's code field, this one uses Next because further fields
                // follow it.
                LingxiTextField(
                    code, onCodeChange, "验证码", Icons.Default.Pin, modifier = Modifier.weight(1f),
                    keyboardType = KeyboardType.Number, imeAction = ImeAction.Next,
                )
                Button(
                    onClick = onSendCode, modifier = Modifier.height(52.dp),
                    enabled = codeCountdown == 0, shape = RoundedCornerShape(10.dp),
                    colors = ButtonDefaults.buttonColors(containerColor = primary, disabledContainerColor = primary.copy(alpha = 0.3f)),
                ) { SendCodeLabel(codeCountdown) }
            }

            LingxiTextField(username, onUsernameChange, "用户名", Icons.Default.Person, imeAction = ImeAction.Next)

            LingxiTextField(
                password, onPasswordChange, "密码", Icons.Default.Lock,
                isPassword = true, pwdVisible = pwdVisible, onPwdToggle = onPwdToggle,
                imeAction = ImeAction.Next,
            )

            LingxiTextField(penName, onPenNameChange, "笔名", Icons.Default.Edit, imeAction = ImeAction.Done)
        }
    }
}

/**
 * Shared single-line outlined field with a leading icon, an optional password mode and keyboard
 * options. The caller owns both the value and the visibility flag, and this function only renders
 * them and reports changes.
 */
@Composable
internal fun LingxiTextField(
    value: String,
    onValueChange: (String) -> Unit,
    label: String,
    icon: ImageVector,
    modifier: Modifier = Modifier,
    isPassword: Boolean = false,
    pwdVisible: Boolean = false,
    onPwdToggle: (() -> Unit)? = null,
    keyboardType: KeyboardType = KeyboardType.Text,
    imeAction: ImeAction = ImeAction.Default,
) {
    // The caller's modifier is extended with fillMaxWidth rather than replaced, so a weight passed
    // in still applies. The border colors are theme colors at reduced alpha: 60% when focused and
    // 20% when not.
    OutlinedTextField(
        value = value,
        onValueChange = onValueChange,
        modifier = modifier.fillMaxWidth(),
        label = { Text(label, fontSize = 13.sp) },
        leadingIcon = {
            Icon(
                icon, null, Modifier.size(20.dp),
                tint = MaterialTheme.colorScheme.onSurfaceVariant.copy(alpha = 0.6f),
            )
        },
        trailingIcon = {
            if (isPassword) {
                // The toggle is shown only for password fields that also receive onPwdToggle.
                // Without a toggle, the field stays masked as long as pwdVisible is false, which
                // is the default.
                onPwdToggle?.let { toggle ->
                    IconButton(onClick = toggle) {
                        // The icon shows the action a tap will take, not the current state. When
                        // the text is visible it shows VisibilityOff with the description "隐藏";
                        // when hidden, it shows Visibility with "显示".
                        Icon(
                            if (pwdVisible) Icons.Default.VisibilityOff
                            else Icons.Default.Visibility,
                            contentDescription = if (pwdVisible) "隐藏" else "显示",
                            modifier = Modifier.size(20.dp),
                        )
                    }
                }
            }
        },
        visualTransformation = if (isPassword && !pwdVisible)
            PasswordVisualTransformation() else VisualTransformation.None,
        keyboardOptions = KeyboardOptions(
            keyboardType = keyboardType,
            imeAction = imeAction,
        ),
        shape = RoundedCornerShape(10.dp),
        colors = OutlinedTextFieldDefaults.colors(
            focusedBorderColor = MaterialTheme.colorScheme.primary.copy(alpha = 0.6f),
            unfocusedBorderColor = MaterialTheme.colorScheme.outline.copy(alpha = 0.2f),
        ),
        singleLine = true,
    )
}
