/*
 * Gives one entry point over two DAOs, one for document folders and one for documents, returning
 * their entities unchanged. A null parent or folder id stands for the root level, and the name
 * lookups route that case to the root-only DAO queries instead of passing null on. The Except
 * variants check a name against one level while leaving one row out of the match.
 */
package cn.galrelin.app.data.repository

import cn.galrelin.app.data.local.dao.DocumentDao
import cn.galrelin.app.data.local.dao.DocumentFolderDao
import cn.galrelin.app.data.local.entity.DocumentEntity
import cn.galrelin.app.data.local.entity.DocumentFolderEntity
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.flow.Flow

/**
 * Both DAOs are injected. Folder methods use folderDao and document methods use documentDao,
 * except countDocumentsByFolder.
 */
@Singleton
class DocumentRepository @Inject constructor(
    private val documentDao: DocumentDao,
    private val folderDao: DocumentFolderDao
) {
    // ── 文件夹 ──

    fun getRootFolders(): Flow<List<DocumentFolderEntity>> =
        folderDao.getRootFolders()

    /**
     * Takes a non-null parent id; root-level folders come from getRootFolders instead.
     */
    fun getFoldersByParent(parentId: Long): Flow<List<DocumentFolderEntity>> =
        folderDao.getFoldersByParent(parentId)

    suspend fun getFolderById(id: Long): DocumentFolderEntity? =
        folderDao.getById(id)

    /**
     * The root Except lookup filters this result in memory: with excludeId 7 and a root match
     * whose id is 7, it returns null.
     */
    suspend fun getRootFolderByName(name: String): DocumentFolderEntity? =
        folderDao.getRootFolderByName(name)

    /**
     * A null parentId (the root) goes to getRootFolderByName, which matches parent_id IS NULL.
     */
    suspend fun getFolderByNameAndParent(name: String, parentId: Long?): DocumentFolderEntity? =
        if (parentId == null) folderDao.getRootFolderByName(name)
        else folderDao.getFolderByNameAndParent(name, parentId)

    /**
     * Same inputs as getFolderByNameAndParent plus excludeId, so that one row can be left out of
     * the name match.
     */
    suspend fun getFolderByNameAndParentExcept(name: String, parentId: Long?, excludeId: Long): DocumentFolderEntity? =
        if (parentId == null) folderDao.getRootFolderByName(name)?.takeIf { it.id != excludeId }
        else folderDao.getFolderByNameAndParentExcept(name, parentId, excludeId)

    /**
     * Returns the Long id that the DAO reports for the inserted row.
     */
    suspend fun insertFolder(folder: DocumentFolderEntity): Long =
        folderDao.insert(folder)

    suspend fun updateFolder(folder: DocumentFolderEntity) =
        folderDao.update(folder)

    suspend fun deleteFolder(folder: DocumentFolderEntity) =
        folderDao.delete(folder)

    suspend fun deleteFolderById(id: Long) =
        folderDao.deleteById(id)

    suspend fun countFoldersByParent(parentId: Long): Int =
        folderDao.countByParent(parentId)

    /**
     * Asks the folder DAO, while countByFolder at the end passes a folder id to the document DAO.
     */
    suspend fun countDocumentsByFolder(folderId: Long): Int =
        folderDao.countDocumentsByFolder(folderId)

    // ── 文档 ──

    fun getRootDocuments(): Flow<List<DocumentEntity>> =
        documentDao.getRootDocuments()

    /**
     * Takes a non-null folder id; root-level documents come from getRootDocuments.
     */
    fun getDocumentsByFolder(folderId: Long): Flow<List<DocumentEntity>> =
        documentDao.getDocumentsByFolder(folderId)

    suspend fun getDocumentById(id: Long): DocumentEntity? =
        documentDao.getById(id)

    /**
     * Root-level name lookup, also used by the document Except variant, which drops the match when
     * its id equals excludeId.
     */
    suspend fun getRootDocumentByName(name: String): DocumentEntity? =
        documentDao.getRootDocumentByName(name)

    /**
     * A null folderId (the root) goes to getRootDocumentByName, which matches folder_id IS NULL.
     */
    suspend fun getDocumentByNameAndFolder(name: String, folderId: Long?): DocumentEntity? =
        if (folderId == null) documentDao.getRootDocumentByName(name)
        else documentDao.getDocumentByNameAndFolder(name, folderId)

    /**
     * excludeId works like in the folder variant, so one document row can be left out of the name
     * match.
     */
    suspend fun getDocumentByNameAndFolderExcept(name: String, folderId: Long?, excludeId: Long): DocumentEntity? =
        if (folderId == null) documentDao.getRootDocumentByName(name)?.takeIf { it.id != excludeId }
        else documentDao.getDocumentByNameAndFolderExcept(name, folderId, excludeId)

    suspend fun insert(document: DocumentEntity): Long =
        documentDao.insert(document)

    suspend fun update(document: DocumentEntity) =
        documentDao.update(document)

    suspend fun delete(document: DocumentEntity) =
        documentDao.delete(document)

    suspend fun deleteById(id: Long) =
        documentDao.deleteById(id)

    /**
     * Takes a folder id and deletes through the document DAO.
     */
    suspend fun deleteByFolderId(folderId: Long) =
        documentDao.deleteByFolderId(folderId)

    suspend fun countByFolder(folderId: Long): Int =
        documentDao.countByFolder(folderId)
}
