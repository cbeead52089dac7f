/*
 * Builds the changelog screen body as a composable lambda that receives the scaffold's inner
 * padding. Because the scaffold padding comes before verticalScroll, the scroll area sits inside
 * the bars. The 20dp horizontal padding comes after it, so it insets the scrolled content. Every
 * release is a hard-coded ChangelogEntry call, and fixed spacers separate them. Adding a release
 * means putting a new call at the top and moving the isLatest flag to it.
 */
package cn.galrelin.app.ui.settings

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

// Scaffold content of the changelog screen: a scrollable list of version entries, newest first
internal val changelogContent: @Composable (PaddingValues) -> Unit = { padding ->
    Column(
        modifier = Modifier
            .fillMaxSize()
            .padding(padding)
            .verticalScroll(rememberScrollState())
            .padding(horizontal = 20.dp)
    ) {
        // A small top gap keeps the first entry from touching the top edge of the scroll area.
        Spacer(modifier = Modifier.height(8.dp))

        // This is the only call that passes isLatest = true. When a newer release is added above
        // it, set this flag to false so that exactly one entry stays marked as latest.
        ChangelogEntry(
            version = "v26.2.195",
            date = "2026-06-29",
            isLatest = true,
            items = listOf(
                "修复灵犀社区登录一段时间后显示 401 的问题（接入 Token 自动续期 + 失效跳登录兜底）",
                "修复绑定邮箱 / 换绑邮箱时 refreshToken 被清空导致登录态丢失的问题",
                "AI Agent 悬浮球重新设计为玻璃质感 + 渐变光晕 + 呼吸光圈样式",
                "AI Agent 聊天窗口键盘适配优化：输入栏跟随键盘上移，标题栏固定不动，过渡更平滑",
                "关于页面品牌信息统一：开发团队 Sample Team、邮箱 contact@sample.example、Copyright sample.example",
                "修复书籍阅读简约 / 仿真模式分页底部内容被遮挡的问题（按显示区域实时切割文本与分页）",
                "多项稳定性提升与细节优化"
            )
        )

        // The same 20dp gap sits between each pair of entries. Keep it when inserting a release so
        // the spacing stays even.
        Spacer(modifier = Modifier.height(20.dp))

        // Order in this Column alone sets display order. Nothing sorts the entries by version or
        // date, so new entries must be placed by hand.
        ChangelogEntry(
            version = "v26.0.60",
            date = "2026-06-16",
            isLatest = false,
            items = listOf(
                "修复安装后直接闪退的问题（数据库迁移兼容性）",
                "修复思维导图保存后再次进入闪退的问题",
                "修复思维导图导出 PDF 显示成功但实际无文件的问题（适配 Android 10+ 存储权限）",
                "修复设定集导入时思维导图数据丢失的问题",
                "章节编辑器：工具栏始终位于虚拟键盘之上",
                "章节编辑器：打字时光标始终保持在工具栏上方可见",
                "章节编辑器：方向键移动光标时自动滚动保持可见",
                "设定集编辑页：虚拟键盘弹起时内容跟随上移，不再被遮挡",
                "首页：平板横屏下书籍卡片大小自适应优化",
                "首页：长按卡片时遮罩圆角与卡片对齐",
                "多项稳定性提升与细节优化"
            )
        )

        Spacer(modifier = Modifier.height(20.dp))

        // This list ends with a trailing comma and the two above do not. Kotlin accepts both
        // forms, so either style compiles.
        ChangelogEntry(
            version = "v26.0.21",
            date = "2026-06-12",
            isLatest = false,
            items = listOf(
                "全新自定义图片选择器：完全绕过小米澎湃OS「安全访问」限制，直接访问全部图片并支持按文件夹浏览",
                "全新应用内图片裁剪器：替代系统裁剪，完美适配国内厂商魔改安卓系统",
                "修复选择封面图片后闪退的问题",
                "修复裁剪封面后不生效的问题",
                "首页悬浮快捷菜单重新设计为精美卡片风格，每项操作配有图标、标题与副标题",
                "设置页主题模式新增精美对话框选择",
                "多项 UI 细节优化与稳定性提升",
            )
        )

        Spacer(modifier = Modifier.height(20.dp))

        // This entry has the same date string as the one above. Its position in the code, not the
        // date, keeps it below the newer version.
        ChangelogEntry(
            version = "v26.0.15",
            date = "2026-06-12",
            isLatest = false,
            items = listOf(
                "全新应用图标，采用专属品牌 logo",
                "写作统计：新增码字趋势折线图，支持 7 天 / 30 天数据切换",
                "写作统计：新增写作日历，可按日期查看每日写作字数、作品与章节详情",
                "书籍详情页：重新设计液态玻璃按钮布局，顶栏与封面无缝衔接",
                "首页分类筛选：按钮颜色统一为蓝色风格，选中状态高亮显示",
                "关于页面：独立为精美页面，展示 App Logo、动态版本号、作者与版权信息",
                "设置页面：重新设计，主题模式与关于入口采用统一卡片风格",
                "新增更新日志页面，可查看每个版本的详细更新内容",
                "分卷详情页：优化章节列表，仅显示章节名与字数",
                "写作统计：修复数据统计边界问题，确保当天写作数据准确计入",
                "设置页 / 编辑作品页：顶栏改为透明背景，沉浸式视觉体验",
                "版权年份更新至 2026",
                "多项 UI 细节优化与交互体验提升",
            )
        )

        Spacer(modifier = Modifier.height(20.dp))

        ChangelogEntry(
            version = "v26.0.1",
            date = "2026-06-10",
            isLatest = false,
            items = listOf(
                "支持创建新作品，自由搭建专属书库",
                "支持 Galrelin 专属 .we 格式文件的导入与导出",
                "支持 TXT 格式导出，便于在其他平台阅读与分享",
                "支持按分类筛选作品，轻松管理大量书籍",
                "支持按书名与作者搜索作品，快速定位目标",
                "支持分卷管理，为长篇创作提供清晰结构",
                "支持设定集功能，集中管理世界观与角色设定",
                "支持章节排序与编辑，灵活调整创作顺序",
                "适配 Android 平板设备，大屏创作更高效",
                "适配键盘与鼠标操作，外接设备体验更流畅",
                "支持部分右键菜单操作，桌面模式下的快捷交互",
                "新增写作统计功能，随时查看字数与作品数量",
            )
        )

        // The larger bottom gap gives the last entry room once the list is scrolled to the end.
        Spacer(modifier = Modifier.height(40.dp))
    }
}
