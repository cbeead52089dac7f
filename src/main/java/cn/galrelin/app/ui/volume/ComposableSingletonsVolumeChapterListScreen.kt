package cn.galrelin.app.ui.volume

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.filled.Add
import androidx.compose.material.icons.filled.Close
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import cn.galrelin.app.ui.theme.LightPrimary

/**
 * 章节列表页 —— 卷内查看 & 管理章节。
 */
internal object ComposableSingletonsVolumeChapterListScreen {

    // 返回按钮图标
    internal val backIcon: @Composable () -> Unit = {
        Icon(
            Icons.AutoMirrored.Filled.ArrowBack,
            contentDescription = "返回",
            tint = MaterialTheme.colorScheme.onSurfaceVariant
        )
    }

    // “新建章节”按钮内容
    internal val newChapterButtonContent: @Composable RowScope.() -> Unit = {
        Icon(Icons.Default.Add, contentDescription = null, modifier = Modifier.size(18.dp))
        Spacer(Modifier.width(6.dp))
        Text("新建章节", fontSize = 14.sp)
    }

    // 空列表时“创建第一章”按钮内容
    internal val createFirstChapterButtonContent: @Composable RowScope.() -> Unit = {
        Icon(
            Icons.Default.Add,
            contentDescription = null,
            modifier = Modifier.size(16.dp),
            tint = LightPrimary
        )
        Spacer(Modifier.width(6.dp))
        Text("创建第一章", color = LightPrimary, fontSize = 14.sp)
    }

    // 草稿标签
    internal val draftLabel: @Composable () -> Unit = {
        Text(
            "草稿",
            modifier = Modifier.padding(horizontal = 6.dp, vertical = 1.dp),
            color = LightPrimary.copy(alpha = 0.6f),
            fontSize = 10.sp,
            fontWeight = FontWeight.Medium
        )
    }

    // 删除图标
    internal val deleteIcon: @Composable () -> Unit = {
        Icon(
            Icons.Default.Close,
            contentDescription = "删除",
            modifier = Modifier.size(16.dp),
            tint = MaterialTheme.colorScheme.onSurface.copy(alpha = 0.25f)
        )
    }

    // 删除确认按钮
    internal val deleteButtonText: @Composable RowScope.() -> Unit = {
        Text("删除", color = MaterialTheme.colorScheme.error)
    }

    // 取消按钮
    internal val cancelButtonText: @Composable RowScope.() -> Unit = {
        Text("取消")
    }

    // 删除对话框标题
    internal val deleteChapterDialogTitle: @Composable () -> Unit = {
        Text("删除章节")
    }
}
