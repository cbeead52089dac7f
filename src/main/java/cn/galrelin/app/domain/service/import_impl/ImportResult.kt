/*
 * Holds everything parsed from one imported book before it is saved: the book itself, its volumes,
 * chapters, setting and wiki entries, and the category name.
 */
package cn.galrelin.app.domain.service.import_impl

import cn.galrelin.app.data.model.Book
import cn.galrelin.app.data.model.Chapter
import cn.galrelin.app.data.model.SettingEntry
import cn.galrelin.app.data.model.Volume
import cn.galrelin.app.data.model.WikiEntry

data class ImportResult(
    val book: Book,
    val volumes: List<Volume>,
    val chapters: List<Chapter>,
    val settingEntries: List<SettingEntry>,
    val categoryName: String,
    val wikiEntries: List<WikiEntry> = emptyList()
)
