/*
 * Holds one serializable memory entry: an identifier paired with its text.
 */
package org.tordabex.data

import kotlinx.serialization.Serializable

@Serializable
data class Memory(
    val id: String,
    val memory: String
)
