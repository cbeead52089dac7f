/*
 * Holds shared pieces of the chapter editor. The suspend save helpers wait until no save is
 * running and then call viewModel.save with a callback, a toast or popBackStack, to run on
 * completion. The header, title and body placeholder decorations draw hint text under the real
 * text field. Small RowScope wrappers hand dialog button and title content over to
 * ComposableSingletonsChapterEditScreen, imported as Singletons.
 */
package cn.galrelin.app.ui.chapter

import android.content.Context
import android.widget.Toast
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.TextFieldValue
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.navigation.NavController
import cn.galrelin.app.ui.chapter.ComposableSingletonsChapterEditScreen as Singletons
import kotlinx.coroutines.delay

/** 返回图标（工作模式工具栏与触屏模式顶栏共用） */
val ArrowBackIcon: ImageVector get() = Icons.AutoMirrored.Filled.ArrowBack

/** 手动保存：等正在进行的保存结束后再保存一次，完成后提示 */
suspend fun manualSave(viewModel: ChapterEditViewModel, context: Context) {
    // isSaving is checked every 50 ms, so a save that ends at 120 ms is noticed at the 150 ms
    // check, and only then does this save start.
    while (viewModel.isSaving) delay(50)
    viewModel.save { Toast.makeText(context, "已保存", Toast.LENGTH_SHORT).show() }
}

/** 保存并退出：保存完成后返回上一页 */
suspend fun saveAndExit(viewModel: ChapterEditViewModel, navController: NavController) {
    // This uses the same wait as manualSave, so exiting never starts a save on top of one that is
    // already running.
    while (viewModel.isSaving) delay(50)
    viewModel.save { navController.popBackStack() }
}

/** 系统返回键退出章节：与保存并退出相同 */
suspend fun exitChapter(viewModel: ChapterEditViewModel, navController: NavController) =
    saveAndExit(viewModel, navController)

/** 工作模式头部：书名 + 章节标题 */
@Composable
fun ChapterEditHeader(bookName: String, chapterTitle: String) {
    Column(modifier = Modifier.fillMaxWidth().padding(horizontal = 16.dp, vertical = 8.dp)) {
        Text("《$bookName》", fontSize = 12.sp, color = MaterialTheme.colorScheme.onSurfaceVariant)
        // ifBlank also catches whitespace-only titles, so a title of spaces still shows the
        // placeholder.
        Text(chapterTitle.ifBlank { "未命名章节" }, fontSize = 15.sp, fontWeight = FontWeight.Medium, color = MaterialTheme.colorScheme.onSurface)
    }
}

/** 章节标题输入框装饰：空标题时显示占位文字 */
@Composable
fun ChapterTitleDecoration(value: String, innerTextField: @Composable () -> Unit) {
    Box(modifier = Modifier.fillMaxWidth(), contentAlignment = Alignment.Center) {
        // Only a truly empty value shows the hint, so a title of one space hides it here even
        // though the header treats that title as blank.
        if (value.isEmpty()) {
            Text(
                "章节标题",
                modifier = Modifier.fillMaxWidth(),
                style = TextStyle(color = MaterialTheme.colorScheme.onSurface.copy(alpha = 0.3f), fontSize = 20.sp, fontWeight = FontWeight.Bold, textAlign = TextAlign.Center)
            )
        }
        // The field is drawn after the hint, so it sits on top and its cursor stays visible over
        // the placeholder.
        innerTextField()
    }
}

/** 模式切换提示内容 */
@Composable
fun ModeSwitchToastContent(active: Boolean, message: String?) {
    // A null message renders as empty text; the colour is the on-colour matching the container the
    // caller picks for the same active flag.
    Text(
        message.orEmpty(),
        modifier = Modifier.padding(horizontal = 20.dp, vertical = 10.dp),
        fontSize = 14.sp,
        fontWeight = FontWeight.Medium,
        color = if (active) MaterialTheme.colorScheme.onPrimaryContainer else MaterialTheme.colorScheme.onSecondaryContainer
    )
}

/** 字号预览 */
@Composable
fun FontSizePreview(currentSize: Float) {
    // The float goes straight to sp without truncation, so 17.6 previews at 17.6 sp even though
    // the dialog label reads 17.
    Text(
        "天地玄黄，宇宙洪荒。",
        modifier = Modifier.padding(16.dp),
        fontSize = currentSize.sp,
        color = MaterialTheme.colorScheme.onSurface
    )
}

/**
 * Inside with, the implicit receiver is Singletons, so this@DialogConfirmContent passes the
 * RowScope receiver explicitly to ConfirmText.
 */
@Composable
fun RowScope.DialogConfirmContent() = with(Singletons) { this@DialogConfirmContent.ConfirmText() }

@Composable
fun RowScope.DialogDismissContent() = with(Singletons) { this@DialogDismissContent.CancelText() }

/**
 * The title slot has no RowScope, so this is a plain call with no receiver.
 */
@Composable
fun DialogTitleContent() = Singletons.FontSizeDialogTitle()

@Composable
fun RowScope.DialogDecreaseContent() = with(Singletons) { this@DialogDecreaseContent.DecreaseText() }

@Composable
fun RowScope.DialogIncreaseContent() = with(Singletons) { this@DialogIncreaseContent.IncreaseText() }

/** 正文段落装饰：只有一个空段落时显示占位文字 */
@Composable
fun textBlockDecoration(
    value: TextFieldValue,
    blocks: List<Block>,
    style: TextStyle,
    innerTextField: @Composable () -> Unit
) {
    Box {
        // The hint appears only when the focused text is empty and it is the sole block; an empty
        // paragraph among others stays blank.
        if (value.text.isEmpty() && blocks.size == 1) {
            // Copying the editor style keeps the hint's size and line height and changes only the
            // colour, to 30% alpha.
            Text("开始写作…", style = style.copy(color = style.color.copy(alpha = 0.3f)))
        }
        innerTextField()
    }
}
