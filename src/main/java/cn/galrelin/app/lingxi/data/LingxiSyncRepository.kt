/*
 * Converts one book's local wiki entries and relations into a snapshot and either creates a remote
 * repository from it or pushes it as a commit, and pulls a remote snapshot back by rebuilding that
 * book's local rows. Upload paths read local data, hand it to LingxiSyncConverter and then call
 * the API. The pull path fetches first and rewrites the database afterwards, using titles as the
 * link between remote relations and newly generated local ids. Each public method wraps its work
 * in runCatching, so API or database exceptions come back as a failed Result instead of being
 * thrown.
 */
package cn.galrelin.app.lingxi.data

import cn.galrelin.app.data.local.dao.WikiEntryDao
import cn.galrelin.app.data.local.dao.WikiRelationDao
import cn.galrelin.app.data.local.entity.WikiEntryEntity
import cn.galrelin.app.data.local.entity.WikiRelationEntity
import cn.galrelin.app.data.repository.WikiEntryRepository
import cn.galrelin.app.data.repository.WikiRelationRepository
import cn.galrelin.app.lingxi.data.remote.LingxiApi
import cn.galrelin.app.lingxi.data.remote.dto.CommitResponse
import cn.galrelin.app.lingxi.data.remote.dto.CreateRepoRequest
import cn.galrelin.app.lingxi.data.remote.dto.PushCommitRequest
import cn.galrelin.app.lingxi.data.remote.dto.RepoResponse
import cn.galrelin.app.lingxi.data.remote.dto.WikiSnapshotDto
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.flow.first

/**
 * 将本地百科体系转换为服务端协议并执行上传/拉取。
 *
 * 跨设备拉取时统一用"词条标题"作为相对主键保留关系。
 */
@Singleton
class LingxiSyncRepository @Inject constructor(
    private val api: LingxiApi,
    private val wikiEntryRepo: WikiEntryRepository,
    private val wikiRelationRepo: WikiRelationRepository,
    private val wikiEntryDao: WikiEntryDao,
    private val wikiRelationDao: WikiRelationDao,
) {

    /**
     * Creates the remote repository with the book's current snapshot as its first commit; name and
     * description are trimmed, and a blank message falls back to the default text.
     */
    suspend fun uploadAsNewRepo(
        bookId: Long,
        repoName: String,
        description: String,
        isPublic: Boolean,
        message: String,
    ): Result<RepoResponse> = runCatching {
        // The snapshot is built before any network call, so a local read failure aborts the upload
        // without creating a repository.
        val snapshot = buildSnapshot(bookId)
        api.createRepo(
            CreateRepoRequest(
                name = repoName.trim(),
                description = description.trim(),
                isPublic = isPublic,
                initialSnapshot = snapshot,
                initialMessage = message.ifBlank { "初始提交" },
            )
        )
    }

    /** 把当前书的百科作为新提交推送到已有仓库。 */
    suspend fun pushToRepo(
        bookId: Long,
        owner: String,
        name: String,
        parentVersion: Int,
        message: String,
    ): Result<CommitResponse> = runCatching {
        val snapshot = buildSnapshot(bookId)
        val req = PushCommitRequest(
            parentVersion = parentVersion,
            snapshot = snapshot,
            message = message.ifBlank { "更新百科" },
        )
        // Owner and name are trimmed as in every other API call here; parentVersion is forwarded
        // unchanged.
        api.pushCommit(owner.trim(), name.trim(), req)
    }

    /**
     * 从仓库拉取最新（或指定版本）快照，**覆盖**到本地书。
     *
     * 采用"先清空后写入"策略，保持本地与远端一致；同时以标题为键去重。
     */
    suspend fun pullFromRepo(
        bookId: Long,
        owner: String,
        name: String,
        version: Int? = null,
    ): Result<PullResult> = runCatching {
        val snapshot = api.getSnapshot(owner.trim(), name.trim(), version)
        // Local rows are only touched after getSnapshot returns, so a failed fetch leaves the
        // book's existing entries intact.
        applySnapshotToLocal(bookId, snapshot)
    }

    /** 获取仓库的 head_version。 */
    suspend fun getHeadVersion(owner: String, name: String): Result<Int?> = runCatching {
        val detail = api.getRepo(owner.trim(), name.trim())
        // A null head version is returned as a successful Result, not as a failure.
        detail.headVersion
    }

    // region helpers

    private suspend fun buildSnapshot(bookId: Long): WikiSnapshotDto {
        // first() takes only the flows' current values, making this a one-off read rather than a
        // subscription.
        val entries = wikiEntryRepo.getByBook(bookId).first()
        val relations = wikiRelationRepo.getRelationsByBookId(bookId).first()
        return LingxiSyncConverter.toSnapshot(entries, relations)
    }

    /**
     * 将远端快照落到本地：先清空本书的 WikiEntry/WikiRelation，再按标题建立对应 id 后插入关系。
     */
    private suspend fun applySnapshotToLocal(bookId: Long, snapshot: WikiSnapshotDto): PullResult {
        // Relations are cleared before the entries they reference.
        wikiRelationDao.deleteByBookId(bookId)
        wikiEntryDao.deleteByBookId(bookId)

        // Maps each trimmed title to the id returned by insert; the first entry with a given title
        // wins.
        val titleToId = mutableMapOf<String, Long>()
        var skippedEntries = 0

        snapshot.wikiEntries.forEachIndexed { index, dto ->
            val title = dto.title.trim()
            // Titles that are blank after trimming are not inserted and are counted as skipped.
            if (title.isEmpty()) {
                skippedEntries++
                return@forEachIndexed
            }
            if (titleToId.containsKey(title)) {
                // 同名词条直接跳过
                skippedEntries++
                return@forEachIndexed
            }
            // A negative sortOrder falls back to the entry's position in the snapshot list,
            // skipped entries included; for example, sortOrder -1 at index 3 becomes 3. Missing
            // timestamps default to the current time.
            val entity = WikiEntryEntity(
                bookId = bookId,
                category = dto.category,
                title = title,
                summary = dto.summary,
                infoItems = dto.infoItems,
                content = dto.content,
                sortOrder = if (dto.sortOrder >= 0) dto.sortOrder else index,
                createdAt = dto.createdAt ?: System.currentTimeMillis(),
                updatedAt = dto.updatedAt ?: System.currentTimeMillis(),
                coverImagePath = dto.coverImagePath,
            )
            val newId = wikiEntryDao.insert(entity)
            titleToId[title] = newId
        }

        var insertedRelations = 0
        var skippedRelations = 0
        snapshot.wikiRelations.forEach { dto ->
            val fromId = titleToId[dto.fromEntryTitle.trim()]
            val toId = titleToId[dto.toEntryTitle.trim()]
            if (fromId == null || toId == null || fromId == toId) {
                skippedRelations++
                return@forEach
            }
            val relation = WikiRelationEntity(
                bookId = bookId,
                fromEntryId = fromId,
                toEntryId = toId,
                label = dto.label,
            )
            val newId = wikiRelationDao.insert(relation)
            // Only the forward insert is counted, and the reverse insert's result is ignored, so
            // two snapshot relations can write four rows but report a relationCount of 2.
            if (newId > 0) insertedRelations++
            // 同时插入反向关系
            wikiRelationDao.insert(
                WikiRelationEntity(
                    bookId = bookId,
                    fromEntryId = toId,
                    toEntryId = fromId,
                    label = dto.label,
                )
            )
        }

        // entryCount equals the number of distinct non-blank titles written.
        return PullResult(
            entryCount = titleToId.size,
            relationCount = insertedRelations,
            skippedEntries = skippedEntries,
            skippedRelations = skippedRelations,
        )
    }

    // endregion
}
