/*
 * Passes every plugin read and write straight through to the injected PluginDao as one shared
 * singleton. getAll hands back the DAO's Flow so the list can be observed, while every other call
 * is a suspend function and must run inside a coroutine.
 */
package cn.galrelin.app.data.repository

import cn.galrelin.app.data.local.dao.PluginDao
import cn.galrelin.app.data.local.entity.PluginEntity
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.flow.Flow

@Singleton
class PluginRepository @Inject constructor(private val dao: PluginDao) {
    fun getAll(): Flow<List<PluginEntity>> = dao.getAll()
    suspend fun getById(id: Long) = dao.getById(id)
    suspend fun getByPluginId(pluginId: String) = dao.getByPluginId(pluginId)
    suspend fun insert(plugin: PluginEntity) = dao.insert(plugin)
    suspend fun update(plugin: PluginEntity) = dao.update(plugin)
    suspend fun updateEnabled(id: Long, enabled: Boolean) = dao.updateEnabled(id, enabled)
    suspend fun updateConfig(id: Long, config: String) = dao.updateConfig(id, config)
    suspend fun delete(plugin: PluginEntity) = dao.delete(plugin)
}
