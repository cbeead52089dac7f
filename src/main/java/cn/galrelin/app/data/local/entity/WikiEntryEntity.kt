/*
 * Stores one wiki entry for a book: a free-text category, a title, an optional cover image path, a
 * summary, info items and a body.
 */
package cn.galrelin.app.data.local.entity

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.ForeignKey
import androidx.room.Index
import androidx.room.PrimaryKey

/**
 * Entries go with their book through the cascade. infoItems is a single string column whose layout
 * is set by whichever code writes it. sort_order orders the entries within a book.
 */
@Entity(
    tableName = "wiki_entries",
    foreignKeys = [ForeignKey(entity = BookEntity::class, parentColumns = ["id"], childColumns = ["book_id"], onDelete = ForeignKey.CASCADE)],
    indices = [Index("book_id")]
)
data class WikiEntryEntity(
    @PrimaryKey(autoGenerate = true) val id: Long = 0,
    @ColumnInfo(name = "book_id") val bookId: Long,
    val category: String = "",
    val title: String = "",
    @ColumnInfo(name = "cover_image_path") val coverImagePath: String? = null,
    val summary: String = "",
    @ColumnInfo(name = "info_items") val infoItems: String = "",
    val content: String = "",
    @ColumnInfo(name = "sort_order") val sortOrder: Int = 0,
    @ColumnInfo(name = "created_at") val createdAt: Long = System.currentTimeMillis(),
    @ColumnInfo(name = "updated_at") val updatedAt: Long = System.currentTimeMillis()
)
