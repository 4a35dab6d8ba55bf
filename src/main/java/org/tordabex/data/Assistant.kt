/*
 * Serializable assistant record: identity, name, description, prompt text and a mutable list of
 * memories.
 */
package org.tordabex.data

import kotlinx.serialization.Serializable

@Serializable
data class Assistant(
    val id: String,
    val name: String,
    val description: String,
    val prompt: String,
    val memories: MutableList<Memory> = mutableListOf()
)
