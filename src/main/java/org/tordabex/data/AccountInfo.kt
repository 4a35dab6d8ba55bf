/*
 * A serializable account snapshot in which every field has a default, so decoding tolerates absent
 * keys.
 */
package org.tordabex.data

import kotlinx.serialization.Serializable

@Serializable
data class AccountInfo(
    val email: String = "",
    val username: String = "",
    val tokenRemaining: Float = 0f,
    val updateTime: Int = 0,
    var haveCheckin: Boolean = false,
    val userClass: Int = 1,
    val inviteCode: String? = null
)
