/*
 * Implements DBRepository over a session DAO and a local-config DAO, converting between domain
 * objects and their stored rows. Reads attach each session's messages by session ID, and updates
 * compare the incoming message list with the stored rows. On construction it starts a coroutine
 * that scans the messages of every stored session and deletes any whose session ID is not among
 * the stored session IDs.
 */
package org.tordabex.data

import coroutine.runCoroutine

class RoomDBRepository(private val sessionDAO: SessionDAO, private val localConfigDAO: LocalConfigDAO) : DBRepository() {
    init {
        // Remove messages that no longer belong to a stored session
        runCoroutine {
            val messageIDs =
                sessionDAO.getSessions().map { session -> session.sessionID }
            val messages =
                sessionDAO.getSessions().map { session ->
                    sessionDAO.getMessagesBySessionID(session.sessionID)
                }.flatten()
            val orphanMessageIDs =
                messages.filter {
                    it.sessionID !in messageIDs
                }

            orphanMessageIDs.forEach { message ->
                sessionDAO.deleteMessageByMessageID(message.messageID)
            }

        }
    }
    override suspend fun getSessions(): List<Session> {
        return sessionDAO.getSessions().map { sessionEntity ->
            val session = sessionEntity.toSession()
            // Stored role strings map back to roles; any value other than "assistant" or "user"
            // becomes Role.System.
            val messages = sessionDAO.getMessagesBySessionID(sessionEntity.sessionID).map { messageEntity ->
                val role = when (messageEntity.role) {
                    "assistant" -> Role.Assistant
                    "user" -> Role.User
                    else -> Role.System
                }

                Message(messageEntity.messageID, role, messageEntity.text, messageEntity.sessionID)
            }

            // The session built from the row is copied with these messages as a mutable list in
            // place of its own.
            session.copy(messages = messages.toMutableList())
        }
    }

    override suspend fun addSession(session: Session) {
        sessionDAO.insertSession(session.toDBSession())
    }

    override suspend fun getLocalConfig(): LocalConfig {
        val localConfig = localConfigDAO.getLocalConfig()

        return if (localConfig != null)
            localConfig.toLocalConfig()
        else {
            // When no config row is stored yet, a default config is returned instead of null.
            LocalConfig(0, "", false, "gpt-4o-mini", null)
        }
    }

    override suspend fun updateLocalConfig(localConfig: LocalConfig) {
        localConfigDAO.updateLocalConfig(localConfig.toDBLocalConfig())
    }

    override suspend fun deleteSessionBySessionID(sessionID: String) {
        // The session row goes first, then every message stored under that session ID.
        sessionDAO.deleteSessionBySessionID(sessionID)

        sessionDAO.deleteMessagesBySessionID(sessionID)
    }

    override suspend fun updateSession(session: Session) {
        println("update session ${session.sessionID}")
        sessionDAO.updateSession(session.toDBSession())

        val oldMessageList = sessionDAO.getMessagesBySessionID(session.sessionID)

        val oldMessages = oldMessageList.associateBy { it.messageID }

        val newMessageIDs = mutableSetOf<String>()

        // Only messages that have no stored row or differ from it are written through
        // updateMessage.
        session.messages.forEach { message ->
            val dbMessage = DBMessage(message.id, message.text, message.role.id, session.sessionID)
            val oldMessage = oldMessages[message.id]

            if (oldMessage == null || oldMessage != dbMessage)
                sessionDAO.updateMessage(dbMessage)

            newMessageIDs.add(message.id)
        }

        println(newMessageIDs)

        // For stored a, b, c and incoming a, b', d, rows b' and d are written and c is deleted
        // here.
        val deletedMessages = oldMessageList.filter { it.messageID !in newMessageIDs }

        deletedMessages.forEach { message ->
            sessionDAO.deleteMessageByMessageID(message.messageID)
        }

    }

    override suspend fun deleteMessage(message: Message) {
        sessionDAO.deleteMessageByMessageID(message.id)
    }

    override suspend fun insertMessage(message: Message) {
        // The role is stored by its id.
        sessionDAO.insertMessage(DBMessage(message.id, message.text, message.role.id, message.sessionID))

        println("插入消息 ${message.id}")
    }
}
