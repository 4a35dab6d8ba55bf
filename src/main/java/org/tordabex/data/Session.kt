/*
 * Holds one session in memory: its title, model, message-history limit settings, messages and
 * optional assistant selection.
 */
package org.tordabex.data

data class Session(
    val sessionID: String,
    var title: String,
    val modelID: String,
    var titleGenerated: Boolean,
    var messageLimitEnabled: Boolean = false,
    var historyMessageLimit: Int = 20,
    var messages: List<Message> = mutableListOf(),
    val isAssistantEnabled: Boolean = false, // 是否启用助手
    val currentAssistantID: String? = null // 当前会话的助手ID
)
