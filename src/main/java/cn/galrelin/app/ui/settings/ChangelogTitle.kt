/*
 * Holds one shared composable lambda that renders a fixed title text, built once and reused.
 */
package cn.galrelin.app.ui.settings

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

@kotlin.Suppress("KotlinRedundantDiagnosticSuppress")
internal object ChangelogTitle {
	@JvmField
	val content: @Composable () -> Unit = @Composable {
		Text("更新日志")
	}
}
