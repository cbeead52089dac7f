/*
 * Click action that opens the preview screen for one wiki entry, passing the entry itself in the
 * route.
 */
package cn.galrelin.app.lingxi.ui

import androidx.navigation.NavController
import cn.galrelin.app.lingxi.data.remote.dto.WikiEntryDto

// 点击词条时跳转到词条预览页，词条以 JSON 形式放在路由中
internal class NavigateToEntryPreview(
    private val entry: WikiEntryDto,
    private val navController: NavController,
) : () -> Unit {
    override fun invoke() {
        // The preview screen reads the entry back from this route segment.
        val encoded = entry.toNavJson()
        navController.navigate("lingxi_entry_preview/$encoded")
    }
}
