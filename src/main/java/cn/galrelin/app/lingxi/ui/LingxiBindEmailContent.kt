/*
 * Shows the bind or rebind email form as one scrolling column. Its sections are picked by the
 * flags passed in. The caller owns all the state: the two text fields write straight into
 * bindEmail and bindCode, and the "other email" and "change" buttons set useCustomBindEmail to
 * show the manual form. Loading, countdown and error come in as State values, so reading them here
 * makes the form recompose when they change. Sending a code and submitting both go through
 * authViewModel.
 */
package cn.galrelin.app.lingxi.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/** LingxiDiscoverScreen：绑定 / 换绑邮箱的表单内容 */
@Composable
internal fun LingxiBindEmailContent(
    isRebind: Boolean,
    currentEmail: String?,
    accentColor: Color,
    hasActiveEmail: Boolean,
    isSameEmail: Boolean,
    activeEmail: State<String?>,
    bindLoading: State<Boolean>,
    authViewModel: LingxiViewModel,
    useCustomBindEmail: MutableState<Boolean>,
    bindEmail: MutableState<String>,
    bindCode: MutableState<String>,
    codeCountdown: State<Int>,
    bindError: State<String?>,
) {
          val verticalArrangement = Arrangement.spacedBy(12.dp)
          Column(modifier = Modifier.verticalScroll(state = rememberScrollState()), verticalArrangement = verticalArrangement) {
            // The rebind notice needs both flags. A rebind with a null currentEmail falls through
            // to the plain bind hint.
            if (isRebind && currentEmail != null) {
              val color = accentColor.copy(alpha = 0.06f)
              Surface(modifier = Modifier.fillMaxWidth(), shape = RoundedCornerShape(10.dp), color = color) {
                rebindEmailNotice(accentColor, currentEmail)
              }
            } else {
              Text(text = "绑定邮箱后可通过邮箱一键登录", color = MaterialTheme.colorScheme.onSurfaceVariant, fontSize = 13.sp)
            }
            // The quick-bind shortcut for the active email is offered only when that email differs
            // from the one already bound. Setting useCustomBindEmail does not hide this block, so
            // after "other email" is tapped the shortcut and the manual form show together.
            if (hasActiveEmail && !isSameEmail) {
              val color = accentColor.copy(alpha = 0.06f)
              Surface(modifier = Modifier.fillMaxWidth(), shape = RoundedCornerShape(10.dp), color = color) {
                activeEmailActions(accentColor, activeEmail, bindLoading, isRebind, authViewModel)
              }
              TextButton(onClick = { useCustomBindEmail.value = true }, modifier = Modifier.fillMaxWidth()) {
                otherEmailLabel()
              }
            }
            // When rebinding to the same address, this warns instead of offering the shortcut. Its
            // button flips the same flag as the "other email" button above.
            if (hasActiveEmail && isSameEmail && isRebind) {
              val color = MaterialTheme.colorScheme.errorContainer.copy(alpha = 0.3f)
              Surface(modifier = Modifier.fillMaxWidth(), shape = RoundedCornerShape(10.dp), color = color) {
                sameEmailNotice()
              }
              TextButton(onClick = { useCustomBindEmail.value = true }, modifier = Modifier.fillMaxWidth()) {
                changeEmailLabel()
              }
            }
            // The manual form shows when there is no active email, when the active email matches
            // the bound one, or once the user chose a custom address. So for isSameEmail it is
            // already visible before "change" is tapped.
            if (!hasActiveEmail || isSameEmail || useCustomBindEmail.value) {
              val email = bindEmail.value
              val keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Email)
              val shape = RoundedCornerShape(10.dp)
              OutlinedTextField(value = email, onValueChange = { bindEmail.value = it }, modifier = Modifier.fillMaxWidth(), label = { emailFieldLabel() }, singleLine = true, keyboardOptions = keyboardOptions, shape = shape)
              Row(modifier = Modifier.fillMaxWidth(), verticalAlignment = Alignment.Top, horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                val code = bindCode.value
                val keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Number)
                val shape = RoundedCornerShape(10.dp)
                OutlinedTextField(value = code, onValueChange = { bindCode.value = it }, modifier = Modifier.weight(1.0f), label = { codeFieldLabel() }, singleLine = true, keyboardOptions = keyboardOptions, shape = shape)
                // Sending is allowed only when the countdown is 0 and no request is loading. For
                // example, countdown 45 keeps the button disabled whatever bindLoading is, and
                // countdown 0 with loading true also disables it.
                val canSendCode = if (codeCountdown.value == 0) {
                  !bindLoading.value
                } else {
                  false
                }
                // The current bindEmail value is sent as typed, with no format or empty check
                // here. The disabled colour keeps the accent at 30% alpha so the button still
                // matches the theme while it waits.
                Button(onClick = { authViewModel.sendBindCode(bindEmail.value) }, modifier = Modifier.height(52.dp), enabled = canSendCode, shape = RoundedCornerShape(10.dp), colors = ButtonDefaults.buttonColors(containerColor = accentColor, disabledContainerColor = accentColor.copy(alpha = 0.3f))) {
                  sendCodeLabel(codeCountdown)
                }
              }
              // Submitting is gated only on bindLoading. An empty email or code can still be
              // submitted, and checking them is left to the view model.
              val canSubmit = if (!bindLoading.value) {
                true
              } else {
                false
              }
              // isRebind alone decides which view model call gets the email and code. Both calls
              // take the same two values.
              Button(onClick = {
                if (isRebind) {
                  authViewModel.rebindEmail(bindEmail.value, bindCode.value)
                } else {
                  authViewModel.bindEmail(bindEmail.value, bindCode.value)
                }
              }, modifier = Modifier.fillMaxWidth().height(44.dp), enabled = canSubmit, shape = RoundedCornerShape(10.dp), colors = ButtonDefaults.buttonColors(containerColor = accentColor)) {
                submitLabel(isRebind, bindLoading)
              }
            }
            // Reading the error into a local lets it smart-cast to non-null for bindErrorText.
            val err = bindError.value
            if (err != null) {
              val color = MaterialTheme.colorScheme.errorContainer.copy(alpha = 0.4f)
              Surface(modifier = Modifier.fillMaxWidth(), shape = RoundedCornerShape(8.dp), color = color) {
                bindErrorText(err)
              }
            }
          }
}
