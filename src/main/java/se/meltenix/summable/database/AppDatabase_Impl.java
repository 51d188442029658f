/*
 * Tells Room how to create, check and open the User table at schema version 3. On a new file,
 * createOpenHelper's delegate creates the table, its unique identifier index and Room's master
 * table holding the identity hash. After MIGRATION_1_2 and MIGRATION_2_3 it checks the migrated
 * table against the same columns and index. userDao hands out one UserDao_Impl shared by all
 * callers. clearAllTables deletes the user rows in a transaction, off the main thread.
 */
package se.meltenix.summable.database;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomMasterTable;
import androidx.room.RoomOpenHelper;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;

/**
 * Implements AppDatabase by hand; Room.databaseBuilder finds it by name. The User table must stay
 * as UserDao_Impl reads and writes it.
 */
public final class AppDatabase_Impl extends AppDatabase {
  /**
   * Written to the master table when the file is created and passed as both identity hashes; Room
   * refuses to open a file whose stored hash differs.
   */
  private static final String IDENTITY_HASH = "summable-user-3";

  /**
   * Volatile for the double-checked lazy creation in userDao().
   */
  private volatile UserDao _userDao;

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // Version 3 matches the @Database version, so Room runs the migrations from older files up to
    // it.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(3) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // Nullability must agree with onValidateSchema: lastTry may be NULL, and unlockedLevels
        // and the other counters may not.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `User` (`uid` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `identifier` TEXT, `version` TEXT, `lastState` TEXT, `boughtNoAds` INTEGER NOT NULL, `rated` INTEGER NOT NULL, `currentLevel` INTEGER NOT NULL, `lastTry` INTEGER, `unlockedLevels` INTEGER NOT NULL)");
        _db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_User_identifier` ON `User` (`identifier`)");
        _db.execSQL(RoomMasterTable.CREATE_QUERY);
        // Records the identity hash that later opens compare against.
        _db.execSQL(RoomMasterTable.createInsertQuery(IDENTITY_HASH));
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        _db.execSQL("DROP TABLE IF EXISTS `User`");
      }

      @Override
      protected void onCreate(SupportSQLiteDatabase _db) {
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // Gives RoomDatabase this connection before the invalidation tracker is set up on it.
        mDatabase = _db;
        internalInitInvalidationTracker(_db);
      }

      @Override
      protected RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
        // After a migration the table must equal a freshly created one, or Room refuses to open it.
        final HashMap<String, TableInfo.Column> _columnsUser = new HashMap<>(9);
        // Column arguments are name, type, not-null, position in the primary key (1 only for uid)
        // and default value.
        _columnsUser.put("uid", new TableInfo.Column("uid", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUser.put("identifier", new TableInfo.Column("identifier", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUser.put("version", new TableInfo.Column("version", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUser.put("lastState", new TableInfo.Column("lastState", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUser.put("boughtNoAds", new TableInfo.Column("boughtNoAds", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUser.put("rated", new TableInfo.Column("rated", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUser.put("currentLevel", new TableInfo.Column("currentLevel", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUser.put("lastTry", new TableInfo.Column("lastTry", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUser.put("unlockedLevels", new TableInfo.Column("unlockedLevels", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.Index> _indicesUser = new HashSet<>(1);
        // Unique ascending index on identifier, the same as the one createAllTables makes.
        _indicesUser.add(new TableInfo.Index("index_User_identifier", true, Arrays.asList("identifier"), Arrays.asList("ASC")));
        final TableInfo _infoUser = new TableInfo("User", _columnsUser, new HashSet<>(0), _indicesUser);
        final TableInfo _existingUser = TableInfo.read(_db, "User");
        // On a mismatch the result carries both table descriptions, and Room fails the open with
        // that message.
        if (!_infoUser.equals(_existingUser)) {
          return new RoomOpenHelper.ValidationResult(false, "User(se.meltenix.summable.database.User).\n Expected:\n" + _infoUser + "\n Found:\n" + _existingUser);
        }
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, IDENTITY_HASH, IDENTITY_HASH);
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    // The helper comes from the configuration's factory, not a fixed SQLite class.
    return configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    // Watches the User table so queries observing it can be told of changes.
    return new InvalidationTracker(this, new HashMap<>(0), new HashMap<>(0), "User");
  }

  @Override
  public void clearAllTables() {
    // Throws on the main thread unless the builder allowed main-thread queries.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      super.beginTransaction();
      _db.execSQL("DELETE FROM `User`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
    }
  }

  @Override
  public UserDao userDao() {
    // Fast path without the lock once the DAO exists.
    if (_userDao != null) {
      return _userDao;
    }
    synchronized (this) {
      if (_userDao == null) {
        _userDao = new UserDao_Impl(this);
      }
      return _userDao;
    }
  }
}
