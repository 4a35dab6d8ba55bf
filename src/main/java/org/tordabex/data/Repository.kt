/*
 * Converts sessions and local settings between the in-app types and their DB counterparts, one
 * named argument per field, so saving and loading mirror each other.
 */
package org.tordabex.data

/**
 * Builds the stored form of a session; a field added to Session must be listed here and in
 * toSession, or it will not survive a save and reload.
 */
fun Session.toDBSession(): DBSession = DBSession(
    sessionID = sessionID,
    title = title,
    modelID = modelID,
    titleGenerated = titleGenerated,
    isAssistantEnabled = isAssistantEnabled,
    currentAssistantID = currentAssistantID,
    historyMessageLimit = historyMessageLimit,
    messageLimitEnabled = messageLimitEnabled,
)


/**
 * Inverse of toDBSession, passing the same eight fields back by name.
 */
fun DBSession.toSession(): Session {
    return Session(
        sessionID = sessionID,
        title = title,
        modelID = modelID,
        titleGenerated = titleGenerated,
        isAssistantEnabled = isAssistantEnabled,
        currentAssistantID = currentAssistantID,
        historyMessageLimit = historyMessageLimit,
        messageLimitEnabled = messageLimitEnabled,
    )
}

/**
 * Copies all ten settings fields by name, token included, without changing any value.
 */
fun LocalConfig.toDBLocalConfig(): DBLocalConfig = DBLocalConfig(
    id = id,
    token = token,
    resumeSessionOnStart = resumeSessionOnStart,
    defaultModelID = defaultModelID,
    lastSessionID = lastSessionID,
    persistData = persistData,
    autoGenerateSessionTitle = autoGenerateSessionTitle,
    historyMessageLimit = historyMessageLimit,
    isFloatingWindowEnabled = isFloatingWindowEnabled,
    floatingWindowSize = floatingWindowSize,
)


/**
 * Inverse of toDBLocalConfig; both mappers must list the same fields for settings to come back as
 * saved.
 */
fun DBLocalConfig.toLocalConfig(): LocalConfig {
    return LocalConfig(
        id = id,
        token = token,
        resumeSessionOnStart = resumeSessionOnStart,
        defaultModelID = defaultModelID,
        lastSessionID = lastSessionID,
        persistData = persistData,
        autoGenerateSessionTitle = autoGenerateSessionTitle,
        historyMessageLimit = historyMessageLimit,
        isFloatingWindowEnabled = isFloatingWindowEnabled,
        floatingWindowSize = floatingWindowSize,
    )
}
