/*
 * Checks database migration and the reminder job. The first test builds a version-1 User table
 * directly with SQLite, then opens it through Room so both migrations run. The old row must keep
 * its fields and gain a null lastTry and 5 unlocked levels. The second test stores a user at level
 * 3 and runs NotificationIntentService's job twice. A last try one minute old posts no
 * notification, and one two hours old posts exactly one naming level 3.
 */
package se.meltenix.summable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.database.sqlite.SQLiteDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Date;

import se.meltenix.summable.database.AppDatabase;
import se.meltenix.summable.database.User;

@RunWith(RobolectricTestRunner.class)
public class NotificationIntentServiceTest {

    @Test
    public void versionOneDatabaseMigratesAndKeepsItsUser() {
        // The same file name that the game and GameTest.openDatabase use.
        SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(
                RuntimeEnvironment.getApplication().getDatabasePath(RuntimeEnvironment.getApplication().getString(R.string.database)), null);
        old.execSQL("CREATE TABLE `User` (`uid` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `identifier` TEXT, `version` TEXT, `lastState` TEXT, `boughtNoAds` INTEGER NOT NULL, `rated` INTEGER NOT NULL, `currentLevel` INTEGER NOT NULL)");
        old.execSQL("CREATE UNIQUE INDEX `index_User_identifier` ON `User` (`identifier`)");
        old.execSQL("INSERT INTO `User` (`identifier`, `version`, `boughtNoAds`, `rated`, `currentLevel`) VALUES (?, ?, ?, ?, ?)",
                new Object[]{"old-user", "0.9", 1, 0, 7});
        // Marks the file as version 1, so Room applies MIGRATION_1_2 and then MIGRATION_2_3 when
        // it opens it.
        old.setVersion(1);
        old.close();

        AppDatabase db = GameTest.openDatabase();
        User user = db.userDao().get();
        db.close();
        assertEquals("old-user", user.getIdentifier());
        assertEquals(7, user.getCurrentLevel());
        assertTrue(user.isBoughtNoAds());
        // MIGRATION_1_2 leaves lastTry NULL and MIGRATION_2_3 fills in the default of 5.
        assertNull(user.getLastTry());
        assertEquals(5, user.getUnlockedLevels());
    }

    @Test
    public void reminderIsPostedOnlyWhenTheLastTryIsOld() {
        NotificationManager manager = RuntimeEnvironment.getApplication().getSystemService(NotificationManager.class);
        // A last try 60 seconds ago.
        GameTest.storeUser(3, false, new Date().getTime() - 60 * 1000);
        NotificationIntentService service = Robolectric.setupService(NotificationIntentService.class);
        service.onStartJob(null);
        // The job finishes on another thread, so the test waits before counting notifications.
        GameTest.waitFor(() -> shadowOf(service).getIsJobFinished());
        assertEquals(0, shadowOf(manager).getAllNotifications().size());

        AppDatabase db = GameTest.openDatabase();
        User user = db.userDao().get();
        // Two hours is 7,200,000 ms.
        user.setLastTry(new Date().getTime() - 2 * 60 * 60 * 1000);
        db.userDao().update(user);
        db.close();
        service.onStartJob(null);
        // Waits for exactly one notification, posted by the second job.
        GameTest.waitFor(() -> shadowOf(manager).getAllNotifications().size() == 1);
        Notification notification = shadowOf(manager).getAllNotifications().get(0);
        assertTrue(notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString().endsWith(" 3"));
        assertTrue(notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString().contains("3 + 3 = 6"));
    }
}
