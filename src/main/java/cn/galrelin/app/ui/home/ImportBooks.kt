package cn.galrelin.app.ui.home

import android.content.Context
import android.net.Uri
import android.widget.Toast

import cn.galrelin.app.di.RepositoryEntryPoint
import cn.galrelin.app.domain.service.import_.ImportService

import dagger.hilt.android.EntryPointAccessors

/**
 * Any exception from the repository lookup or the import is caught and shown as a long toast with
 * its message.
 */
internal suspend fun importBooks(context: Context, uri: Uri) {
    try {
        val appCtx = context.applicationContext
        // The entry point comes from the application, so the application context is used here and
        // for the import.
        val ep = EntryPointAccessors.fromApplication(appCtx, RepositoryEntryPoint::class.java)
        ImportService.importFromUri(
            context = appCtx,
            uri = uri,
            bookRepo = ep.bookRepository(),
            volumeRepo = ep.volumeRepository(),
            chapterRepo = ep.chapterRepository(),
            mindMapRepo = ep.mindMapRepository(),
            categoryRepo = ep.categoryRepository(),
            assetRepo = ep.assetRepository(),
            wikiRepo = ep.wikiEntryRepository(),
            wikiRelationRepo = ep.wikiRelationRepository(),
        )
        Toast.makeText(context, "导入成功", Toast.LENGTH_SHORT).show()
    } catch (e: Exception) {
        Toast.makeText(context, "导入失败: ${e.message}", Toast.LENGTH_LONG).show()
    }
}
