/*
 * Holds the assistants list, a session-settings visibility flag and an optional assistant being
 * edited; only assistants has no default.
 */
package org.tordabex.data

data class SettingUiState(
    val showSessionSettings: Boolean = false,
    val assistants: List<Assistant>,
    val currentEditedAssistant: Assistant? = null,
)
