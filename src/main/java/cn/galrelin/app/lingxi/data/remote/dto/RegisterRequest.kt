/*
 * Serializable registration body holding username, password, pen name, email and code.
 */
package cn.galrelin.app.lingxi.data.remote.dto

import kotlinx.serialization.Serializable

@Serializable
data class RegisterRequest(
    val username: String,
    val password: String,
    val penName: String,
    val email: String,
    val code: String,
)
