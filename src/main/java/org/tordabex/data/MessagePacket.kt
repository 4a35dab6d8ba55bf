/*
 * Pairs a plain role string with mutable content as a serializable packet.
 */
package org.tordabex.data

import kotlinx.serialization.Serializable

@Serializable
data class MessagePacket(
    val role: String,
    var content: String
)
