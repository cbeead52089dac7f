/*
 * Lays out the three input fields of the auth form in one padded column, showing each value the
 * caller passes in and sending each edit back through the matching callback. Nothing is stored
 * here: the caller owns the text values and the password visibility flag, so a field changes only
 * after the caller saves the new value and recomposes.
 */
package cn.galrelin.app.lingxi.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Edit
import androidx.compose.material.icons.filled.Lock
import androidx.compose.material.icons.filled.Person
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.unit.dp

/**
 * Body of the auth form card, usable wherever a ColumnScope content lambda is expected. The caller
 * owns all four values, so typed input stays as long as the caller keeps them.
 */
@Composable
fun ColumnScope.LingxiAuthCardContent(
    username: String,
    onUsernameChange: (String) -> Unit,
    password: String,
    onPasswordChange: (String) -> Unit,
    pwdVisible: Boolean,
    onPwdVisibleChange: (Boolean) -> Unit,
    penName: String,
    onPenNameChange: (String) -> Unit,
) {

    // The inner Column adds its own 20dp padding and 14dp gaps between fields, apart from whatever
    // arrangement the outer ColumnScope uses.
    Column(
        modifier = Modifier.padding(20.dp),
        verticalArrangement = Arrangement.spacedBy(14.dp),
    ) {
        // The first two fields use ImeAction.Next and the last uses Done, which sets the keyboard
        // action key for each field.
        LingxiTextField(
            value = username,
            onValueChange = onUsernameChange,
            label = "用户名",
            icon = Icons.Default.Person,
            imeAction = ImeAction.Next,
        )

        // The toggle sends back the opposite of the pwdVisible value this composition received.
        // The text visibility only changes once the caller stores that value.
        LingxiTextField(
            value = password,
            onValueChange = onPasswordChange,
            label = "密码",
            icon = Icons.Default.Lock,
            isPassword = true,
            pwdVisible = pwdVisible,
            onPwdToggle = { onPwdVisibleChange(!pwdVisible) },
            imeAction = ImeAction.Next,
        )

        LingxiTextField(
            value = penName,
            onValueChange = onPenNameChange,
            label = "笔名",
            icon = Icons.Default.Edit,
            imeAction = ImeAction.Done,
        )
    }
}
