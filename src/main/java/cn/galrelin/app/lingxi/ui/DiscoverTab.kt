/*
 * Defines the public and personal list tabs with their display titles.
 */
package cn.galrelin.app.lingxi.ui

/**
 * 灵犀列表 Tab。
 */
enum class DiscoverTab(val title: String) {
    PUBLIC("发现"),
    MINE("我的"),
}
