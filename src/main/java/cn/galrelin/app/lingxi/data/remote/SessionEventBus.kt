/*
 * Broadcasts session events to current collectors. With no replay, a collector that subscribes
 * later never sees earlier events.
 */
package cn.galrelin.app.lingxi.data.remote

import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.asSharedFlow

/**
 * 会话状态变更事件总线。
 */
@Singleton
class SessionEventBus @Inject constructor() {
    // replay = 0 / 缓冲 1 条，避免新订阅者收到历史事件
    private val _events = MutableSharedFlow<SessionEvent>(replay = 0, extraBufferCapacity = 1)
    val events: SharedFlow<SessionEvent> = _events.asSharedFlow()

    suspend fun emit(event: SessionEvent) = _events.emit(event)

    /**
     * Never suspends; with no active collector the event is dropped, and the Boolean result is
     * ignored.
     */
    fun tryEmit(event: SessionEvent) {
        _events.tryEmit(event)
    }
}
