/*
 * Passes one picked image URI to a single reader, and a later set overwrites any value not yet
 * read.
 */
package cn.galrelin.app.ui.chapter

/**
 * 单例持有者，用于缓存从系统图片选择器返回的 URI。
 * 读取一次后即清空。
 */
object PickedImageHolder {
    private var _current: String? = null

    fun set(uri: String) { _current = uri }

    fun get(): String? {
        val value = _current
        _current = null
        return value
    }

    fun clear() { _current = null }
}
