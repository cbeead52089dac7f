/*
 * Sealed event type with a single case, Logout, carrying no data.
 */
package cn.galrelin.app.lingxi.ui

sealed class LingxiDiscoverEvent {
    object Logout : LingxiDiscoverEvent()
}
