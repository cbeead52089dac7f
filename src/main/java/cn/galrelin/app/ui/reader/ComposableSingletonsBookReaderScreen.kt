/*
 * Holds the reader screen's fixed label composables as shared lambdas, so each use passes the same
 * instance instead of building a new one. The two font-size step labels share one bold 16sp
 * lightPrimary style.
 */
package cn.galrelin.app.ui.reader

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp
import cn.galrelin.app.ui.theme.lightPrimary

object ComposableSingletonsBookReaderScreen {
    internal var fontSizeDownLabel: @Composable () -> Unit = {
        Text("A-", color = lightPrimary, fontSize = 16.sp, fontWeight = FontWeight.Bold)
    }

    internal var fontSizeUpLabel: @Composable () -> Unit = {
        Text("A+", color = lightPrimary, fontSize = 16.sp, fontWeight = FontWeight.Bold)
    }

    /**
     * The RowScope receiver means this lambda fits only slots that supply row content, such as a
     * button's content.
     */
    internal var doneLabel: @Composable RowScope.() -> Unit = {
        Text("完成", color = lightPrimary)
    }

    internal var fontLibraryLabel: @Composable () -> Unit = {
        Text("字体库")
    }
}
