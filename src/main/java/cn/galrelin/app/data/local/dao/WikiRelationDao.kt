/*
 * Stores directed links between two wiki entries, each also tagged with a book_id. Live flows list
 * a book's relations or an entry's outgoing, incoming or combined relations. getEntryBookId reads
 * an entry's book_id straight from wiki_entries and returns null for an unknown entry.
 */
package cn.galrelin.app.data.local.dao

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.Query
import androidx.room.Update
import cn.galrelin.app.data.local.entity.WikiRelationEntity
import kotlinx.coroutines.flow.Flow

@Dao
interface WikiRelationDao {
    @Query("SELECT * FROM wiki_relations WHERE book_id = :bookId")
    fun getByBook(bookId: Long): Flow<List<WikiRelationEntity>>

    /**
     * Runs exactly the same query as getByBook.
     */
    @Query("SELECT * FROM wiki_relations WHERE book_id = :bookId")
    fun getRelationsByBookId(bookId: Long): Flow<List<WikiRelationEntity>>

    @Query("SELECT * FROM wiki_relations WHERE from_entry_id = :entryId")
    fun getFromByEntry(entryId: Long): Flow<List<WikiRelationEntity>>

    @Query("SELECT * FROM wiki_relations WHERE to_entry_id = :entryId")
    fun getToByEntry(entryId: Long): Flow<List<WikiRelationEntity>>

    /**
     * Matches relations with the entry on either side; a relation from an entry to itself appears
     * once.
     */
    @Query("SELECT * FROM wiki_relations WHERE from_entry_id = :entryId OR to_entry_id = :entryId")
    fun getByEntry(entryId: Long): Flow<List<WikiRelationEntity>>

    @Query("SELECT * FROM wiki_relations WHERE id = :id")
    suspend fun getById(id: Long): WikiRelationEntity?

    /**
     * The book a relation belongs to is the book of its entries.
     */
    @Query("SELECT book_id FROM wiki_entries WHERE id = :entryId")
    suspend fun getEntryBookId(entryId: Long): Long?

    @Insert
    suspend fun insert(relation: WikiRelationEntity): Long

    @Update
    suspend fun update(relation: WikiRelationEntity)

    @Delete
    suspend fun delete(relation: WikiRelationEntity)

    /**
     * Removes every relation of the book in one statement.
     */
    @Query("DELETE FROM wiki_relations WHERE book_id = :bookId")
    suspend fun deleteByBookId(bookId: Long)

    /**
     * Deletes the links in both directions; for entryId 5 and otherId 9, both 5→9 and 9→5 go.
     */
    @Query("DELETE FROM wiki_relations WHERE (from_entry_id = :entryId AND to_entry_id = :otherId) OR (from_entry_id = :otherId AND to_entry_id = :entryId)")
    suspend fun deleteRelationBetween(entryId: Long, otherId: Long)
}
