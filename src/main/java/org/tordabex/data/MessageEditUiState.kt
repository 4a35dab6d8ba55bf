/*
 * Holds edit UI state: the message under edit, if any, and whether the text window shows.
 */
package org.tordabex.data

data class MessageEditUiState(
    val messagedEdited: Message? = null,
    val showEditTextWindow: Boolean = false
)
