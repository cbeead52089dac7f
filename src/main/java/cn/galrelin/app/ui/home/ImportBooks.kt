/*
 * Imports data from a URI through ImportService, getting each repository it needs from a Hilt
 * entry point, then reports the outcome to the user with a toast.
 */
package cn.galrelin.app.ui.home

import android.content.Context
import android.net.Uri
import android.widget.Toast

import cn.galrelin.app.di.RepositoryEntryPoint
import cn.galrelin.app.domain.service.import_.ImportService

import dagger.hilt.android.EntryPointAccessors

internal suspend fun importBooks(context: Context, uri: Uri) {
    try {
        // The entry point and the import get the application context rather than the caller's,
        // which may be shorter-lived.
        val appCtx = context.applicationContext
        val ep = EntryPointAccessors.fromApplication(appCtx, RepositoryEntryPoint::class.java)
        ImportService.importFromUri(
            context = appCtx,
            uri = uri,
            bookRepository = ep.bookRepository(),
            volumeRepository = ep.volumeRepository(),
            chapterRepository = ep.chapterRepository(),
            mindMapRepository = ep.mindMapRepository(),
            categoryRepository = ep.categoryRepository(),
            assetRepository = ep.assetRepository(),
            wikiEntryRepository = ep.wikiEntryRepository(),
            wikiRelationRepository = ep.wikiRelationRepository(),
        )
        Toast.makeText(context, "导入成功", Toast.LENGTH_SHORT).show()
    } catch (e: Exception) {
        // Any exception from the lookup or the import is shown here with its message, which can be
        // null.
        Toast.makeText(context, "导入失败: ${e.message}", Toast.LENGTH_LONG).show()
    }
}
