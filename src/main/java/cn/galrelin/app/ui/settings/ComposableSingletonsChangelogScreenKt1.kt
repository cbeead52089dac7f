package cn.galrelin.app.ui.settings

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

@kotlin.Suppress("KotlinRedundantDiagnosticSuppress")
internal object ComposableSingletonsChangelogScreenKt1 {
	/**
	 * Held once in this object, so every use shares one lambda.
	 */
	@JvmField
	val lambda_1: @Composable () -> Unit = @Composable {
		Text("更新日志")
	}
}
