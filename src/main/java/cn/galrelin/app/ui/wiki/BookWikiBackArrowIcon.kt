/*
 * Draws an auto-mirrored back arrow, which flips in right-to-left layouts and carries a spoken
 * content description.
 */
package cn.galrelin.app.ui.wiki

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable

internal object BookWikiBackArrowIcon { @Composable operator fun invoke() = Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = "返回") }
