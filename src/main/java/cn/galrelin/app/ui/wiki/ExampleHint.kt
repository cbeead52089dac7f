/*
 * Hint text giving sample entry names: a person, a city and a sect.
 */
package cn.galrelin.app.ui.wiki

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

internal val ExampleHint: @Composable () -> Unit = {
    Text("如：张三、长安城、天剑宗")
}
