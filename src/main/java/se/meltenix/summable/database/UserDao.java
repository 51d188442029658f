/*
 * Declares the Room queries for the User table. Both get variants return the matching row with the
 * lowest uid, or null. insert and update abort on a conflict such as a duplicate identifier.
 */
package se.meltenix.summable.database;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;
import androidx.room.Update;

@Dao
public interface UserDao {
    @Insert(onConflict = OnConflictStrategy.ABORT)
    void insert(User user);

    @Update (onConflict = OnConflictStrategy.ABORT)
    void update(User user);

    @Query("SELECT * FROM User ORDER BY uid LIMIT 1")
    User get();

    @Query("SELECT count(*) FROM User")
    int count();

    @Query("SELECT * FROM User WHERE identifier = :identifier ORDER BY uid LIMIT 1")
    User get(String identifier);

}
