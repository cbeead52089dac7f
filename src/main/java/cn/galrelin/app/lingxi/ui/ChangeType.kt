/*
 * Pairs each added or removed change kind with its display label and colour.
 */
package cn.galrelin.app.lingxi.ui

import androidx.compose.ui.graphics.Color

/**
 * "新增/删除"变更类型，带显示文案与颜色。
 */
internal enum class ChangeType(val label: String, val color: Color) {
    ADDED("新增", Color(0xFF2E7D32)),
    REMOVED("删除", Color(0xFFC62828)),
}
