package cn.galrelin.app.lingxi.data

import cn.galrelin.app.data.model.WikiEntry
import cn.galrelin.app.data.model.WikiRelation
import cn.galrelin.app.lingxi.data.remote.dto.WikiEntryDto
import cn.galrelin.app.lingxi.data.remote.dto.WikiRelationDto
import cn.galrelin.app.lingxi.data.remote.dto.WikiSnapshotDto

object LingxiSyncConverter {

    fun toSnapshot(
        entries: List<WikiEntry>,
        relations: List<WikiRelation>
    ): WikiSnapshotDto {
        // Relations are exported by entry title, since local ids are not portable
        val idToTitle = entries.associate { it.id to it.title }
        // exportedAt is read from the clock on every call, so two exports of the same data differ
        // there.
        return WikiSnapshotDto(
            null,
            "lingxi.snapshot",
            exportedAt = System.currentTimeMillis(),
            wikiEntries = entries.map { e ->
                WikiEntryDto(
                    category = e.category,
                    title = e.title,
                    summary = e.summary,
                    infoItems = e.infoItems,
                    content = e.content,
                    sortOrder = e.sortOrder,
                    createdAt = e.createdAt,
                    updatedAt = e.updatedAt,
                    coverImagePath = e.coverImagePath
                )
            },
            // Local relations are stored as mirror pairs; the snapshot keeps one row of each pair
            // and a pull writes the mirror back.
            wikiRelations = relations.mapNotNull { r ->
                val fromT = idToTitle[r.fromEntryId] ?: return@mapNotNull null
                // A relation is dropped when either end is not in entries. Entries sharing a title
                // cannot be told apart here.
                val toT = idToTitle[r.toEntryId] ?: return@mapNotNull null
                WikiRelationDto(fromEntryTitle = fromT, toEntryTitle = toT, label = r.label)
            }.distinctBy { setOf(it.fromEntryTitle, it.toEntryTitle) to it.label }
        )
    }
}
