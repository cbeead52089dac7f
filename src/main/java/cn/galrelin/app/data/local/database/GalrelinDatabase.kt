/*
 * Declares the app's single Room database: the fifteen tables it owns, the converters for column
 * types Room cannot store directly, and one getter per DAO. Room generates the implementation, and
 * DatabaseModule builds it and hands each getter's result to Hilt. Books sit at the top of the
 * foreign-key tree: deleting a book cascades to its volumes, assets, mind maps, wiki entries and
 * wiki relations, and deleting a volume cascades to its chapters.
 */
package cn.galrelin.app.data.local.database

import androidx.room.Database
import androidx.room.RoomDatabase
import androidx.room.TypeConverters
import cn.galrelin.app.data.local.converter.Converters
import cn.galrelin.app.data.local.dao.AssetDao
import cn.galrelin.app.data.local.dao.BookDao
import cn.galrelin.app.data.local.dao.CategoryDao
import cn.galrelin.app.data.local.dao.ChapterDao
import cn.galrelin.app.data.local.dao.ChatMessageDao
import cn.galrelin.app.data.local.dao.DocumentDao
import cn.galrelin.app.data.local.dao.DocumentFolderDao
import cn.galrelin.app.data.local.dao.EmailAccountDao
import cn.galrelin.app.data.local.dao.EmailDao
import cn.galrelin.app.data.local.dao.MindMapDao
import cn.galrelin.app.data.local.dao.PluginDao
import cn.galrelin.app.data.local.dao.TodoItemDao
import cn.galrelin.app.data.local.dao.VolumeDao
import cn.galrelin.app.data.local.dao.WikiEntryDao
import cn.galrelin.app.data.local.dao.WikiRelationDao
import cn.galrelin.app.data.local.entity.AssetEntity
import cn.galrelin.app.data.local.entity.BookEntity
import cn.galrelin.app.data.local.entity.CategoryEntity
import cn.galrelin.app.data.local.entity.ChapterEntity
import cn.galrelin.app.data.local.entity.ChatMessageEntity
import cn.galrelin.app.data.local.entity.DocumentEntity
import cn.galrelin.app.data.local.entity.DocumentFolderEntity
import cn.galrelin.app.data.local.entity.EmailAccountEntity
import cn.galrelin.app.data.local.entity.EmailEntity
import cn.galrelin.app.data.local.entity.MindMapEntity
import cn.galrelin.app.data.local.entity.PluginEntity
import cn.galrelin.app.data.local.entity.TodoItemEntity
import cn.galrelin.app.data.local.entity.VolumeEntity
import cn.galrelin.app.data.local.entity.WikiEntryEntity
import cn.galrelin.app.data.local.entity.WikiRelationEntity

/**
 * Every entity named by a foreign key has to be listed here. With exportSchema false no schema
 * file is written. Changing any entity's columns needs a new version number and a migration path,
 * and DatabaseModule's builder adds none.
 */
@Database(
    entities = [
        AssetEntity::class, BookEntity::class, CategoryEntity::class, ChapterEntity::class,
        ChatMessageEntity::class, DocumentEntity::class, DocumentFolderEntity::class,
        EmailAccountEntity::class, EmailEntity::class, MindMapEntity::class, PluginEntity::class,
        TodoItemEntity::class, VolumeEntity::class, WikiEntryEntity::class, WikiRelationEntity::class
    ],
    version = 1,
    exportSchema = false
)
/**
 * Registered on the database, so these converters apply to every entity and DAO in it.
 */
@TypeConverters(Converters::class)
abstract class GalrelinDatabase : RoomDatabase() {
    abstract fun categoryDao(): CategoryDao
    abstract fun bookDao(): BookDao
    abstract fun volumeDao(): VolumeDao
    abstract fun pluginDao(): PluginDao
    abstract fun chapterDao(): ChapterDao
    abstract fun mindMapDao(): MindMapDao
    abstract fun assetDao(): AssetDao
    abstract fun wikiEntryDao(): WikiEntryDao
    abstract fun wikiRelationDao(): WikiRelationDao
    abstract fun documentDao(): DocumentDao
    abstract fun documentFolderDao(): DocumentFolderDao
    abstract fun emailAccountDao(): EmailAccountDao
    abstract fun emailDao(): EmailDao
    abstract fun todoItemDao(): TodoItemDao
    abstract fun chatMessageDao(): ChatMessageDao
}
