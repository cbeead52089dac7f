/*
 * Serializable request body that carries one email address for a send-code call.
 */
package cn.galrelin.app.lingxi.data.remote.dto

import kotlinx.serialization.Serializable

@Serializable
data class SendCodeRequest(
    val email: String
)
