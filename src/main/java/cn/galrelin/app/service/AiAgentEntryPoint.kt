package cn.galrelin.app.service

import cn.galrelin.app.data.repository.ChatMessageRepository
import cn.galrelin.app.data.repository.TodoItemRepository
import cn.galrelin.app.domain.service.ai.AiAgentService
import cn.galrelin.app.domain.service.ai.GalrelinToolExecutor
import dagger.hilt.EntryPoint
import dagger.hilt.InstallIn
import dagger.hilt.components.SingletonComponent

/**
 * What the AI floating service needs from the graph; the service itself is not injected.
 */
@EntryPoint
@InstallIn(SingletonComponent::class)
interface AiAgentEntryPoint {
    fun aiAgentService(): AiAgentService
    fun galrelinToolExecutor(): GalrelinToolExecutor
    fun chatMessageRepository(): ChatMessageRepository
    fun todoItemRepository(): TodoItemRepository
}
