/*
 * Stores plugin rows, each with a numeric row id and a string plugin_id, listed newest first as a
 * live flow. Single-column updates switch a plugin on or off, or replace its configuration text,
 * without rewriting the whole row.
 */
package cn.galrelin.app.data.local.dao

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update
import cn.galrelin.app.data.local.entity.PluginEntity
import kotlinx.coroutines.flow.Flow

@Dao
interface PluginDao {
    /**
     * On a primary-key or unique conflict, the old row is deleted and the new one inserted, so
     * inserting an existing plugin again replaces its stored row.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insert(plugin: PluginEntity): Long

    @Update
    suspend fun update(plugin: PluginEntity)

    @Delete
    suspend fun delete(plugin: PluginEntity)

    @Query("SELECT * FROM plugins ORDER BY created_at DESC")
    fun getAll(): Flow<List<PluginEntity>>

    @Query("SELECT * FROM plugins WHERE plugin_id = :pluginId")
    suspend fun getByPluginId(pluginId: String): PluginEntity?

    @Query("SELECT * FROM plugins WHERE id = :id")
    suspend fun getById(id: Long): PluginEntity?

    @Query("UPDATE plugins SET enabled = :enabled WHERE id = :id")
    suspend fun updateEnabled(id: Long, enabled: Boolean)

    /**
     * config is stored exactly as given; this query does not check its contents.
     */
    @Query("UPDATE plugins SET config_json = :config WHERE id = :id")
    suspend fun updateConfig(id: Long, config: String)
}
