/*
 * Holds app-wide settings as one Room row in table local_config. The id defaults to 1, so rows
 * built without an explicit id share one key.
 */
package org.tordabex.data

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * Only token, resumeSessionOnStart, defaultModelID and lastSessionID lack defaults, so callers
 * must supply them.
 */
@Entity(tableName = "local_config")
data class DBLocalConfig(
    @PrimaryKey    val id: Int = 1,
                   var token: String,
                   var resumeSessionOnStart: Boolean,
                   var defaultModelID: String,
                   var lastSessionID: String?,
                   var persistData: Boolean = true,
                   var autoGenerateSessionTitle: Boolean = true,
                   var historyMessageLimit: Int = 20,
                   var isFloatingWindowEnabled: Boolean = true,
                   var floatingWindowSize: Int = 70
) {}
