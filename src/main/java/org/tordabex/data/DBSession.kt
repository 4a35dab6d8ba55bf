/*
 * Room entity for a chat session row, keyed by sessionID and referenced by messages rows.
 */
package org.tordabex.data

import androidx.room.Entity
import androidx.room.Index
import androidx.room.PrimaryKey

/**
 * This is a single composite index, so lookups that filter on modelID first can use it.
 */
@Entity(tableName = "sessions",
        indices = [ Index(value = ["modelID", "sessionID", "currentAssistantID"]) ]
)
data class DBSession @JvmOverloads constructor(
    @PrimaryKey val sessionID: String,
             var title: String,
             val modelID: String,
             var titleGenerated: Boolean,
             var isAssistantEnabled: Boolean = false,
             var historyMessageLimit: Int = 20,

             val currentAssistantID: String? = null,
             var messageLimitEnabled: Boolean = false,
)
