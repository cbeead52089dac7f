/*
 * Loads and saves ReaderSettings as separate keys in the app_prefs shared preferences. load starts
 * from ReaderSettings() defaults and replaces each field with its stored value, so any key never
 * saved keeps its default. A key name must be the same in load and save, or that setting reverts
 * to its default on every load.
 */
package cn.galrelin.app.ui.reader

import android.content.Context

/**
 * 阅读设置存于应用偏好（app_prefs），离开阅读器后仍在。FontFamily 是运行时对象，不存。
 */
internal object ReaderSettingsStore {
    private const val PREFS = "app_prefs"

    fun load(context: Context): ReaderSettings {
        val p = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
        val d = ReaderSettings()
        // getString can return null, so fontName falls back to the default in that case too.
        return d.copy(
            fontSize = p.getInt("reader_font_size", d.fontSize),
            fontName = p.getString("reader_font_name", d.fontName) ?: d.fontName,
            bgColorIndex = p.getInt("reader_bg_color_index", d.bgColorIndex),
            eyeProtection = p.getBoolean("reader_eye_protection", d.eyeProtection),
            lineSpacing = p.getFloat("reader_line_spacing", d.lineSpacing),
            pageTurnMode = p.getInt("reader_page_turn_mode", d.pageTurnMode),
            volumeKeyTurn = p.getBoolean("reader_volume_key_turn", d.volumeKeyTurn),
            leftClickNext = p.getBoolean("reader_left_click_next", d.leftClickNext),
            brightness = p.getFloat("reader_brightness", d.brightness),
            autoRead = p.getBoolean("reader_auto_read", d.autoRead),
            autoReadSpeed = p.getFloat("reader_auto_read_speed", d.autoReadSpeed),
        )
    }

    fun save(context: Context, s: ReaderSettings) {
        // apply updates the in-memory preferences at once and writes to disk in the background.
        // All eleven fields are written in one edit.
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit()
            .putInt("reader_font_size", s.fontSize)
            .putString("reader_font_name", s.fontName)
            .putInt("reader_bg_color_index", s.bgColorIndex)
            .putBoolean("reader_eye_protection", s.eyeProtection)
            .putFloat("reader_line_spacing", s.lineSpacing)
            .putInt("reader_page_turn_mode", s.pageTurnMode)
            .putBoolean("reader_volume_key_turn", s.volumeKeyTurn)
            .putBoolean("reader_left_click_next", s.leftClickNext)
            .putFloat("reader_brightness", s.brightness)
            .putBoolean("reader_auto_read", s.autoRead)
            .putFloat("reader_auto_read_speed", s.autoReadSpeed)
            .apply()
    }
}
