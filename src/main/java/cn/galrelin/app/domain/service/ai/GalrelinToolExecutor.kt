package cn.galrelin.app.domain.service.ai

import android.content.Context
import cn.galrelin.app.data.repository.AssetRepository
import cn.galrelin.app.data.repository.BookRepository
import cn.galrelin.app.data.repository.CategoryRepository
import cn.galrelin.app.data.repository.ChapterRepository
import cn.galrelin.app.data.repository.DocumentRepository
import cn.galrelin.app.data.repository.EmailAccountRepository
import cn.galrelin.app.data.repository.EmailRepository
import cn.galrelin.app.data.repository.TodoItemRepository
import cn.galrelin.app.data.repository.VolumeRepository
import cn.galrelin.app.data.repository.WikiEntryRepository
import cn.galrelin.app.data.repository.WikiRelationRepository
import cn.galrelin.app.domain.service.MailService
import cn.galrelin.app.lingxi.data.LingxiCommitRepository
import cn.galrelin.app.lingxi.data.LingxiPrRepository
import cn.galrelin.app.lingxi.data.LingxiRepoRepository
import cn.galrelin.app.lingxi.data.LingxiSyncRepository
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject
import javax.inject.Singleton

/**
 * Runs the AI assistant's tool calls against the app's data; the parameter order is the one the
 * generated component passes.
 */
@Singleton
class GalrelinToolExecutor @Inject constructor(
    @ApplicationContext private val context: Context,
    private val bookRepository: BookRepository,
    private val volumeRepository: VolumeRepository,
    private val chapterRepository: ChapterRepository,
    private val wikiEntryRepository: WikiEntryRepository,
    private val wikiRelationRepository: WikiRelationRepository,
    private val categoryRepository: CategoryRepository,
    private val emailAccountRepository: EmailAccountRepository,
    private val emailRepository: EmailRepository,
    private val assetRepository: AssetRepository,
    private val documentRepository: DocumentRepository,
    private val mailService: MailService,
    private val todoItemRepository: TodoItemRepository,
    private val lingxiRepoRepository: LingxiRepoRepository,
    private val lingxiPrRepository: LingxiPrRepository,
    private val lingxiCommitRepository: LingxiCommitRepository,
    private val lingxiSyncRepository: LingxiSyncRepository
)
