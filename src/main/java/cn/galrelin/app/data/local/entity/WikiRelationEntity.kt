/*
 * Links two wiki entries of one book with a free-text label.
 */
package cn.galrelin.app.data.local.entity

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.ForeignKey
import androidx.room.Index
import androidx.room.PrimaryKey

/**
 * bookId is the book of the two entries; the by-book queries and deleteByBookId match on it.
 */
@Entity(
    tableName = "wiki_relations",
    foreignKeys = [ForeignKey(entity = BookEntity::class, parentColumns = ["id"], childColumns = ["book_id"], onDelete = ForeignKey.CASCADE)],
    indices = [Index("book_id")]
)
data class WikiRelationEntity(
    @PrimaryKey(autoGenerate = true) val id: Long = 0,
    @ColumnInfo(name = "book_id") val bookId: Long = 0,
    @ColumnInfo(name = "from_entry_id") val fromEntryId: Long,
    @ColumnInfo(name = "to_entry_id") val toEntryId: Long,
    val label: String = "",
    @ColumnInfo(name = "created_at") val createdAt: Long = System.currentTimeMillis()
)
