/*
 * Renders a commit's version as small, bold, primary-coloured text prefixed with v, so version 12
 * appears as v12.
 */
package cn.galrelin.app.lingxi.ui

import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import cn.galrelin.app.lingxi.data.remote.dto.CommitResponse

/**
 * 版本号标签
 */
@Composable
internal fun CommitVersionLabel(commit: CommitResponse) {
    // No background is drawn, so only colour, size and weight set the label apart from nearby
    // text.
    Text(
        text = "v${commit.version}",
        modifier = Modifier.padding(horizontal = 6.dp, vertical = 2.dp),
        color = MaterialTheme.colorScheme.primary,
        fontSize = 11.sp,
        fontWeight = FontWeight.Bold,
    )
}
