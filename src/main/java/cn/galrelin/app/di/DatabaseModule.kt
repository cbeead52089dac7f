/*
 * Supplies the app's Room database and its fifteen DAOs to Hilt's singleton component.
 * provideDatabase opens the file galrelin.db from the application context, so the database is not
 * tied to any activity. It adds no migrations or fallbacks to the builder. Each DAO provider then
 * reads its DAO from that database, so anything injected with a DAO depends on the database
 * binding first.
 */
package cn.galrelin.app.di

import android.content.Context
import androidx.room.Room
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
import cn.galrelin.app.data.local.database.GalrelinDatabase
import dagger.Module
import dagger.Provides
import dagger.hilt.InstallIn
import dagger.hilt.android.qualifiers.ApplicationContext
import dagger.hilt.components.SingletonComponent
import javax.inject.Singleton

/**
 * As a Kotlin object, the module has a single instance, which the generated factories call through
 * DatabaseModule.INSTANCE. Installing it in SingletonComponent makes these bindings injectable
 * anywhere in the app.
 */
@Module
@InstallIn(SingletonComponent::class)
object DatabaseModule {

    /**
     * One database per process; the DAOs below are unscoped and come from it on every request.
     */
    @Provides
    @Singleton
    fun provideDatabase(@ApplicationContext context: Context): GalrelinDatabase =
        Room.databaseBuilder(context, GalrelinDatabase::class.java, "galrelin.db").build()

    /**
     * Like every DAO provider below, this one depends only on the database, so the first DAO
     * request in the process also builds the database.
     */
    @Provides
    fun provideCategoryDao(db: GalrelinDatabase): CategoryDao = db.categoryDao()

    @Provides
    fun provideBookDao(db: GalrelinDatabase): BookDao = db.bookDao()

    @Provides
    fun provideVolumeDao(db: GalrelinDatabase): VolumeDao = db.volumeDao()

    @Provides
    fun providePluginDao(db: GalrelinDatabase): PluginDao = db.pluginDao()

    @Provides
    fun provideChapterDao(db: GalrelinDatabase): ChapterDao = db.chapterDao()

    @Provides
    fun provideMindMapDao(db: GalrelinDatabase): MindMapDao = db.mindMapDao()

    @Provides
    fun provideAssetDao(db: GalrelinDatabase): AssetDao = db.assetDao()

    @Provides
    fun provideWikiEntryDao(db: GalrelinDatabase): WikiEntryDao = db.wikiEntryDao()

    @Provides
    fun provideWikiRelationDao(db: GalrelinDatabase): WikiRelationDao = db.wikiRelationDao()

    @Provides
    fun provideDocumentDao(db: GalrelinDatabase): DocumentDao = db.documentDao()

    @Provides
    fun provideDocumentFolderDao(db: GalrelinDatabase): DocumentFolderDao = db.documentFolderDao()

    @Provides
    fun provideEmailAccountDao(db: GalrelinDatabase): EmailAccountDao = db.emailAccountDao()

    @Provides
    fun provideEmailDao(db: GalrelinDatabase): EmailDao = db.emailDao()

    @Provides
    fun provideTodoItemDao(db: GalrelinDatabase): TodoItemDao = db.todoItemDao()

    /**
     * GalrelinDatabase declares fifteen DAO getters, and each has exactly one provider here. A DAO
     * added there cannot be injected until a matching provider is added.
     */
    @Provides
    fun provideChatMessageDao(db: GalrelinDatabase): ChatMessageDao = db.chatMessageDao()
}
