/*
 * Room entity for one chat message row, tied to its owning session row through sessionID.
 */
package org.tordabex.data

import androidx.room.Entity
import androidx.room.ForeignKey
import androidx.room.PrimaryKey

/**
 * Deleting a sessions row also deletes that session's messages through CASCADE.
 */
@Entity(tableName = "messages",
    foreignKeys = [ ForeignKey(entity = DBSession::class, parentColumns = ["sessionID"], childColumns = ["sessionID"], onDelete = ForeignKey.CASCADE) ]
)
data class DBMessage(
    @PrimaryKey val messageID: String,
                val text: String,
                val role: String,
                val sessionID: String,
) {}
