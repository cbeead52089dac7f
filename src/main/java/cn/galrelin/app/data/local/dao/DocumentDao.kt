/*
 * Handles document rows that sit either at the root (folder_id NULL) or inside a folder. Live
 * lists of all documents, root documents and one folder's documents are sorted by name. The name
 * lookups compare folder_id with IS, so a null folderId searches the root; the Except variant
 * ignores the row being renamed. The delete queries remove one row or all of a folder's direct
 * documents.
 */
package cn.galrelin.app.data.local.dao

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.Query
import androidx.room.Update
import cn.galrelin.app.data.local.entity.DocumentEntity
import kotlinx.coroutines.flow.Flow

@Dao
interface DocumentDao {

    @Query("SELECT * FROM documents ORDER BY name ASC")
    fun getAllDocuments(): Flow<List<DocumentEntity>>

    /**
     * folder_id = :x never matches NULL, so root documents need their own IS NULL query.
     */
    @Query("SELECT * FROM documents WHERE folder_id IS NULL ORDER BY name ASC")
    fun getRootDocuments(): Flow<List<DocumentEntity>>

    @Query("SELECT * FROM documents WHERE folder_id = :folderId ORDER BY name ASC")
    fun getDocumentsByFolder(folderId: Long): Flow<List<DocumentEntity>>

    @Query("SELECT * FROM documents WHERE id = :id")
    suspend fun getById(id: Long): DocumentEntity?

    @Query("SELECT * FROM documents WHERE name = :name AND folder_id IS NULL LIMIT 1")
    suspend fun getRootDocumentByName(name: String): DocumentEntity?

    @Query("SELECT * FROM documents WHERE name = :name AND folder_id IS :folderId LIMIT 1")
    suspend fun getDocumentByNameAndFolder(name: String, folderId: Long?): DocumentEntity?

    /** 检查 folderId 目录下 name 是否重复，排除 excludeId 自身（用于重命名场景） */
    @Query("SELECT * FROM documents WHERE name = :name AND folder_id IS :folderId AND id != :excludeId LIMIT 1")
    suspend fun getDocumentByNameAndFolderExcept(name: String, folderId: Long?, excludeId: Long): DocumentEntity?

    @Insert
    suspend fun insert(document: DocumentEntity): Long

    @Update
    suspend fun update(document: DocumentEntity)

    @Delete
    suspend fun delete(document: DocumentEntity)

    /**
     * Counts only documents placed directly in folderId, not those in its subfolders.
     */
    @Query("SELECT COUNT(*) FROM documents WHERE folder_id = :folderId")
    suspend fun countByFolder(folderId: Long): Int

    /**
     * Matches only rows whose folder_id equals folderId; documents inside that folder's subfolders
     * carry another folder_id and stay.
     */
    @Query("DELETE FROM documents WHERE folder_id = :folderId")
    suspend fun deleteByFolderId(folderId: Long)

    @Query("DELETE FROM documents WHERE id = :id")
    suspend fun deleteById(id: Long)
}
