/*
 * Manages a folder tree where a NULL parent_id marks a root folder, with live name-sorted lists of
 * root folders and of one parent's children. Name lookups compare parent_id with IS, so passing
 * null searches the root level, and the Except variant skips the folder being renamed. The two
 * count queries report whether a folder still holds child folders or documents.
 */
package cn.galrelin.app.data.local.dao

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.Query
import androidx.room.Update
import cn.galrelin.app.data.local.entity.DocumentFolderEntity
import kotlinx.coroutines.flow.Flow

@Dao
interface DocumentFolderDao {

    /**
     * parent_id = :x never matches NULL, so root folders need this separate IS NULL query.
     */
    @Query("SELECT * FROM document_folders WHERE parent_id IS NULL ORDER BY name ASC")
    fun getRootFolders(): Flow<List<DocumentFolderEntity>>

    @Query("SELECT * FROM document_folders WHERE parent_id = :parentId ORDER BY name ASC")
    fun getFoldersByParent(parentId: Long): Flow<List<DocumentFolderEntity>>

    @Query("SELECT * FROM document_folders WHERE id = :id")
    suspend fun getById(id: Long): DocumentFolderEntity?

    @Query("SELECT * FROM document_folders WHERE name = :name AND parent_id IS NULL LIMIT 1")
    suspend fun getRootFolderByName(name: String): DocumentFolderEntity?

    @Query("SELECT * FROM document_folders WHERE name = :name AND parent_id IS :parentId LIMIT 1")
    suspend fun getFolderByNameAndParent(name: String, parentId: Long?): DocumentFolderEntity?

    /** 检查 parentId 下 name 是否重复，排除 excludeId 自身（用于重命名场景） */
    @Query("SELECT * FROM document_folders WHERE name = :name AND parent_id IS :parentId AND id != :excludeId LIMIT 1")
    suspend fun getFolderByNameAndParentExcept(name: String, parentId: Long?, excludeId: Long): DocumentFolderEntity?

    @Insert
    suspend fun insert(folder: DocumentFolderEntity): Long

    @Update
    suspend fun update(folder: DocumentFolderEntity)

    @Delete
    suspend fun delete(folder: DocumentFolderEntity)

    /**
     * Counts direct child folders only, not deeper descendants.
     */
    @Query("SELECT COUNT(*) FROM document_folders WHERE parent_id = :parentId")
    suspend fun countByParent(parentId: Long): Int

    /**
     * Reads the documents table and gives the same count as DocumentDao.countByFolder.
     */
    @Query("SELECT COUNT(*) FROM documents WHERE folder_id = :folderId")
    suspend fun countDocumentsByFolder(folderId: Long): Int

    /**
     * Deletes only this folder row; no child folder or document row is matched by this statement.
     */
    @Query("DELETE FROM document_folders WHERE id = :id")
    suspend fun deleteById(id: Long)
}
