package cn.galrelin.app.data.local.entity

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.Index
import androidx.room.PrimaryKey

/**
 * pluginId is unique, so PluginDao.insert (REPLACE) keeps one row per plugin even when both
 * startup paths seed the built-ins.
 */
@Entity(tableName = "plugins", indices = [Index(value = ["plugin_id"], unique = true)])
data class PluginEntity(
    @PrimaryKey(autoGenerate = true) val id: Long = 0,
    @ColumnInfo(name = "plugin_id") val pluginId: String,
    val name: String,
    val description: String = "",
    val enabled: Boolean = false,
    @ColumnInfo(name = "plugin_type") val pluginType: String = "",
    @ColumnInfo(name = "config_json") val configJson: String = "",
    @ColumnInfo(name = "created_at") val createdAt: Long = System.currentTimeMillis()
)
