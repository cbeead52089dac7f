/*
 * Shows a pull request's status string as a small, medium-weight label in a color the caller
 * passes in. Calling the instance inside composition emits the Text.
 */
package cn.galrelin.app.lingxi.ui

import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import cn.galrelin.app.lingxi.data.remote.dto.PullRequestResponse

internal class PrItemStatusText(
    private val pr: PullRequestResponse,
    private val statusColor: Color
) {
    @Composable
    operator fun invoke() {
        Text(
            text = pr.status,
            modifier = Modifier.padding(horizontal = 6.dp, vertical = 1.dp),
            color = statusColor,
            fontSize = 10.sp,
            fontWeight = FontWeight.Medium
        )
    }
}
