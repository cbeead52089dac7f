/*
 * Holds the profile fields that LingxiAuthStore rebuilds for userFlow.
 */
package cn.galrelin.app.lingxi.data.local

data class LingxiUser(
    val userId: Long,
    val username: String,
    val penName: String,
    val email: String? = null,
)
