package cn.galrelin.app.data.local.entity

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * wordCount and chapterCount are stored as total_words and total_chapters, the columns
 * BookDao.updateStats recomputes. genre and lastWriteAt are not in the Book model.
 */
@Entity(tableName = "books")
data class BookEntity(
    @PrimaryKey(autoGenerate = true) val id: Long = 0,
    val title: String = "",
    val author: String = "",
    val description: String = "",
    @ColumnInfo(name = "cover_image_path") val coverImagePath: String? = null,
    @ColumnInfo(name = "category_id") val categoryId: Long? = null,
    @ColumnInfo(name = "sort_order") val sortOrder: Int = 0,
    @ColumnInfo(name = "total_words") val wordCount: Long = 0,
    @ColumnInfo(name = "total_chapters") val chapterCount: Int = 0,
    @ColumnInfo(name = "created_at") val createdAt: Long = System.currentTimeMillis(),
    @ColumnInfo(name = "updated_at") val updatedAt: Long = System.currentTimeMillis(),
    val genre: String = "",
    @ColumnInfo(name = "last_write_at") val lastWriteAt: Long? = null
)
