/*
 * Stores one chapter's text together with its word count, its order within its volume and its
 * draft flag.
 */
package cn.galrelin.app.data.local.entity

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.ForeignKey
import androidx.room.Index
import androidx.room.PrimaryKey

/**
 * isTrashed is not in the Chapter model; every list and total skips rows where it is set.
 */
@Entity(
    tableName = "chapters",
    foreignKeys = [ForeignKey(entity = VolumeEntity::class, parentColumns = ["id"], childColumns = ["volume_id"], onDelete = ForeignKey.CASCADE)],
    indices = [Index("volume_id")]
)
/**
 * Only volume_id is a foreign key, so deleting the volume, or the book above it, removes the
 * chapter. book_id is neither checked nor indexed, so the caller must set it to the volume's book.
 * Both timestamps default to the time the object is constructed, not the time of insert.
 */
data class ChapterEntity(
    @PrimaryKey(autoGenerate = true) val id: Long = 0,
    @ColumnInfo(name = "book_id") val bookId: Long,
    @ColumnInfo(name = "volume_id") val volumeId: Long,
    val title: String = "",
    val content: String = "",
    @ColumnInfo(name = "word_count") val wordCount: Int = 0,
    @ColumnInfo(name = "sort_order") val sortOrder: Int = 0,
    @ColumnInfo(name = "is_draft") val isDraft: Boolean = false,
    @ColumnInfo(name = "created_at") val createdAt: Long = System.currentTimeMillis(),
    @ColumnInfo(name = "updated_at") val updatedAt: Long = System.currentTimeMillis(),
    @ColumnInfo(name = "is_trashed") val isTrashed: Boolean = false
)
