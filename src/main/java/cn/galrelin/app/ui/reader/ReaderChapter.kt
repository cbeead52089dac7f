/*
 * Pairs a chapter with its volume's title for the reader.
 */
package cn.galrelin.app.ui.reader

import cn.galrelin.app.data.model.Chapter

data class ReaderChapter(
    val volumeTitle: String,
    val chapter: Chapter
)
