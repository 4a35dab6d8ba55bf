/*
 * Schema migration from version 5 to 6 that adds a non-null message limit flag to sessions, with
 * existing rows taking the default false.
 */
package org.tordabex.data

import androidx.room.migration.Migration
import androidx.sqlite.SQLiteConnection
import androidx.sqlite.execSQL

class AssistantDatabase_AutoMigration_5_6_Impl : Migration(5, 6) {
  public override fun migrate(connection: SQLiteConnection) {
    connection.execSQL("ALTER TABLE `DBSession` ADD COLUMN `messageLimitEnabled` INTEGER NOT NULL DEFAULT false")
  }
}
