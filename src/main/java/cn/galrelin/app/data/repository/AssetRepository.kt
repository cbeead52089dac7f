/*
 * Wraps the asset DAO as an injected singleton, turning each AssetEntity it returns into an Asset
 * and each Asset it receives into an AssetEntity. Reads come as a live Flow, a one-shot list, or
 * single lookups that give null when the DAO does; writes pass straight through.
 */
package cn.galrelin.app.data.repository

import cn.galrelin.app.data.local.dao.AssetDao
import cn.galrelin.app.data.local.entity.AssetEntity
import cn.galrelin.app.data.model.Asset

import javax.inject.Inject
import javax.inject.Singleton

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map

@Singleton
class AssetRepository @Inject constructor(
    private val assetDao: AssetDao
) {
    /**
     * Converts every list the DAO flow emits, so subscribers get a freshly mapped list on each
     * emission.
     */
    fun getByBook(bookId: Long): Flow<List<Asset>> =
        assetDao.getByBook(bookId).map { list -> list.map { it.toAsset() } }

    suspend fun getByBookSync(bookId: Long): List<Asset> =
        assetDao.getByBookSync(bookId).map { it.toAsset() }

    suspend fun getById(id: Long): Asset? =
        assetDao.getById(id)?.toAsset()

    suspend fun getByFileName(fileName: String, bookId: Long): Asset? =
        assetDao.getByFileName(fileName, bookId)?.toAsset()

    suspend fun insert(asset: Asset): Long =
        assetDao.insert(asset.toEntity())

    suspend fun delete(asset: Asset) =
        assetDao.delete(asset.toEntity())

    suspend fun deleteById(assetId: Long) =
        assetDao.deleteById(assetId)

    /**
     * Both mappers copy the same eight fields, so a field added to one must be added to the other
     * to survive a round trip.
     */
    private fun Asset.toEntity() = AssetEntity(
        id = id, bookId = bookId, fileName = fileName,
        originalName = originalName, filePath = filePath,
        fileSize = fileSize, mimeType = mimeType,
        createdAt = createdAt
    )

    private fun AssetEntity.toAsset() = Asset(
        id = id, bookId = bookId, fileName = fileName,
        originalName = originalName, filePath = filePath,
        fileSize = fileSize, mimeType = mimeType,
        createdAt = createdAt
    )
}
