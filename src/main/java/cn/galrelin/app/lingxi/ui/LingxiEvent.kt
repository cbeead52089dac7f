package cn.galrelin.app.lingxi.ui

/**
 * One-shot UI signals; each case is a singleton with no payload.
 */
sealed class LingxiEvent {
    object BindSuccess : LingxiEvent()
    object LogoutSuccess : LingxiEvent()
    object LoginSuccess : LingxiEvent()
}
