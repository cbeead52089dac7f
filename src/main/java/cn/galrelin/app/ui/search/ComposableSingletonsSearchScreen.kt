package cn.galrelin.app.ui.search

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.filled.Clear
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import cn.galrelin.app.ui.theme.LightPrimary

/**
 * 搜索界面组件
 */

object ComposableSingletonsSearchScreen {
    /**
     * SearchBar 占位符
     */
    internal val placeholder: @Composable ( () -> Unit) = {
                Text("搜索书名、作者或正文内容", fontSize = 14.sp)
    }

    /**
     * SearchBar 清除按钮
     */
    internal val clearIcon: @Composable ( () -> Unit) = {
                Icon(
                Icons.Default.Clear,
                contentDescription = "清除",
                modifier = Modifier.size(18.dp)
            )
    }

    /**
     * SearchBar 返回按钮
     */
    internal val backIcon: @Composable ( () -> Unit) = {
                Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = "返回")
    }

    /**
     * 书名/作者匹配区标题
     */
    internal val bookMatchesHeader: @Composable LazyItemScope.() -> Unit = {
                Text(
                "书名 / 作者匹配",
                modifier = Modifier.padding(top = 4.dp, bottom = 4.dp),
                color = LightPrimary.copy(alpha = 0.7f),
                fontSize = 13.sp,
                fontWeight = FontWeight.Medium
            )
    }

    /**
     * 分区间距
     */
    internal val sectionSpacer: @Composable LazyItemScope.() -> Unit = {
                Spacer(Modifier.height(4.dp))
    }

    /**
     * 正文匹配区标题
     */
    internal val contentMatchesHeader: @Composable LazyItemScope.() -> Unit = {
                Text(
                "正文内容匹配",
                modifier = Modifier.padding(top = 4.dp, bottom = 4.dp),
                color = LightPrimary.copy(alpha = 0.7f),
                fontSize = 13.sp,
                fontWeight = FontWeight.Medium
            )
    }

    /**
     * 底部占位
     */
    internal val bottomSpacer: @Composable LazyItemScope.() -> Unit = {
                Spacer(Modifier.height(16.dp))
    }
}
