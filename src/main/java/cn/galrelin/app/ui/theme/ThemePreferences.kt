package cn.galrelin.app.ui.theme

import android.content.Context
import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.stringPreferencesKey
import androidx.datastore.preferences.preferencesDataStore
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map

/** 主题模式：跟随系统 / 浅色 / 深色 */
enum class ThemeMode { SYSTEM, LIGHT, DARK }

/**
 * One top-level delegate keeps a single DataStore for "theme_prefs" per process.
 */
private val Context.themeDataStore: DataStore<Preferences> by preferencesDataStore(name = "theme_prefs")

object ThemePreferences {

    private val KEY_THEME_MODE = stringPreferencesKey("theme_mode")

    /** An unset or unknown stored value reads as SYSTEM. */
    fun getThemeMode(context: Context): Flow<ThemeMode> =
        context.themeDataStore.data.map { prefs ->
            ThemeMode.entries.firstOrNull { it.name == prefs[KEY_THEME_MODE] } ?: ThemeMode.SYSTEM
        }

    suspend fun setThemeMode(context: Context, mode: ThemeMode) {
        context.themeDataStore.edit { it[KEY_THEME_MODE] = mode.name }
    }
}
