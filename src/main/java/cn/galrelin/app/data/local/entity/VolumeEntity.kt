/*
 * Represents a volume of a book: it groups chapters and keeps their word and chapter totals on its
 * own row.
 */
package cn.galrelin.app.data.local.entity

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.ForeignKey
import androidx.room.Index
import androidx.room.PrimaryKey

/**
 * VolumeRepository builds this by position, so the first seven parameters follow Volume's order.
 * updatedAt is written by VolumeDao.updateStats only.
 */
@Entity(
    tableName = "volumes",
    foreignKeys = [ForeignKey(entity = BookEntity::class, parentColumns = ["id"], childColumns = ["book_id"], onDelete = ForeignKey.CASCADE)],
    indices = [Index("book_id")]
)
/**
 * Deleting the book removes its volumes, and each volume's removal cascades to its chapters.
 * wordCount is a Long, while each chapter's count is an Int, so the stored total can grow past Int
 * range.
 */
data class VolumeEntity(
    @PrimaryKey(autoGenerate = true) val id: Long = 0,
    @ColumnInfo(name = "book_id") val bookId: Long,
    val title: String = "",
    @ColumnInfo(name = "sort_order") val sortOrder: Int = 0,
    @ColumnInfo(name = "word_count") val wordCount: Long = 0,
    @ColumnInfo(name = "chapter_count") val chapterCount: Int = 0,
    @ColumnInfo(name = "created_at") val createdAt: Long = System.currentTimeMillis(),
    @ColumnInfo(name = "updated_at") val updatedAt: Long = System.currentTimeMillis()
)
