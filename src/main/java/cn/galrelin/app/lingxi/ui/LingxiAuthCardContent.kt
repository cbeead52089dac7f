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
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.unit.dp

/**
 * Body of the auth form card, usable wherever a ColumnScope content lambda is expected. The caller
 * owns all four states, so typed input stays as long as the caller keeps those states.
 */
class LingxiAuthCardContent(
    private val usernameState: MutableState<String>,
    private val passwordState: MutableState<String>,
    private val pwdVisibleState: MutableState<Boolean>,
    private val penNameState: MutableState<String>,
) : @Composable ColumnScope.() -> Unit {
    @Composable
    override fun ColumnScope.invoke() {
        // These delegated reads happen during composition, so any write to the states, here or by
        // the caller, recomposes this body.
        val username by usernameState
        var pwdVisible by pwdVisibleState
        var penName by penNameState
        val password by passwordState

        Column(
            modifier = Modifier.padding(20.dp),
            verticalArrangement = Arrangement.spacedBy(14.dp),
        ) {
            LingxiTextField(
                value = username,
                onValueChange = { usernameState.value = it },
                placeholder = "用户名",
                icon = Icons.Default.Person,
                imeAction = ImeAction.Next,
            )

            LingxiTextField(
                value = password,
                onValueChange = { passwordState.value = it },
                placeholder = "密码",
                icon = Icons.Default.Lock,
                isPassword = true,
                passwordVisible = pwdVisible,
                onTogglePassword = { pwdVisible = !pwdVisible },
                imeAction = ImeAction.Next,
            )

            // The last field uses Done rather than Next because no further field follows.
            LingxiTextField(
                value = penName,
                onValueChange = { penNameState.value = it },
                placeholder = "笔名",
                icon = Icons.Default.Edit,
                imeAction = ImeAction.Done,
            )
        }
    }
}
