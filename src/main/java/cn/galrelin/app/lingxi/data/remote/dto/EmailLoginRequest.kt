/*
 * Serializable body holding an email and a code, both non-null strings.
 */
package cn.galrelin.app.lingxi.data.remote.dto

import kotlinx.serialization.Serializable

@Serializable
data class EmailLoginRequest(
    val email: String,
    val code: String,
)
