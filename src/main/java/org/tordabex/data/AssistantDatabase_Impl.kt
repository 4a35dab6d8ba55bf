/*
 * Room database for three tables, messages, sessions and local config, at schema version 6. The
 * open delegate creates the tables on a fresh install. On each open it checks every table's
 * columns against the expected layout and fails with an expected-versus-found report at the first
 * mismatch. A database at version 4 or 5 is first brought forward by the two auto migrations, run
 * in order. The two DAOs are built lazily against this instance and then shared by every caller.
 */
package org.tordabex.data

import androidx.room.InvalidationTracker
import androidx.room.RoomOpenDelegate
import androidx.room.migration.AutoMigrationSpec
import androidx.room.migration.Migration
import androidx.room.util.TableInfo
import androidx.room.util.dropFtsSyncTriggers
import androidx.sqlite.SQLiteConnection
import androidx.sqlite.execSQL
import kotlin.reflect.KClass

@Suppress(names = arrayOf("UNCHECKED_CAST", "DEPRECATION", "REDUNDANT_PROJECTION", "REMOVAL"))
class AssistantDatabase_Impl : AssistantDatabase() {
  /**
   * Built on the first sessionDao() call and reused after that; Kotlin's default lazy is
   * synchronized, so concurrent first calls still share one instance.
   */
  private val _sessionDAO: Lazy<SessionDAO> = lazy {
    SessionDAO_Impl(this)
  }

  /**
   * Same lazy, single-instance pattern as the session DAO, reached through localConfigDao().
   */
  private val _localConfigDAO: Lazy<LocalConfigDAO> = lazy {
    LocalConfigDAO_Impl(this)
  }

  protected override fun createOpenDelegate(): RoomOpenDelegate {
    // Version 6 must equal the end version of the last auto migration. The first hash is the value
    // createAllTables writes into room_master_table, so the two must change together.
    val _openDelegate: RoomOpenDelegate = object : RoomOpenDelegate(6,
        "666e8a98caf6fe94a0c39e26e69b9f06", "b6ef6c72253d4db7ef1b056d4543310e") {
      // Runs only for a fresh database. Each CREATE lists every column, including those the
      // migrations add, with the same defaults, so new and upgraded databases end up alike and
      // both pass onValidateSchema.
      public override fun createAllTables(connection: SQLiteConnection) {
        connection.execSQL("CREATE TABLE IF NOT EXISTS `DBMessage` (`messageID` TEXT NOT NULL, `text` TEXT NOT NULL, `role` TEXT NOT NULL, `sessionID` TEXT NOT NULL, PRIMARY KEY(`messageID`))")
        connection.execSQL("CREATE TABLE IF NOT EXISTS `DBSession` (`sessionID` TEXT NOT NULL, `title` TEXT NOT NULL, `modelID` TEXT NOT NULL, `titleGenerated` INTEGER NOT NULL, `isAssistantEnabled` INTEGER NOT NULL DEFAULT false, `historyMessageLimit` INTEGER NOT NULL DEFAULT 20, `currentAssistantID` TEXT DEFAULT null, `messageLimitEnabled` INTEGER NOT NULL DEFAULT false, PRIMARY KEY(`sessionID`))")
        connection.execSQL("CREATE TABLE IF NOT EXISTS `DBLocalConfig` (`id` INTEGER NOT NULL, `token` TEXT NOT NULL, `resumeSessionOnStart` INTEGER NOT NULL, `defaultModelID` TEXT NOT NULL, `lastSessionID` TEXT, `persistData` INTEGER NOT NULL, `autoGenerateSessionTitle` INTEGER NOT NULL, `historyMessageLimit` INTEGER NOT NULL, `isFloatingWindowEnabled` INTEGER NOT NULL DEFAULT true, `floatingWindowSize` INTEGER NOT NULL DEFAULT 70, PRIMARY KEY(`id`))")
        // room_master_table keeps one row, id 42, holding the identity hash that Room compares on
        // later opens to detect a changed schema.
        connection.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)")
        connection.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '666e8a98caf6fe94a0c39e26e69b9f06')")
      }

      // Drops only the three entity tables; room_master_table is left in place.
      public override fun dropAllTables(connection: SQLiteConnection) {
        connection.execSQL("DROP TABLE IF EXISTS `DBMessage`")
        connection.execSQL("DROP TABLE IF EXISTS `DBSession`")
        connection.execSQL("DROP TABLE IF EXISTS `DBLocalConfig`")
      }

      public override fun onCreate(connection: SQLiteConnection) {
      }

      public override fun onOpen(connection: SQLiteConnection) {
        // Attaches the invalidation tracker to this connection on every open, so observers of
        // table changes are notified.
        internalInitInvalidationTracker(connection)
      }

      public override fun onPreMigrate(connection: SQLiteConnection) {
        // Removes FTS sync triggers before migrating; none of these tables is FTS, so
        // onPostMigrate has nothing to restore.
        dropFtsSyncTriggers(connection)
      }

      public override fun onPostMigrate(connection: SQLiteConnection) {
      }

      // Builds the expected TableInfo for each table in turn and compares it with what
      // TableInfo.read finds in the database. The first mismatch returns false with an
      // expected/found message, and the result is valid only if all three tables match.
      public override fun onValidateSchema(connection: SQLiteConnection): ValidationResult {
        val _columnsDBMessage: MutableMap<String, TableInfo.Column> = mutableMapOf<String, TableInfo.Column>()
        // Column arguments are name, SQL type, not-null flag, primary-key position (1 marks the
        // key, 0 otherwise), default value text and origin.
        _columnsDBMessage.put("messageID", TableInfo.Column("messageID", "TEXT", true, 1, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsDBMessage.put("text", TableInfo.Column("text", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsDBMessage.put("role", TableInfo.Column("role", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsDBMessage.put("sessionID", TableInfo.Column("sessionID", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        // Empty sets: this table has no foreign keys or indices, so any found in the database
        // would make the comparison fail.
        val _foreignKeysDBMessage: MutableSet<TableInfo.ForeignKey> = mutableSetOf<TableInfo.ForeignKey>()
        val _indicesDBMessage: MutableSet<TableInfo.Index> = mutableSetOf<TableInfo.Index>()
        val _infoDBMessage: TableInfo = TableInfo("DBMessage", _columnsDBMessage,
            _foreignKeysDBMessage, _indicesDBMessage)
        val _existingDBMessage: TableInfo = TableInfo.read(connection, "DBMessage")
        if (!_infoDBMessage.equals(_existingDBMessage)) {
          return RoomOpenDelegate.ValidationResult(false, """
              |DBMessage(org.tordabex.data.DBMessage).
              | Expected:
              |""".trimMargin() + _infoDBMessage + """
              |
              | Found:
              |""".trimMargin() + _existingDBMessage)
        }
        val _columnsDBSession: MutableMap<String, TableInfo.Column> = mutableMapOf<String, TableInfo.Column>()
        _columnsDBSession.put("sessionID", TableInfo.Column("sessionID", "TEXT", true, 1, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsDBSession.put("title", TableInfo.Column("title", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsDBSession.put("modelID", TableInfo.Column("modelID", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsDBSession.put("titleGenerated", TableInfo.Column("titleGenerated", "INTEGER", true,
            0, null, TableInfo.CREATED_FROM_ENTITY))
        // The default text must match the DDL: "false" here matches DEFAULT false in
        // createAllTables, and a differing default makes validation fail.
        _columnsDBSession.put("isAssistantEnabled", TableInfo.Column("isAssistantEnabled",
            "INTEGER", true, 0, "false", TableInfo.CREATED_FROM_ENTITY))
        _columnsDBSession.put("historyMessageLimit", TableInfo.Column("historyMessageLimit",
            "INTEGER", true, 0, "20", TableInfo.CREATED_FROM_ENTITY))
        // Nullable column (not-null false) whose default text "null" matches DEFAULT null in both
        // createAllTables and the 4-to-5 migration.
        _columnsDBSession.put("currentAssistantID", TableInfo.Column("currentAssistantID", "TEXT",
            false, 0, "null", TableInfo.CREATED_FROM_ENTITY))
        // Added by the 5-to-6 migration with DEFAULT false, the same default recorded here.
        _columnsDBSession.put("messageLimitEnabled", TableInfo.Column("messageLimitEnabled",
            "INTEGER", true, 0, "false", TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysDBSession: MutableSet<TableInfo.ForeignKey> = mutableSetOf<TableInfo.ForeignKey>()
        val _indicesDBSession: MutableSet<TableInfo.Index> = mutableSetOf<TableInfo.Index>()
        val _infoDBSession: TableInfo = TableInfo("DBSession", _columnsDBSession,
            _foreignKeysDBSession, _indicesDBSession)
        val _existingDBSession: TableInfo = TableInfo.read(connection, "DBSession")
        if (!_infoDBSession.equals(_existingDBSession)) {
          return RoomOpenDelegate.ValidationResult(false, """
              |DBSession(org.tordabex.data.DBSession).
              | Expected:
              |""".trimMargin() + _infoDBSession + """
              |
              | Found:
              |""".trimMargin() + _existingDBSession)
        }
        val _columnsDBLocalConfig: MutableMap<String, TableInfo.Column> = mutableMapOf<String, TableInfo.Column>()
        _columnsDBLocalConfig.put("id", TableInfo.Column("id", "INTEGER", true, 1, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsDBLocalConfig.put("token", TableInfo.Column("token", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsDBLocalConfig.put("resumeSessionOnStart", TableInfo.Column("resumeSessionOnStart",
            "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsDBLocalConfig.put("defaultModelID", TableInfo.Column("defaultModelID", "TEXT", true,
            0, null, TableInfo.CREATED_FROM_ENTITY))
        // lastSessionID is the only nullable column in DBLocalConfig.
        _columnsDBLocalConfig.put("lastSessionID", TableInfo.Column("lastSessionID", "TEXT", false,
            0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsDBLocalConfig.put("persistData", TableInfo.Column("persistData", "INTEGER", true, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsDBLocalConfig.put("autoGenerateSessionTitle",
            TableInfo.Column("autoGenerateSessionTitle", "INTEGER", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        // Unlike DBSession.historyMessageLimit, this column has no default, so every insert must
        // supply a value.
        _columnsDBLocalConfig.put("historyMessageLimit", TableInfo.Column("historyMessageLimit",
            "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsDBLocalConfig.put("isFloatingWindowEnabled",
            TableInfo.Column("isFloatingWindowEnabled", "INTEGER", true, 0, "true",
            TableInfo.CREATED_FROM_ENTITY))
        // The 70 here must agree with createAllTables and the 4-to-5 migration, so that fresh and
        // upgraded rows both hold 70.
        _columnsDBLocalConfig.put("floatingWindowSize", TableInfo.Column("floatingWindowSize",
            "INTEGER", true, 0, "70", TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysDBLocalConfig: MutableSet<TableInfo.ForeignKey> = mutableSetOf<TableInfo.ForeignKey>()
        val _indicesDBLocalConfig: MutableSet<TableInfo.Index> = mutableSetOf<TableInfo.Index>()
        val _infoDBLocalConfig: TableInfo = TableInfo("DBLocalConfig", _columnsDBLocalConfig,
            _foreignKeysDBLocalConfig, _indicesDBLocalConfig)
        val _existingDBLocalConfig: TableInfo = TableInfo.read(connection, "DBLocalConfig")
        if (!_infoDBLocalConfig.equals(_existingDBLocalConfig)) {
          return RoomOpenDelegate.ValidationResult(false, """
              |DBLocalConfig(org.tordabex.data.DBLocalConfig).
              | Expected:
              |""".trimMargin() + _infoDBLocalConfig + """
              |
              | Found:
              |""".trimMargin() + _existingDBLocalConfig)
        }
        // Reached only when all three tables matched.
        return RoomOpenDelegate.ValidationResult(true, null)
      }
    }
    return _openDelegate
  }

  protected override fun createInvalidationTracker(): InvalidationTracker {
    // No FTS shadow tables and no views, so observers track only the three tables named below.
    val _shadowTablesMap: MutableMap<String, String> = mutableMapOf<String, String>()
    val _viewTables: MutableMap<String, Set<String>> = mutableMapOf<String, Set<String>>()
    return InvalidationTracker(this, _shadowTablesMap, _viewTables, "DBMessage", "DBSession",
        "DBLocalConfig")
  }

  public override fun clearAllTables() {
    // false signals that there are no foreign keys to handle while clearing, which matches the
    // empty foreign-key sets checked in onValidateSchema.
    super.performClear(false, "DBMessage", "DBSession", "DBLocalConfig")
  }

  protected override fun getRequiredTypeConverterClasses(): Map<KClass<*>, List<KClass<*>>> {
    val _typeConvertersMap: MutableMap<KClass<*>, List<KClass<*>>> = mutableMapOf<KClass<*>,
        List<KClass<*>>>()
    // Each DAO class maps to the converter classes that its implementation reports needing.
    _typeConvertersMap.put(SessionDAO::class, SessionDAO_Impl.getRequiredConverters())
    _typeConvertersMap.put(LocalConfigDAO::class, LocalConfigDAO_Impl.getRequiredConverters())
    return _typeConvertersMap
  }

  /**
   * Empty because neither auto migration takes an AutoMigrationSpec.
   */
  public override fun getRequiredAutoMigrationSpecClasses(): Set<KClass<out AutoMigrationSpec>> {
    val _autoMigrationSpecsSet: MutableSet<KClass<out AutoMigrationSpec>> = mutableSetOf<KClass<out AutoMigrationSpec>>()
    return _autoMigrationSpecsSet
  }

  public override
      fun createAutoMigrations(autoMigrationSpecs: Map<KClass<out AutoMigrationSpec>, AutoMigrationSpec>):
      List<Migration> {
    // Order matters: a version-4 database runs 4-to-5 and then 5-to-6 to reach 6. The specs map
    // goes unused because neither migration needs a spec.
    val _autoMigrations: MutableList<Migration> = mutableListOf()
    _autoMigrations.add(AssistantDatabase_AutoMigration_4_5_Impl())
    _autoMigrations.add(AssistantDatabase_AutoMigration_5_6_Impl())
    return _autoMigrations
  }

  /**
   * Returns the same lazily built instance on every call.
   */
  public override fun sessionDao(): SessionDAO = _sessionDAO.value

  public override fun localConfigDao(): LocalConfigDAO = _localConfigDAO.value
}
