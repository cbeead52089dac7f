package cn.galrelin.app.lingxi.data.remote

/**
 * 会话事件。
 */
sealed class SessionEvent {
    /** 会话已过期。 */
    object Expired : SessionEvent()
}
