/*
 * Schema migration from version 4 to 5 that adds a nullable assistant reference to sessions and a
 * floating window size to local config, so existing config rows get 70.
 */
package org.tordabex.data

import androidx.room.migration.Migration
import androidx.sqlite.SQLiteConnection
import androidx.sqlite.execSQL

class AssistantDatabase_AutoMigration_4_5_Impl : Migration(4, 5) {
  public override fun migrate(connection: SQLiteConnection) {
    connection.execSQL("ALTER TABLE `DBSession` ADD COLUMN `currentAssistantID` TEXT DEFAULT null")
    connection.execSQL("ALTER TABLE `DBLocalConfig` ADD COLUMN `floatingWindowSize` INTEGER NOT NULL DEFAULT 70")
  }
}
