package cn.galrelin.app.ui.chapter

import androidx.compose.runtime.mutableStateOf

object AssetSelectedHolder {
    /**
     * Backed by Compose state, so composables that read current recompose whenever set or clear
     * changes it.
     */
    private val _current = mutableStateOf<String?>(null)

    val current: String? get() = _current.value

    fun set(fileName: String) {
        _current.value = fileName
    }

    fun clear() {
        // Null means no file name is selected.
        _current.value = null
    }
}
