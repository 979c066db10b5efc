/*
 * The Room database over the single Game table. instance is a volatile slot, so a value set on one
 * thread is seen on the others. firstMigration carries version 1 files to version 2 when it is
 * added to the builder.
 */
package com.belmerix.launcher3.games

import androidx.room.Database
import androidx.room.RoomDatabase
import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase
import app.launcher.games.GameDao

/** games.db: the games catalogue with the user's favorites and last opens. */
@Database(entities = [Game::class], version = 2)
abstract class GamesDatabase : RoomDatabase() {
    abstract fun gameDao(): GameDao

    companion object {
        @Volatile
        @JvmField
        var instance: GamesDatabase? = null

        /** Version 2 keeps the user's favorites and last opens beside the catalogue. */
        @JvmField
        val firstMigration = object : Migration(1, 2) {
            override fun migrate(database: SupportSQLiteDatabase) {
                // NOT NULL columns need a default for existing rows; 0 stands for not a favorite
                // and never opened.
                database.execSQL("ALTER TABLE `games` ADD COLUMN `favorite` INTEGER NOT NULL DEFAULT 0")
                database.execSQL("ALTER TABLE `games` ADD COLUMN `last_opened` INTEGER NOT NULL DEFAULT 0")
            }
        }
    }
}
