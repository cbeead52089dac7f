/*
 * Performs startup housekeeping in one background IO coroutine on every launch. The steps run in
 * order: make sure the uncategorized category exists and move books with no category into it, add
 * any missing builtin plugins, then refresh book and volume stats only once, guarded by a
 * preference flag.
 */
package cn.galrelin.app

import android.util.Log
import cn.galrelin.app.data.local.entity.PluginEntity
import cn.galrelin.app.data.model.AiAgentConfig
import cn.galrelin.app.data.repository.BookRepository
import cn.galrelin.app.data.repository.CategoryRepository
import cn.galrelin.app.data.repository.PluginRepository
import cn.galrelin.app.data.repository.VolumeRepository
import cn.galrelin.app.lingxi.domain.model.LingxiConfig
import dagger.hilt.android.HiltAndroidApp
import javax.inject.Inject
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

@HiltAndroidApp
class GalrelinApp : Hilt_GalrelinApp() {

    @Inject lateinit var categoryRepository: CategoryRepository
    @Inject lateinit var bookRepository: BookRepository
    @Inject lateinit var volumeRepository: VolumeRepository
    @Inject lateinit var pluginRepository: PluginRepository

    companion object {
        private const val TAG = "GalrelinApp"
        private const val AI_AGENT_PLUGIN_ID = "ai_agent"
        private const val LINGXI_PLUGIN_ID = "lingxi"
    }

    override fun onCreate() {
        // The Hilt base class fills the @Inject repository fields during super.onCreate(), so the
        // repositories can only be used after this call.
        super.onCreate()
        // The scope is not kept or cancelled. A failure in the category steps stops the steps
        // after it, but plugin errors are caught inside ensureBuiltinPlugins.
        CoroutineScope(Dispatchers.IO).launch {
            // Ensure the uncategorized category exists and assign books without a category to it
            val defaultCategoryId = categoryRepository.ensureUncategorized()
            // This uses the id that ensureUncategorized returned, so books are assigned to a
            // category that exists.
            bookRepository.assignUncategorized(defaultCategoryId)

            // Ensure builtin plugins exist
            ensureBuiltinPlugins()

            // Refresh book and volume stats once, guarded by a preference flag
            val prefs = getSharedPreferences("app_prefs", MODE_PRIVATE)
            // The flag is written only after refreshAllStats returns. If the refresh throws, or
            // the process dies first, the refresh runs again on the next launch.
            if (!prefs.getBoolean("stats_refreshed_v2", false)) {
                refreshAllStats()
                prefs.edit().putBoolean("stats_refreshed_v2", true).apply()
            }
        }
    }

    /**
     * Recomputes stats for each book, then for each of its volumes. For example, 3 books with 2
     * volumes each give 3 book updates and 6 volume updates.
     */
    private suspend fun refreshAllStats() {
        val books = bookRepository.getAllSync()
        for (book in books) {
            bookRepository.updateStats(book.id)
            val volumes = volumeRepository.getAllByBookSync(book.id)
            for (vol in volumes) {
                volumeRepository.updateStats(vol.id)
            }
        }
    }

    private suspend fun ensureBuiltinPlugins() {
        // A plugin is inserted only when looking up its id returns null, so relaunches add no
        // duplicates and keep any existing config. One try covers both plugins, so a failure on
        // the AI Agent plugin also skips 灵犀. The error is only logged, so the stats step still
        // runs.
        try {
            // AI Agent
            if (pluginRepository.getByPluginId(AI_AGENT_PLUGIN_ID) == null) {
                pluginRepository.insert(
                    PluginEntity(
                        pluginId = AI_AGENT_PLUGIN_ID,
                        name = "AI Agent",
                        description = "AI 写作助手，支持配置各大 AI 大模型 API",
                        enabled = true,
                        pluginType = "builtin",
                        configJson = AiAgentConfig.default().toJson()
                    )
                )
            }
            // 灵犀
            if (pluginRepository.getByPluginId(LINGXI_PLUGIN_ID) == null) {
                pluginRepository.insert(
                    PluginEntity(
                        pluginId = LINGXI_PLUGIN_ID,
                        name = "灵犀",
                        description = "设定数据库社区，分享与协作百科设定",
                        enabled = true,
                        pluginType = "builtin",
                        configJson = LingxiConfig.default().toJson()
                    )
                )
            }
        } catch (e: Exception) {
            Log.e(TAG, "ensureBuiltinPlugins: failed", e)
        }
    }
}
