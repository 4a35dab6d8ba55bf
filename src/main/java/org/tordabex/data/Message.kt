/*
 * Holds a serializable chat message within a session; the id defaults to a fresh random UUID
 * string, while text and both flags stay mutable.
 */
package org.tordabex.data

import kotlinx.serialization.Serializable
import kotlin.uuid.ExperimentalUuidApi
import kotlin.uuid.Uuid

@OptIn(ExperimentalUuidApi::class)
@Serializable
data class Message(
    val id: String = Uuid.random().toString(),
    val role: Role,
    var text: String,
    val sessionID: String,
    var isWaiting: Boolean = false,
    var isPinned: Boolean = false
)
