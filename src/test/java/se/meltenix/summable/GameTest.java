/*
 * Base for Robolectric game tests. The static helpers open the same database file and store a user
 * before the game starts. launch() starts MainActivity through the launcher intent and waits until
 * its WayRoom has a board. drag and touch send touch events to block centres. waitFor and idle
 * alternate between running the main looper and real sleeps, because the game loop and its
 * database work run on another thread.
 */
package se.meltenix.summable;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.ViewGroup;

import androidx.room.Room;

import org.junit.After;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.Arrays;
import java.util.function.BooleanSupplier;

import se.meltenix.summable.database.AppDatabase;
import se.meltenix.summable.database.User;

/** Starts MainActivity as the launcher does and plays its WayRoom with touch events. */
abstract class GameTest {
    ActivityController<MainActivity> controller;
    WayRoom room;

    @After
    public void stopGame() {
        if (controller != null) {
            // Pauses, stops and destroys the activity after each test that launched one.
            controller.pause().stop().destroy();
        }
    }

    /** Opens the database as NotificationIntentService does, on the test (main) thread. */
    static AppDatabase openDatabase() {
        Context context = RuntimeEnvironment.getApplication();
        return Room.databaseBuilder(context, AppDatabase.class, context.getString(R.string.database))
                .addMigrations(AppDatabase.MIGRATION_1_2).addMigrations(AppDatabase.MIGRATION_2_3)
                .allowMainThreadQueries().build();
    }

    static void storeUser(int level, boolean boughtNoAds, Long lastTry) {
        AppDatabase db = openDatabase();
        User user = new User();
        user.setIdentifier("test-user");
        user.setCurrentLevel(level);
        user.setBoughtNoAds(boughtNoAds);
        user.setLastTry(lastTry);
        db.userDao().insert(user);
        // Closed so the game can open the file itself.
        db.close();
    }

    MainActivity launch() {
        Context context = RuntimeEnvironment.getApplication();
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        controller = Robolectric.buildActivity(MainActivity.class, intent).setup();
        // The WayRoom is the first child of game_layout.
        room = (WayRoom) ((ViewGroup) controller.get().findViewById(R.id.game_layout)).getChildAt(0);
        // cells is set by startLevel on the play thread, so the test waits for it.
        waitFor(() -> room.cells != null);
        return controller.get();
    }

    static void waitFor(BooleanSupplier condition) {
        // Gives up after 15 seconds with a "timed out" failure.
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            idle(20);
        }
    }

    static void idle(long millis) {
        // Runs work posted to the main looper, such as redraws, before sleeping.
        shadowOf(Looper.getMainLooper()).idle();
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }

    /** A path down on the first cell, over the others, up on the last (cells: column * cols + row). */
    void drag(int... cells) {
        long time = SystemClock.uptimeMillis();
        // All events share one timestamp: a down on the first cell, then a move on each cell after
        // it.
        for (int i = 0; i < cells.length; i++) {
            touch(i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE, room.cells[cells[i]].getRect(), time);
        }
        touch(MotionEvent.ACTION_UP, room.cells[cells[cells.length - 1]].getRect(), time);
    }

    void touch(int action, Rect rect, long time) {
        // Goes through dispatchTouchEvent, so the event takes the view's normal dispatch path.
        room.dispatchTouchEvent(MotionEvent.obtain(time, time, action, rect.exactCenterX(), rect.exactCenterY(), 0));
    }

    int[] numbers() {
        return Arrays.stream(room.cells).mapToInt(block -> block.getNumber()).toArray();
    }
}
