/*
 * Returns an unbuilt Room builder for the assistant database file, which the caller must still
 * finish with build().
 */
package org.tordabex.data

import android.content.Context

import androidx.room.Room
import androidx.room.RoomDatabase
import androidx.sqlite.driver.bundled.BundledSQLiteDriver

import kotlinx.coroutines.Dispatchers

fun getUserDatabaseAndroid(context: Context): RoomDatabase.Builder<AssistantDatabase> {
    val dbFile = context.getDatabasePath("assistant.db")
    // The application context keeps the builder from holding a shorter-lived context.
    val appContext = context.applicationContext
    val dbFilePath = dbFile.absolutePath
    // Downgrades drop all tables rather than failing, and queries run on Dispatchers.IO through
    // the bundled SQLite driver.
    return Room.databaseBuilder<AssistantDatabase>(
        context = appContext,
        name = dbFilePath
    ).fallbackToDestructiveMigrationOnDowngrade(dropAllTables = true)
        .setDriver(BundledSQLiteDriver())
        .setQueryCoroutineContext(Dispatchers.IO)
}
