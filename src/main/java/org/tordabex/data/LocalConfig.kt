/*
 * Holds ten settings values as a kotlinx-serializable data class with mutable fields; id defaults
 * to 1, and only token, resumeSessionOnStart, defaultModelID and lastSessionID must be given.
 */
package org.tordabex.data

import kotlinx.serialization.Serializable

@Serializable
data class LocalConfig(
    val id: Int = 1,
    var token: String,
    var resumeSessionOnStart: Boolean,
    var defaultModelID: String,
    var lastSessionID: String?,
    var persistData: Boolean = true,
    var autoGenerateSessionTitle: Boolean = true,
    var historyMessageLimit: Int = 20,
    var isFloatingWindowEnabled: Boolean = true,
    var floatingWindowSize: Int = 70
)
