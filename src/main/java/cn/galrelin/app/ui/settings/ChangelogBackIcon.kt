/*
 * Holds a single shared composable lambda that draws the auto-mirrored back arrow with a spoken
 * content description.
 */
package cn.galrelin.app.ui.settings

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable

@kotlin.Suppress("KotlinRedundantDiagnosticSuppress")
internal object ChangelogBackIcon {
	@JvmField
	val content: @Composable () -> Unit = @Composable {
		Icon(Icons.AutoMirrored.Filled.ArrowBack, "返回")
	}
}
