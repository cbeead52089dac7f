/*
 * Serializable request carrying an email and an optional code that defaults to null.
 */
package cn.galrelin.app.lingxi.data.remote.dto

import kotlinx.serialization.Serializable

@Serializable
data class BindEmailRequest(
    val email: String,
    val code: String? = null
)
