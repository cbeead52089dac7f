/*
 * Keeps the about screen's three composable lambdas in static fields, so every caller receives the
 * same instances. The card lambda takes a ColumnScope argument but lays out its own top-aligned,
 * start-aligned Column, placing three AboutInfoRow entries with thin theme-colored dividers
 * between them.
 */
package cn.galrelin.app.ui.settings

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.filled.Email
import androidx.compose.material.icons.filled.Groups
import androidx.compose.material.icons.filled.Language
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

/** Shared composable lambdas used by the about screen. */
@kotlin.Suppress("KotlinRedundantDiagnosticSuppress")
internal object ComposableSingletonsAboutScreen {

	/** Top bar title. */
	@JvmField
	val title: @Composable () -> Unit = {
		Text("关于")
	}

	/** Back navigation icon. */
	@JvmField
	val backIcon: @Composable () -> Unit = {
		Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = "返回")
	}

	/** Card content listing team, website and e-mail. */
	@JvmField
	val infoCardContent: @Composable (ColumnScope) -> Unit = {
		Column(
			modifier = Modifier,
			verticalArrangement = Arrangement.Top,
			horizontalAlignment = Alignment.Start
		) {
			// Each row is given an icon, a label and a value, in that order.
			AboutInfoRow(Icons.Default.Groups, "开发团队", "Sample Team")
			// The 16dp horizontal inset keeps the divider off the card edges, and zero vertical
			// padding leaves the rows flush against it.
			HorizontalDivider(
				modifier = Modifier.padding(horizontal = 16.dp, vertical = 0.dp),
				thickness = 0.5.dp,
				color = MaterialTheme.colorScheme.outlineVariant
			)
			AboutInfoRow(Icons.Default.Language, "官网", "app.example")
			// This is the same inset divider as above. Dividers go only between rows, so three
			// rows get two.
			HorizontalDivider(
				modifier = Modifier.padding(horizontal = 16.dp, vertical = 0.dp),
				thickness = 0.5.dp,
				color = MaterialTheme.colorScheme.outlineVariant
			)
			// No divider follows the last row, so the card ends on content.
			AboutInfoRow(Icons.Default.Email, "邮箱", "your@app.example")
		}
	}
}
