package se.meltenix.summable.database;

import androidx.room.Database;
import androidx.room.RoomDatabase;
import androidx.room.migration.Migration;
import androidx.sqlite.db.SupportSQLiteDatabase;

/**
 * The app's Room database. Version 2 added User.lastTry, version 3 User.unlockedLevels.
 */
@Database(entities = {User.class}, version = 3)
public abstract class AppDatabase extends RoomDatabase {

    public static final Migration MIGRATION_1_2 = new Migration(1, 2) {
        @Override
        public void migrate(SupportSQLiteDatabase database) {
            // NULL for every existing row: no try recorded yet.
            database.execSQL("ALTER TABLE `User` ADD COLUMN `lastTry` INTEGER");
        }
    };

    public static final Migration MIGRATION_2_3 = new Migration(2, 3) {
        @Override
        public void migrate(SupportSQLiteDatabase database) {
            // Existing users get the 5 unlocked levels that a new User starts with.
            database.execSQL("ALTER TABLE `User` ADD COLUMN `unlockedLevels` INTEGER NOT NULL DEFAULT 5");
        }
    };

    public abstract UserDao userDao();
}
