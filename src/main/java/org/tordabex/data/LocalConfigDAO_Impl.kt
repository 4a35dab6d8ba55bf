/*
 * Reads and writes the single settings row of the DBLocalConfig table through Room. getLocalConfig
 * runs queryLocalConfig on a read-only connection, and updateLocalConfig runs upsertLocalConfig on
 * a writable connection inside a transaction. Both share the RoomDatabase passed to the
 * constructor. Writes go through one upsert adapter that joins the insert and update adapters, so
 * one call either creates the row or overwrites it.
 */
package org.tordabex.data

import androidx.room.EntityUpsertAdapter
import androidx.room.RoomDatabase
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.performSuspending
import androidx.sqlite.SQLiteConnection
import kotlin.reflect.KClass

class LocalConfigDAO_Impl(
  __db: RoomDatabase,
) : LocalConfigDAO {
  private val __db: RoomDatabase

  /**
   * Room's upsert tries the INSERT first and, if it fails on a primary key or unique constraint,
   * runs the UPDATE instead, so a second save of the same id replaces the row rather than failing.
   */
  private val __upsertAdapterOfDBLocalConfig: EntityUpsertAdapter<DBLocalConfig> =
      EntityUpsertAdapter<DBLocalConfig>(LocalConfigInsertAdapter(),
      LocalConfigUpdateAdapter())

  init {
    this.__db = __db
  }

  public override suspend fun getLocalConfig(): DBLocalConfig? {
    // The flags mean read-only and no transaction, since a single SELECT needs neither.
    val _result: DBLocalConfig? = performSuspending(__db, true, false) { _connection ->
        LocalConfigDAO_Impl.queryLocalConfig(_connection)
    }
    return _result
  }

  /**
   * The flags request a writable connection inside a transaction, so a failed insert followed by
   * an update commits as one unit.
   */
  public override suspend fun updateLocalConfig(config: DBLocalConfig): Unit = performSuspending(__db,
      false, true) { _connection ->
    LocalConfigDAO_Impl.upsertLocalConfig(this@LocalConfigDAO_Impl, config, _connection)
  }

  public companion object {
    public fun getRequiredConverters(): List<KClass<*>> = emptyList()

    /**
     * Maps the row with id 1 to a DBLocalConfig, or returns null when no such row exists, for
     * example before the first save. Rows saved under any other id are never returned here.
     */
    private fun queryLocalConfig(_connection: SQLiteConnection): DBLocalConfig? {
      val _sql: String = "SELECT * FROM DBLocalConfig WHERE id = 1"
      _connection.prepare(_sql).use { _stmt ->
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfToken: Int = getColumnIndexOrThrow(_stmt, "token")
        val _columnIndexOfResumeSessionOnStart: Int = getColumnIndexOrThrow(_stmt,
            "resumeSessionOnStart")
        val _columnIndexOfDefaultModelID: Int = getColumnIndexOrThrow(_stmt, "defaultModelID")
        val _columnIndexOfLastSessionID: Int = getColumnIndexOrThrow(_stmt, "lastSessionID")
        val _columnIndexOfPersistData: Int = getColumnIndexOrThrow(_stmt, "persistData")
        val _columnIndexOfAutoGenerateSessionTitle: Int = getColumnIndexOrThrow(_stmt,
            "autoGenerateSessionTitle")
        val _columnIndexOfHistoryMessageLimit: Int = getColumnIndexOrThrow(_stmt,
            "historyMessageLimit")
        val _columnIndexOfIsFloatingWindowEnabled: Int = getColumnIndexOrThrow(_stmt,
            "isFloatingWindowEnabled")
        val _columnIndexOfFloatingWindowSize: Int = getColumnIndexOrThrow(_stmt,
            "floatingWindowSize")
        val _result: DBLocalConfig?
        if (_stmt.step()) {
          val _tmpId: Int
          _tmpId = _stmt.getLong(_columnIndexOfId).toInt()
          val _tmpToken: String
          _tmpToken = _stmt.getText(_columnIndexOfToken)
          val _tmpResumeSessionOnStart: Boolean
          // SQLite has no boolean type, so flags are stored as integers and any non-zero value
          // reads as true; a stored 2 gives true and 0 gives false.
          _tmpResumeSessionOnStart = _stmt.getLong(_columnIndexOfResumeSessionOnStart).toInt() !=
              0
          val _tmpDefaultModelID: String
          _tmpDefaultModelID = _stmt.getText(_columnIndexOfDefaultModelID)
          val _tmpLastSessionID: String?
          if (_stmt.isNull(_columnIndexOfLastSessionID)) {
            _tmpLastSessionID = null
          } else {
            _tmpLastSessionID = _stmt.getText(_columnIndexOfLastSessionID)
          }
          val _tmpPersistData: Boolean
          _tmpPersistData = _stmt.getLong(_columnIndexOfPersistData).toInt() != 0
          val _tmpAutoGenerateSessionTitle: Boolean
          _tmpAutoGenerateSessionTitle = _stmt.getLong(_columnIndexOfAutoGenerateSessionTitle).toInt() !=
              0
          val _tmpHistoryMessageLimit: Int
          _tmpHistoryMessageLimit = _stmt.getLong(_columnIndexOfHistoryMessageLimit).toInt()
          val _tmpIsFloatingWindowEnabled: Boolean
          _tmpIsFloatingWindowEnabled = _stmt.getLong(_columnIndexOfIsFloatingWindowEnabled).toInt() !=
              0
          val _tmpFloatingWindowSize: Int
          _tmpFloatingWindowSize = _stmt.getLong(_columnIndexOfFloatingWindowSize).toInt()
          _result =
              DBLocalConfig(_tmpId,_tmpToken,_tmpResumeSessionOnStart,_tmpDefaultModelID,_tmpLastSessionID,_tmpPersistData,_tmpAutoGenerateSessionTitle,_tmpHistoryMessageLimit,_tmpIsFloatingWindowEnabled,_tmpFloatingWindowSize)
        } else {
          // No matching row gives null, so callers must supply their own defaults.
          _result = null
        }
        return _result
      }
    }

    private fun upsertLocalConfig(
      _this: LocalConfigDAO_Impl,
      config: DBLocalConfig,
      _connection: SQLiteConnection,
    ) {
      // The adapter is an instance field, so this static helper needs the DAO passed in
      // explicitly.
      _this.__upsertAdapterOfDBLocalConfig.upsert(_connection, config)
    }
  }
}
