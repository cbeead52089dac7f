package cn.galrelin.app.ui.wiki

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

/**
 * Same text as BookWikiScreenSingleton4, but separate; editing one leaves the other unchanged.
 */
internal object BookWikiScreenSingleton7 {
    @Composable
    operator fun RowScope.invoke() {
        Text("取消")
    }
}
