/*
 * Plays moves on the game board through simulated drags and checks the rules. Merging the goal
 * wins and stores the next level, while paths over other numbers, stones or cells that are not
 * neighbours change nothing. A merge sums into the last cell and its column refills from the top,
 * and running out of moves restarts the level. A bought no-ads flag hides the banner, and the hint
 * button shows the level's tip. Most tests first store a user at a chosen level, then launch and
 * compare the board from numbers().
 */
package se.meltenix.summable;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.view.MotionEvent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import se.meltenix.summable.database.AppDatabase;

@RunWith(RobolectricTestRunner.class)
public class WayRoomTest extends GameTest {

    @Test
    public void mergingTheGoalWinsAndStoresTheNextLevel() {
        launch();
        // Level 1 is won by a single drag from cell 0 to cell 1.
        drag(0, 1);
        AppDatabase db = openDatabase();
        waitFor(() -> db.userDao().get().getCurrentLevel() == 2);
        db.close();
        // Goal 4 shows that the level 2 board has been laid out after the win.
        waitFor(() -> room.level.getGoal() == 4);
    }

    @Test
    public void pathsOverOtherNumbersStonesOrNonNeighboursAreRefused() {
        // Level 12: a 5 in cell 4 beside 1s, a stone (-1) in cell 10; cells 0 and 2 are two rows apart.
        storeUser(12, false, null);
        launch();
        int[] before = numbers();
        drag(4, 5);
        drag(9, 10);
        drag(0, 2);
        // All three drags must leave the board unchanged and use no moves.
        assertArrayEquals(before, numbers());
        assertEquals(0, room.moves);
    }

    @Test
    public void mergeSumsIntoTheLastBlockAndTheColumnFalls() {
        // Level 3: 3x3 ones. Cell 1 merges into cell 0 above it: the 2 falls one step and a new 1
        // comes in on top of column 0.
        storeUser(3, false, null);
        launch();
        drag(1, 0);
        assertArrayEquals(new int[]{1, 2, 1, 1, 1, 1, 1, 1, 1}, numbers());
        assertEquals(1, room.moves);
    }

    @Test
    public void levelRestartsWhenItsMovesRunOut() {
        // Level 24: 2x2 ones, goal 4, 3 moves.
        storeUser(24, false, null);
        launch();
        drag(0, 2);
        drag(0, 1);
        assertArrayEquals(new int[]{1, 2, 2, 1}, numbers());
        drag(0, 3);
        assertArrayEquals(new int[]{1, 1, 1, 1}, numbers());
        // The restart also sets the move count back to 0 along with the all-ones board.
        assertEquals(0, room.moves);
    }

    @Test
    public void boughtNoAdsHidesTheBanner() {
        storeUser(1, true, null);
        MainActivity activity = launch();
        waitFor(() -> activity.findViewById(R.id.ad_layout).getVisibility() == View.GONE);
    }

    @Test
    public void hintButtonShowsTheLevelsTip() {
        storeUser(2, false, null);
        launch();
        // A touch-down inside hintRect is enough to show the tip; no up event is sent.
        touch(MotionEvent.ACTION_DOWN, room.hintRect, 0);
        assertEquals("2 + 2 = 4", room.hint.toString());
    }
}
