/*
 * Implements SessionDAO on a RoomDatabase, reading and writing DBSession and DBMessage rows with
 * fixed SQL. Inserts and updates go through adapters held as fields. Each adapter pairs a SQL
 * string with a bind method that fills its placeholders from an entity's fields. Reads and deletes
 * build a statement inline and close it in a finally block. Every public method is a suspend
 * function whose work runs in a lambda passed to s_2.U along with the database and two flags, and
 * booleans are stored as 1 or 0 and read back with a nonzero check.
 */
package org.tordabex.data

import K3.s_2
import androidx.room.EntityDeleteOrUpdateAdapter
import androidx.room.EntityInsertAdapter
import androidx.room.EntityUpsertAdapter
import androidx.room.RoomDatabase
import kotlin.reflect.KClass

/**
 * The same database is handed to every s_2.U call; apart from it the class keeps only the four
 * adapters as state.
 */
public class SessionDAO_Impl(
    private val __db: RoomDatabase,
) : SessionDAO {
    /**
     * Bind order must match the column list in the query: placeholders 1 to 8 take sessionID,
     * title, modelID, titleGenerated, isAssistantEnabled, historyMessageLimit, currentAssistantID,
     * messageLimitEnabled. OR ABORT makes a row that breaks a constraint fail the statement
     * instead of replacing the stored row.
     */
    private val __insertAdapterOfDBSession: EntityInsertAdapter<DBSession> = object : EntityInsertAdapter<DBSession>() {
        protected override fun createQuery(): String =
            "INSERT OR ABORT INTO `DBSession` (`sessionID`,`title`,`modelID`,`titleGenerated`,`isAssistantEnabled`,`historyMessageLimit`,`currentAssistantID`,`messageLimitEnabled`) VALUES (?,?,?,?,?,?,?,?)"

        protected override fun bind(statement: Y1.c_2, entity: DBSession) {
            statement.i(1, entity.sessionID)
            statement.i(2, entity.title)
            statement.i(3, entity.modelID)
            // Booleans become 1 or 0 and are widened to Long, so titleGenerated = true stores 1 at
            // placeholder 4.
            val _tmp: Int = if (entity.titleGenerated) 1 else 0
            statement.g(_tmp.toLong(), 4)
            val _tmp_1: Int = if (entity.isAssistantEnabled) 1 else 0
            statement.g(_tmp_1.toLong(), 5)
            // The Int limit is widened to Long, so a limit of 20 binds as 20L.
            statement.g(entity.historyMessageLimit.toLong(), 6)
            val _tmpCurrentAssistantID: String? = entity.currentAssistantID
            // A null assistant ID takes a different call on placeholder 7 than a present one, so
            // the column can hold NULL, and getSessions maps that back to null.
            if (_tmpCurrentAssistantID == null) {
                statement.e(7)
            } else {
                statement.i(7, _tmpCurrentAssistantID)
            }
            val _tmp_2: Int = if (entity.messageLimitEnabled) 1 else 0
            statement.g(_tmp_2.toLong(), 8)
        }
    }

    /**
     * Placeholders 1 to 4 follow the column list messageID, text, role, sessionID; as with
     * sessions, OR ABORT fails on a constraint conflict rather than overwriting.
     */
    private val __insertAdapterOfDBMessage: EntityInsertAdapter<DBMessage> = object : EntityInsertAdapter<DBMessage>() {
        protected override fun createQuery(): String =
            "INSERT OR ABORT INTO `DBMessage` (`messageID`,`text`,`role`,`sessionID`) VALUES (?,?,?,?)"

        protected override fun bind(statement: Y1.c_2, entity: DBMessage) {
            statement.i(1, entity.messageID)
            statement.i(2, entity.text)
            statement.i(3, entity.role)
            statement.i(4, entity.sessionID)
        }
    }

    /**
     * Room's upsert adapter tries the plain INSERT below first and, on a uniqueness conflict, runs
     * the UPDATE instead.
     */
    private val __upsertAdapterOfDBSession: EntityUpsertAdapter<DBSession> = EntityUpsertAdapter<DBSession>(object : EntityInsertAdapter<DBSession>() {
        protected override fun createQuery(): String =
            "INSERT INTO `DBSession` (`sessionID`,`title`,`modelID`,`titleGenerated`,`isAssistantEnabled`,`historyMessageLimit`,`currentAssistantID`,`messageLimitEnabled`) VALUES (?,?,?,?,?,?,?,?)"

        protected override fun bind(statement: Y1.c_2, entity: DBSession) {
            statement.i(1, entity.sessionID)
            statement.i(2, entity.title)
            statement.i(3, entity.modelID)
            val _tmp: Int = if (entity.titleGenerated) 1 else 0
            statement.g(_tmp.toLong(), 4)
            val _tmp_1: Int = if (entity.isAssistantEnabled) 1 else 0
            statement.g(_tmp_1.toLong(), 5)
            statement.g(entity.historyMessageLimit.toLong(), 6)
            val _tmpCurrentAssistantID: String? = entity.currentAssistantID
            if (_tmpCurrentAssistantID == null) {
                statement.e(7)
            } else {
                statement.i(7, _tmpCurrentAssistantID)
            }
            val _tmp_2: Int = if (entity.messageLimitEnabled) 1 else 0
            statement.g(_tmp_2.toLong(), 8)
        }
    }, object : EntityDeleteOrUpdateAdapter<DBSession>() {
        // sessionID is written back to itself and also serves as the WHERE key, so an update
        // rewrites every column of the matching row but keeps its ID.
        protected override fun createQuery(): String =
            "UPDATE `DBSession` SET `sessionID` = ?,`title` = ?,`modelID` = ?,`titleGenerated` = ?,`isAssistantEnabled` = ?,`historyMessageLimit` = ?,`currentAssistantID` = ?,`messageLimitEnabled` = ? WHERE `sessionID` = ?"

        protected override fun bind(statement: Y1.c_2, entity: DBSession) {
            statement.i(1, entity.sessionID)
            statement.i(2, entity.title)
            statement.i(3, entity.modelID)
            val _tmp: Int = if (entity.titleGenerated) 1 else 0
            statement.g(_tmp.toLong(), 4)
            val _tmp_1: Int = if (entity.isAssistantEnabled) 1 else 0
            statement.g(_tmp_1.toLong(), 5)
            statement.g(entity.historyMessageLimit.toLong(), 6)
            val _tmpCurrentAssistantID: String? = entity.currentAssistantID
            if (_tmpCurrentAssistantID == null) {
                statement.e(7)
            } else {
                statement.i(7, _tmpCurrentAssistantID)
            }
            val _tmp_2: Int = if (entity.messageLimitEnabled) 1 else 0
            statement.g(_tmp_2.toLong(), 8)
            // Placeholder 9 is the WHERE key and reuses the same sessionID bound at placeholder 1.
            statement.i(9, entity.sessionID)
        }
    })

    /**
     * Same insert-then-update pairing as the session upsert, keyed by messageID; the UPDATE also
     * rewrites sessionID, so it can move a message to another session.
     */
    private val __upsertAdapterOfDBMessage: EntityUpsertAdapter<DBMessage> = EntityUpsertAdapter<DBMessage>(object : EntityInsertAdapter<DBMessage>() {
        protected override fun createQuery(): String =
            "INSERT INTO `DBMessage` (`messageID`,`text`,`role`,`sessionID`) VALUES (?,?,?,?)"

        protected override fun bind(statement: Y1.c_2, entity: DBMessage) {
            statement.i(1, entity.messageID)
            statement.i(2, entity.text)
            statement.i(3, entity.role)
            statement.i(4, entity.sessionID)
        }
    }, object : EntityDeleteOrUpdateAdapter<DBMessage>() {
        protected override fun createQuery(): String =
            "UPDATE `DBMessage` SET `messageID` = ?,`text` = ?,`role` = ?,`sessionID` = ? WHERE `messageID` = ?"

        protected override fun bind(statement: Y1.c_2, entity: DBMessage) {
            statement.i(1, entity.messageID)
            statement.i(2, entity.text)
            statement.i(3, entity.role)
            statement.i(4, entity.sessionID)
            // messageID is bound both as the new value and as the WHERE key, so the message keeps
            // its ID.
            statement.i(5, entity.messageID)
        }
    })

    /**
     * Uses the OR ABORT insert, so a conflicting row makes this call fail instead of overwriting;
     * updateSession is the path that replaces.
     */
    public override suspend fun insertSession(session: DBSession): Unit = s_2.U(__db, false, true) { _connection ->
        __insertAdapterOfDBSession.insert(_connection, session)
    }

    public override suspend fun insertMessage(message: DBMessage): Unit = s_2.U(__db, false, true) { _connection ->
        __insertAdapterOfDBMessage.insert(_connection, message)
    }

    /**
     * Inserts the whole list through the same OR ABORT adapter used by insertMessage.
     */
    public override suspend fun insertMessages(messages: List<DBMessage>): Unit = s_2.U(__db, false, true) { _connection ->
        __insertAdapterOfDBMessage.insert(_connection, messages)
    }

    /**
     * Returns every message whose sessionID equals the argument, or an empty list when none match;
     * the query has no ORDER BY, so it sets no order on the messages.
     */
    public override suspend fun getMessagesBySessionID(sessionID: String): List<DBMessage> {
        val _sql: String = "SELECT * FROM DBMessage WHERE sessionID = (?)"
        return s_2.U(__db, true, false) { _connection ->
            val _stmt: Y1.c_2 = _connection.c(_sql)
            try {
                _stmt.i(1, sessionID)
                // The four column indices are computed once, before the row loop, and reused for
                // each row.
                val _columnIndexOfMessageID: Int = a.b_2.y(_stmt, "messageID")
                val _columnIndexOfText: Int = a.b_2.y(_stmt, "text")
                val _columnIndexOfRole: Int = a.b_2.y(_stmt, "role")
                val _columnIndexOfSessionID: Int = a.b_2.y(_stmt, "sessionID")
                val _result: MutableList<DBMessage> = mutableListOf()
                // Each loop pass builds one DBMessage from four text columns, in constructor order
                // messageID, text, role, sessionID.
                while (_stmt.k()) {
                    val _tmpMessageID: String = _stmt.h(_columnIndexOfMessageID)
                    val _tmpText: String = _stmt.h(_columnIndexOfText)
                    val _tmpRole: String = _stmt.h(_columnIndexOfRole)
                    val _tmpSessionID: String = _stmt.h(_columnIndexOfSessionID)
                    _result.add(DBMessage(_tmpMessageID, _tmpText, _tmpRole, _tmpSessionID))
                }
                _result
            } finally {
                _stmt.close()
            }
        }
    }

    /**
     * Loads every stored session with no filter or ORDER BY, and an empty table gives an empty
     * list. Messages are not loaded here; they come from getMessagesBySessionID.
     */
    public override suspend fun getSessions(): List<DBSession> {
        val _sql: String = "SELECT * FROM DBSession"
        return s_2.U(__db, true, true) { _connection ->
            val _stmt: Y1.c_2 = _connection.c(_sql)
            try {
                val _columnIndexOfSessionID: Int = a.b_2.y(_stmt, "sessionID")
                val _columnIndexOfTitle: Int = a.b_2.y(_stmt, "title")
                val _columnIndexOfModelID: Int = a.b_2.y(_stmt, "modelID")
                val _columnIndexOfTitleGenerated: Int = a.b_2.y(_stmt, "titleGenerated")
                val _columnIndexOfIsAssistantEnabled: Int = a.b_2.y(_stmt, "isAssistantEnabled")
                val _columnIndexOfHistoryMessageLimit: Int = a.b_2.y(_stmt, "historyMessageLimit")
                val _columnIndexOfCurrentAssistantID: Int = a.b_2.y(_stmt, "currentAssistantID")
                val _columnIndexOfMessageLimitEnabled: Int = a.b_2.y(_stmt, "messageLimitEnabled")
                val _result: MutableList<DBSession> = mutableListOf()
                while (_stmt.k()) {
                    val _tmpSessionID: String = _stmt.h(_columnIndexOfSessionID)
                    val _tmpTitle: String = _stmt.h(_columnIndexOfTitle)
                    val _tmpModelID: String = _stmt.h(_columnIndexOfModelID)
                    // Any nonzero stored value reads as true, so the 1 and 0 written by the
                    // adapters map back to true and false.
                    val _tmpTitleGenerated: Boolean = _stmt.getLong(_columnIndexOfTitleGenerated).toInt() != 0
                    val _tmpIsAssistantEnabled: Boolean = _stmt.getLong(_columnIndexOfIsAssistantEnabled).toInt() != 0
                    // The limit comes back as Long and is narrowed with toInt(); a value that was
                    // written from an Int, such as 20, returns unchanged.
                    val _tmpHistoryMessageLimit: Int = _stmt.getLong(_columnIndexOfHistoryMessageLimit).toInt()
                    // isNull is checked first so that a NULL currentAssistantID becomes Kotlin
                    // null instead of being read as text.
                    val _tmpCurrentAssistantID: String? = if (_stmt.isNull(_columnIndexOfCurrentAssistantID)) null else _stmt.h(_columnIndexOfCurrentAssistantID)
                    val _tmpMessageLimitEnabled: Boolean = _stmt.getLong(_columnIndexOfMessageLimitEnabled).toInt() != 0
                    // The argument order here is sessionID, title, modelID, titleGenerated,
                    // isAssistantEnabled, historyMessageLimit, currentAssistantID,
                    // messageLimitEnabled. This differs from Session's field order, so the
                    // positions must be kept in step with DBSession's constructor.
                    _result.add(DBSession(_tmpSessionID, _tmpTitle, _tmpModelID, _tmpTitleGenerated, _tmpIsAssistantEnabled, _tmpHistoryMessageLimit, _tmpCurrentAssistantID, _tmpMessageLimitEnabled))
                }
                _result
            } finally {
                _stmt.close()
            }
        }
    }

    /**
     * Goes through the upsert adapter rather than a bare UPDATE, so a session whose sessionID is
     * not stored yet gets inserted instead of ignored.
     */
    public override suspend fun updateSession(session: DBSession): Unit = s_2.U(__db, false, true) { _connection ->
        __upsertAdapterOfDBSession.upsert(_connection, session)
    }

    /**
     * Same upsert path as updateSession, keyed by messageID.
     */
    public override suspend fun updateMessage(message: DBMessage): Unit = s_2.U(__db, false, true) { _connection ->
        __upsertAdapterOfDBMessage.upsert(_connection, message)
    }

    /**
     * Removes the session row whose sessionID matches; an unknown ID affects no rows and raises no
     * error. The SQL names only DBSession, so message rows for that ID are left to
     * deleteMessagesBySessionID.
     */
    public override suspend fun deleteSessionBySessionID(sessionID: String) {
        val _sql: String = "DELETE FROM DBSession WHERE sessionID = ?"
        return s_2.U(__db, false, true) { _connection ->
            val _stmt: Y1.c_2 = _connection.c(_sql)
            try {
                _stmt.i(1, sessionID)
                _stmt.k()
            } finally {
                _stmt.close()
            }
        }
    }

    /**
     * Deletes the rows whose messageID matches, closing the statement in finally even if execution
     * throws.
     */
    public override suspend fun deleteMessageByMessageID(messageID: String) {
        val _sql: String = "DELETE FROM DBMessage WHERE messageID = ?"
        return s_2.U(__db, false, true) { _connection ->
            val _stmt: Y1.c_2 = _connection.c(_sql)
            try {
                _stmt.i(1, messageID)
                _stmt.k()
            } finally {
                _stmt.close()
            }
        }
    }

    /**
     * Deletes all messages of one session in a single statement, as the counterpart to
     * deleteSessionBySessionID.
     */
    public override suspend fun deleteMessagesBySessionID(sessionID: String) {
        val _sql: String = "DELETE FROM DBMessage WHERE sessionID = ?"
        return s_2.U(__db, false, true) { _connection ->
            val _stmt: Y1.c_2 = _connection.c(_sql)
            try {
                _stmt.i(1, sessionID)
                _stmt.k()
            } finally {
                _stmt.close()
            }
        }
    }

    public companion object {
        /**
         * Reports that this DAO needs no type converters, since every column is bound and read as
         * a string or an integer.
         */
        public fun getRequiredConverters(): List<KClass<*>> = emptyList()
    }
}
