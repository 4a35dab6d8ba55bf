/*
 * Builds the INSERT statement for a DBLocalConfig row and binds its ten fields in column order.
 * Booleans become the integers 1 or 0, and a null lastSessionID is stored as SQL NULL. Its insert
 * is the first step of the DAO's upsert.
 */
package org.tordabex.data

import androidx.room.EntityInsertAdapter
import androidx.sqlite.SQLiteStatement

class LocalConfigInsertAdapter : EntityInsertAdapter<DBLocalConfig>() {
  /**
   * The column list order fixes the bind indexes below: index 1 is id and index 10 is
   * floatingWindowSize.
   */
  protected override fun createQuery(): String =
      "INSERT INTO `DBLocalConfig` (`id`,`token`,`resumeSessionOnStart`,`defaultModelID`,`lastSessionID`,`persistData`,`autoGenerateSessionTitle`,`historyMessageLimit`,`isFloatingWindowEnabled`,`floatingWindowSize`) VALUES (?,?,?,?,?,?,?,?,?,?)"

  /**
   * Binding indexes are 1-based, so the first placeholder is index 1, not 0.
   */
  protected override fun bind(statement: SQLiteStatement, entity: DBLocalConfig) {
    statement.bindLong(1, entity.id.toLong())
    statement.bindText(2, entity.token)
    // Writing true as 1 and false as 0 matches the read side, which treats any non-zero value as
    // true.
    val _tmp: Int = if (entity.resumeSessionOnStart) 1 else 0
    statement.bindLong(3, _tmp.toLong())
    statement.bindText(4, entity.defaultModelID)
    val _tmpLastSessionID: String? = entity.lastSessionID
    // A null lastSessionID must be bound with bindNull, since bindText takes a non-null String.
    if (_tmpLastSessionID == null) {
      statement.bindNull(5)
    } else {
      statement.bindText(5, _tmpLastSessionID)
    }
    val _tmp_1: Int = if (entity.persistData) 1 else 0
    statement.bindLong(6, _tmp_1.toLong())
    val _tmp_2: Int = if (entity.autoGenerateSessionTitle) 1 else 0
    statement.bindLong(7, _tmp_2.toLong())
    statement.bindLong(8, entity.historyMessageLimit.toLong())
    val _tmp_3: Int = if (entity.isFloatingWindowEnabled) 1 else 0
    statement.bindLong(9, _tmp_3.toLong())
    statement.bindLong(10, entity.floatingWindowSize.toLong())
  }
}
