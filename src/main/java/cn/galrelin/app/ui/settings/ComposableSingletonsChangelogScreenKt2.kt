package cn.galrelin.app.ui.settings

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable

@kotlin.Suppress("KotlinRedundantDiagnosticSuppress")
internal object ComposableSingletonsChangelogScreenKt2 {
	@JvmField
	val lambda_2: @Composable () -> Unit = @Composable {
		// AutoMirrored flips the arrow in right-to-left layouts. The second argument is the
		// accessibility description.
		Icon(Icons.AutoMirrored.Filled.ArrowBack, "返回")
	}
}
