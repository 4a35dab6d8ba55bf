/*
 * Builds the UPDATE statement that overwrites every column of the DBLocalConfig row whose id
 * matches the entity, and binds values the same way as the insert adapter. The DAO's upsert runs
 * it only after its insert fails on a key conflict. It binds eleven values: ten for the SET list
 * and a last one for the WHERE key.
 */
package org.tordabex.data

import androidx.room.EntityDeleteOrUpdateAdapter
import androidx.sqlite.SQLiteStatement

class LocalConfigUpdateAdapter : EntityDeleteOrUpdateAdapter<DBLocalConfig>() {
  /**
   * id is both set and matched, with the same value bound to each, so the row keeps its key; an
   * entity whose id has no row updates nothing.
   */
  protected override fun createQuery(): String =
      "UPDATE `DBLocalConfig` SET `id` = ?,`token` = ?,`resumeSessionOnStart` = ?,`defaultModelID` = ?,`lastSessionID` = ?,`persistData` = ?,`autoGenerateSessionTitle` = ?,`historyMessageLimit` = ?,`isFloatingWindowEnabled` = ?,`floatingWindowSize` = ? WHERE `id` = ?"

  /**
   * Indexes 1 to 10 follow the SET list in the same order as the insert adapter's columns.
   */
  protected override fun bind(statement: SQLiteStatement, entity: DBLocalConfig) {
    statement.bindLong(1, entity.id.toLong())
    statement.bindText(2, entity.token)
    val _tmp: Int = if (entity.resumeSessionOnStart) 1 else 0
    statement.bindLong(3, _tmp.toLong())
    statement.bindText(4, entity.defaultModelID)
    val _tmpLastSessionID: String? = entity.lastSessionID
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
    // The eleventh placeholder is the WHERE id; leaving it unbound would compare id with NULL and
    // update no row.
    statement.bindLong(11, entity.id.toLong())
  }
}
