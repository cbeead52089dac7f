package cn.galrelin.app.data.local.entity

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.Index
import androidx.room.PrimaryKey

/**
 * The unique account lets EmailAccountDao.insert (REPLACE) overwrite a re-added address instead
 * of storing it twice.
 */
@Entity(tableName = "email_accounts", indices = [Index(value = ["account"], unique = true)])
data class EmailAccountEntity(
    @PrimaryKey(autoGenerate = true) val id: Long = 0,
    @ColumnInfo(name = "provider_id") val providerId: String,
    val account: String,
    @ColumnInfo(name = "auth_code") val authCode: String,
    @ColumnInfo(name = "sender_name") val senderName: String = "",
    @ColumnInfo(name = "is_active") val isActive: Boolean = false,
    @ColumnInfo(name = "created_at") val createdAt: Long = System.currentTimeMillis()
)
