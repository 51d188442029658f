/*
 * Implements UserDao over a RoomDatabase. Two statement adapters bind every User field in column
 * order for insert and update, and three queries read cursor rows back into User objects or a
 * count. Insert and update each run in their own transaction, which commits only if the adapter
 * call returns without throwing. Each query acquires a pooled statement and runs it, and a finally
 * block closes the cursor and releases the statement even when mapping fails. boughtNoAds is
 * stored as 0 or 1, and null strings and a null lastTry are kept as SQL NULL.
 */
package se.meltenix.summable.database;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

public final class UserDao_Impl implements UserDao {
  /**
   * Every transaction and query goes through this one database.
   */
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<User> __insertionAdapterOfUser;

  private final EntityDeletionOrUpdateAdapter<User> __updateAdapterOfUser;

  public UserDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfUser = new EntityInsertionAdapter<User>(__db) {
      @Override
      public String createQuery() {
        // nullif(?, 0) turns a uid of 0 into NULL, so a new User with the default uid gets an id
        // from SQLite, while a nonzero uid is inserted as given. OR ABORT makes a duplicate uid or
        // identifier fail the statement.
        return "INSERT OR ABORT INTO `User` (`uid`,`identifier`,`version`,`lastState`,`boughtNoAds`,`rated`,`currentLevel`,`lastTry`,`unlockedLevels`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, User value) {
        // Parameter indexes start at 1 and follow the column list in the query above; a shifted
        // index would write a field into the wrong column.
        stmt.bindLong(1, value.getUid());
        // The strings and lastTry may be null and are bound with bindNull; the primitive fields
        // are bound directly.
        if (value.getIdentifier() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getIdentifier());
        }
        if (value.getVersion() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getVersion());
        }
        if (value.getLastState() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getLastState());
        }
        final int _tmp;
        // SQLite has no boolean type, so true is stored as 1 and false as 0; the readers below
        // turn any nonzero value back into true.
        _tmp = value.isBoughtNoAds() ? 1 : 0;
        stmt.bindLong(5, _tmp);
        stmt.bindLong(6, value.getRated());
        stmt.bindLong(7, value.getCurrentLevel());
        if (value.getLastTry() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindLong(8, value.getLastTry());
        }
        stmt.bindLong(9, value.getUnlockedLevels());
      }
    };
    this.__updateAdapterOfUser = new EntityDeletionOrUpdateAdapter<User>(__db) {
      @Override
      public String createQuery() {
        // Every column, uid included, is rewritten, and the row is chosen by uid in the tenth
        // parameter; a uid with no row updates nothing.
        return "UPDATE OR ABORT `User` SET `uid` = ?,`identifier` = ?,`version` = ?,`lastState` = ?,`boughtNoAds` = ?,`rated` = ?,`currentLevel` = ?,`lastTry` = ?,`unlockedLevels` = ? WHERE `uid` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, User value) {
        stmt.bindLong(1, value.getUid());
        if (value.getIdentifier() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getIdentifier());
        }
        if (value.getVersion() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getVersion());
        }
        if (value.getLastState() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getLastState());
        }
        final int _tmp;
        _tmp = value.isBoughtNoAds() ? 1 : 0;
        stmt.bindLong(5, _tmp);
        stmt.bindLong(6, value.getRated());
        stmt.bindLong(7, value.getCurrentLevel());
        if (value.getLastTry() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindLong(8, value.getLastTry());
        }
        stmt.bindLong(9, value.getUnlockedLevels());
        // Uses the same getter as parameter 1, so the key written is the key matched and the row
        // keeps its id.
        stmt.bindLong(10, value.getUid());
      }
    };
  }

  @Override
  public void insert(User user) {
    // Room's check that this blocking call is not made inside a suspending transaction.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfUser.insert(user);
      // The transaction is marked successful only after the adapter returns, so an aborted insert
      // is rolled back when endTransaction runs in finally.
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void update(User user) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // handle binds the User and runs the update; the count of changed rows it reports is not
      // passed back to the caller.
      __updateAdapterOfUser.handle(user);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public User get() {
    final String _sql = "SELECT * FROM User ORDER BY uid LIMIT 1";
    // Acquires a pooled query object with no bind arguments; it goes back to the pool in finally.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    // false and null mean the cursor is not copied and no cancellation signal is used.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Looking columns up by name keeps the mapping right whatever order SELECT * returns them
      // in; a missing column throws.
      final int _cursorIndexOfUid = CursorUtil.getColumnIndexOrThrow(_cursor, "uid");
      final int _cursorIndexOfIdentifier = CursorUtil.getColumnIndexOrThrow(_cursor, "identifier");
      final int _cursorIndexOfVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "version");
      final int _cursorIndexOfLastState = CursorUtil.getColumnIndexOrThrow(_cursor, "lastState");
      final int _cursorIndexOfBoughtNoAds = CursorUtil.getColumnIndexOrThrow(_cursor, "boughtNoAds");
      final int _cursorIndexOfRated = CursorUtil.getColumnIndexOrThrow(_cursor, "rated");
      final int _cursorIndexOfCurrentLevel = CursorUtil.getColumnIndexOrThrow(_cursor, "currentLevel");
      final int _cursorIndexOfLastTry = CursorUtil.getColumnIndexOrThrow(_cursor, "lastTry");
      final int _cursorIndexOfUnlockedLevels = CursorUtil.getColumnIndexOrThrow(_cursor, "unlockedLevels");
      final User _result;
      // ORDER BY uid with LIMIT 1 gives the row with the lowest uid. On an empty table moveToFirst
      // fails and null is returned, which callers must check.
      if(_cursor.moveToFirst()) {
        _result = new User();
        final int _tmpUid;
        _tmpUid = _cursor.getInt(_cursorIndexOfUid);
        _result.setUid(_tmpUid);
        final String _tmpIdentifier;
        _tmpIdentifier = _cursor.getString(_cursorIndexOfIdentifier);
        _result.setIdentifier(_tmpIdentifier);
        final String _tmpVersion;
        _tmpVersion = _cursor.getString(_cursorIndexOfVersion);
        _result.setVersion(_tmpVersion);
        final String _tmpLastState;
        _tmpLastState = _cursor.getString(_cursorIndexOfLastState);
        _result.setLastState(_tmpLastState);
        final boolean _tmpBoughtNoAds;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfBoughtNoAds);
        // Any nonzero stored value reads as true, matching the 1 or 0 that the adapters write.
        _tmpBoughtNoAds = _tmp != 0;
        _result.setBoughtNoAds(_tmpBoughtNoAds);
        final int _tmpRated;
        _tmpRated = _cursor.getInt(_cursorIndexOfRated);
        _result.setRated(_tmpRated);
        final int _tmpCurrentLevel;
        _tmpCurrentLevel = _cursor.getInt(_cursorIndexOfCurrentLevel);
        _result.setCurrentLevel(_tmpCurrentLevel);
        final Long _tmpLastTry;
        // isNull is checked first because getLong cannot report NULL, so a missing lastTry stays
        // null instead of becoming 0.
        if (_cursor.isNull(_cursorIndexOfLastTry)) {
          _tmpLastTry = null;
        } else {
          _tmpLastTry = _cursor.getLong(_cursorIndexOfLastTry);
        }
        _result.setLastTry(_tmpLastTry);
        final int _tmpUnlockedLevels;
        _tmpUnlockedLevels = _cursor.getInt(_cursorIndexOfUnlockedLevels);
        _result.setUnlockedLevels(_tmpUnlockedLevels);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      // Closing the cursor and releasing the statement in finally returns the pooled query even if
      // a column lookup throws.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public int count() {
    final String _sql = "SELECT count(*) FROM User";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _result;
      // count(*) without grouping yields exactly one row; the 0 branch covers only a cursor with
      // no rows.
      if(_cursor.moveToFirst()) {
        _result = _cursor.getInt(0);
      } else {
        _result = 0;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public User get(String identifier) {
    // The identifier is bound as a parameter, not joined into the SQL text.
    final String _sql = "SELECT * FROM User WHERE identifier = ? ORDER BY uid LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // With a null identifier, identifier = NULL is never true in SQL, so no row matches and null
    // is returned.
    if (identifier == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, identifier);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfUid = CursorUtil.getColumnIndexOrThrow(_cursor, "uid");
      final int _cursorIndexOfIdentifier = CursorUtil.getColumnIndexOrThrow(_cursor, "identifier");
      final int _cursorIndexOfVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "version");
      final int _cursorIndexOfLastState = CursorUtil.getColumnIndexOrThrow(_cursor, "lastState");
      final int _cursorIndexOfBoughtNoAds = CursorUtil.getColumnIndexOrThrow(_cursor, "boughtNoAds");
      final int _cursorIndexOfRated = CursorUtil.getColumnIndexOrThrow(_cursor, "rated");
      final int _cursorIndexOfCurrentLevel = CursorUtil.getColumnIndexOrThrow(_cursor, "currentLevel");
      final int _cursorIndexOfLastTry = CursorUtil.getColumnIndexOrThrow(_cursor, "lastTry");
      final int _cursorIndexOfUnlockedLevels = CursorUtil.getColumnIndexOrThrow(_cursor, "unlockedLevels");
      final User _result;
      // The unique index on identifier allows at most one match; with no match the result is null.
      if(_cursor.moveToFirst()) {
        _result = new User();
        final int _tmpUid;
        _tmpUid = _cursor.getInt(_cursorIndexOfUid);
        _result.setUid(_tmpUid);
        final String _tmpIdentifier;
        _tmpIdentifier = _cursor.getString(_cursorIndexOfIdentifier);
        _result.setIdentifier(_tmpIdentifier);
        final String _tmpVersion;
        _tmpVersion = _cursor.getString(_cursorIndexOfVersion);
        _result.setVersion(_tmpVersion);
        final String _tmpLastState;
        _tmpLastState = _cursor.getString(_cursorIndexOfLastState);
        _result.setLastState(_tmpLastState);
        final boolean _tmpBoughtNoAds;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfBoughtNoAds);
        _tmpBoughtNoAds = _tmp != 0;
        _result.setBoughtNoAds(_tmpBoughtNoAds);
        final int _tmpRated;
        _tmpRated = _cursor.getInt(_cursorIndexOfRated);
        _result.setRated(_tmpRated);
        final int _tmpCurrentLevel;
        _tmpCurrentLevel = _cursor.getInt(_cursorIndexOfCurrentLevel);
        _result.setCurrentLevel(_tmpCurrentLevel);
        final Long _tmpLastTry;
        // Same null check as in get(), so a missing lastTry is not read as 0.
        if (_cursor.isNull(_cursorIndexOfLastTry)) {
          _tmpLastTry = null;
        } else {
          _tmpLastTry = _cursor.getLong(_cursorIndexOfLastTry);
        }
        _result.setLastTry(_tmpLastTry);
        final int _tmpUnlockedLevels;
        _tmpUnlockedLevels = _cursor.getInt(_cursorIndexOfUnlockedLevels);
        _result.setUnlockedLevels(_tmpUnlockedLevels);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      // Same cleanup as in get(): the cursor and the pooled statement are freed even when mapping
      // fails.
      _cursor.close();
      _statement.release();
    }
  }
}
