/*
 * Keeps the UI's list of stored plugins live and makes sure the two built-in plugin rows exist.
 * Seeding runs once when the ViewModel is created, so later reads and writes can expect those
 * rows. Every repository call runs on the IO dispatcher inside viewModelScope. Failures are logged
 * and swallowed rather than passed to the caller.
 */
package cn.galrelin.app.ui.plugin

import android.util.Log
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import cn.galrelin.app.data.local.entity.PluginEntity
import cn.galrelin.app.data.model.AiAgentConfig
import cn.galrelin.app.data.repository.PluginRepository
import cn.galrelin.app.lingxi.domain.model.LingxiConfig
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

@HiltViewModel
class PluginViewModel @Inject constructor(
    private val pluginRepo: PluginRepository,
) : ViewModel() {

    companion object {
        private const val TAG = "PluginViewModel"
        private const val AI_AGENT_PLUGIN_ID = "ai_agent"
        private const val LINGXI_PLUGIN_ID = "lingxi"
    }

    /**
     * Emits an empty list until the repository's first emission, and keeps the upstream alive for
     * 5 seconds after the last collector leaves, so a quick re-subscribe does not restart the
     * query.
     */
    val plugins: StateFlow<List<PluginEntity>> = pluginRepo.getAll()
        .stateIn(viewModelScope, SharingStarted.WhileSubscribed(5_000), emptyList())

    init {
        ensureBuiltinPlugins()
    }

    /** 确保内置插件存在于数据库中，缺失时自动创建 */
    private fun ensureBuiltinPlugins() {
        viewModelScope.launch {
            // One try covers both plugins, so if the AI Agent lookup or insert throws, the Lingxi
            // check is skipped until the next ViewModel instance.
            try {
                // AI Agent 插件
                val aiExisting = withContext(Dispatchers.IO) { pluginRepo.getByPluginId(AI_AGENT_PLUGIN_ID) }
                // Each plugin is looked up by its string pluginId, so a row that already exists
                // keeps its stored enabled flag and config instead of being reset to defaults.
                if (aiExisting == null) {
                    val entity = PluginEntity(
                        pluginId = AI_AGENT_PLUGIN_ID,
                        name = "AI Agent",
                        description = "AI 写作助手，支持配置各大 AI 大模型 API",
                        enabled = true,
                        pluginType = "builtin",
                        configJson = AiAgentConfig.default().toJson(),
                    )
                    withContext(Dispatchers.IO) { pluginRepo.insert(entity) }
                    Log.d(TAG, "ensureBuiltinPlugins: created AI Agent plugin")
                }
                // 灵犀插件
                val lingxiExisting = withContext(Dispatchers.IO) { pluginRepo.getByPluginId(LINGXI_PLUGIN_ID) }
                if (lingxiExisting == null) {
                    val entity = PluginEntity(
                        pluginId = LINGXI_PLUGIN_ID,
                        name = "灵犀",
                        description = "设定数据库社区，分享与协作百科设定",
                        enabled = true,
                        pluginType = "builtin",
                        configJson = LingxiConfig.default().toJson()
                    )
                    withContext(Dispatchers.IO) { pluginRepo.insert(entity) }
                    Log.d(TAG, "ensureBuiltinPlugins: created Lingxi plugin")
                }
            } catch (e: Exception) {
                Log.e(TAG, "ensureBuiltinPlugins: failed", e)
            }
        }
    }

    /**
     * Here id is the row's Long key, not the string pluginId used when seeding.
     */
    fun togglePlugin(id: Long, enabled: Boolean) {
        viewModelScope.launch {
            try {
                withContext(Dispatchers.IO) { pluginRepo.updateEnabled(id, enabled) }
                Log.d(TAG, "togglePlugin: id=$id, enabled=$enabled")
            } catch (e: Exception) {
                Log.e(TAG, "togglePlugin: failed, id=$id", e)
            }
        }
    }

    /**
     * Returns null both when no row matches and when the lookup throws, so callers cannot tell the
     * two cases apart.
     */
    suspend fun getPlugin(id: Long): PluginEntity? = try {
        withContext(Dispatchers.IO) { pluginRepo.getById(id) }
    } catch (e: Exception) {
        Log.e(TAG, "getPlugin: failed, id=$id", e)
        null
    }

    /**
     * Serializes the whole AiAgentConfig to JSON and stores it as the row's complete config,
     * replacing what was there.
     */
    fun updatePluginConfig(id: Long, config: AiAgentConfig) {
        viewModelScope.launch {
            try {
                withContext(Dispatchers.IO) { pluginRepo.updateConfig(id, config.toJson()) }
                Log.d(TAG, "updatePluginConfig: success, id=$id")
            } catch (e: Exception) {
                Log.e(TAG, "updatePluginConfig: failed, id=$id", e)
            }
        }
    }
}
