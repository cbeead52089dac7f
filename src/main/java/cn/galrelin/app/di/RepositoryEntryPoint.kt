/*
 * Declares accessors that Hilt implements on the singleton component. Code outside injection
 * obtains the entry point with EntryPointAccessors.fromApplication and this interface's class,
 * then calls the accessor for the repository it needs.
 */
package cn.galrelin.app.di

import cn.galrelin.app.data.repository.AssetRepository
import cn.galrelin.app.data.repository.BookRepository
import cn.galrelin.app.data.repository.CategoryRepository
import cn.galrelin.app.data.repository.ChapterRepository
import cn.galrelin.app.data.repository.DocumentRepository
import cn.galrelin.app.data.repository.MindMapRepository
import cn.galrelin.app.data.repository.VolumeRepository
import cn.galrelin.app.data.repository.WikiEntryRepository
import cn.galrelin.app.data.repository.WikiRelationRepository
import dagger.hilt.EntryPoint
import dagger.hilt.InstallIn
import dagger.hilt.components.SingletonComponent

/**
 * Repositories for code that is not injected (import, composables); they are the same singletons
 * the ViewModels receive.
 */
@EntryPoint
@InstallIn(SingletonComponent::class)
interface RepositoryEntryPoint {
    /**
     * Each accessor returns the component's binding for its type, so every type listed here needs
     * a binding in SingletonComponent or the build fails.
     */
    fun bookRepository(): BookRepository
    fun volumeRepository(): VolumeRepository
    fun chapterRepository(): ChapterRepository
    fun mindMapRepository(): MindMapRepository
    fun categoryRepository(): CategoryRepository
    fun assetRepository(): AssetRepository
    fun wikiEntryRepository(): WikiEntryRepository
    fun wikiRelationRepository(): WikiRelationRepository
    fun documentRepository(): DocumentRepository
}
