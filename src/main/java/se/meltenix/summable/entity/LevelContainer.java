/*
 * Describes game levels: a square board of start values, a goal number, an optional tip and an
 * optional move limit. The static block builds a fixed, ordered list once at class load, and
 * getLevelContainer() maps a 1-based level number onto it. Every convenience constructor forwards
 * to one of two full constructors. The size-based one fills a cols x cols board with 1s; the
 * array-based one takes the given values and derives cols from their count. Tips are stored either
 * as literal text or as a string resource id, and getTip() turns either into text.
 */
package se.meltenix.summable.entity;

import android.content.res.Resources;

import java.util.ArrayList;
import java.util.List;

import se.meltenix.summable.R;

public class LevelContainer {

    /**
     * Board start values in the order Block.generate() reads them.
     */
    private int[] ints;
    private int cols;
    private int goal;
    /**
     * Literal tip text; it wins over tipInt when both are set.
     */
    private String tip;
    /**
     * String resource id of the tip, looked up only when tip is null.
     */
    private Integer tipInt;
    /**
     * Move limit for the level, or null when none was given.
     */
    private Integer maxMoves;

    /**
     * Built once in the static block; getLevelContainer() hands out these same instances rather
     * than copies.
     */
    private static List<LevelContainer> preparedLevels;

    static {
        preparedLevels = new ArrayList<>();
        LevelContainer levelContainer;
        // The levels in this first run pass no move limit, so getMaxMoves() is null for them; a
        // null tip makes getTip() return an empty string.
        levelContainer = new LevelContainer(2, 2, null);
        preparedLevels.add(levelContainer);
        levelContainer = new LevelContainer(2, 4, "2 + 2 = 4");
        preparedLevels.add(levelContainer);
        levelContainer = new LevelContainer(3, 6, "3 + 3 = 6");
        preparedLevels.add(levelContainer);
        levelContainer = new LevelContainer(3, 8, "4 + 4 = 8");
        preparedLevels.add(levelContainer);
        levelContainer = new LevelContainer(3, 24, "2 x 6 = 12");
        preparedLevels.add(levelContainer);
        levelContainer = new LevelContainer(3, 16, "2 x 8 = 16");
        preparedLevels.add(levelContainer);
        levelContainer = new LevelContainer(3, 18, "3 * ? = 18");
        preparedLevels.add(levelContainer);
        levelContainer = new LevelContainer(4, 64, "4 x 16");
        preparedLevels.add(levelContainer);
        // An explicit array fixes each start value; 16 values make a 4 x 4 board.
        levelContainer = new LevelContainer(
                new int[]{
                        1, 1, 1, 1,
                        7, 1, 1, 1,
                        1, 1, 1, 7,
                        1, 1, 1, 1
                }, 14, "7 + 7 = 14");
        preparedLevels.add(levelContainer);
        levelContainer = new LevelContainer(4, 256, "256 / 4 = ?");
        preparedLevels.add(levelContainer);
        // An int third argument selects the tipInt overload, so this stores a string resource id
        // rather than text.
        levelContainer = new LevelContainer(3, 96, R.string.otherThan62is12);
        preparedLevels.add(levelContainer);
        levelContainer = new LevelContainer(
                new int[]{
                        1, 1, 1, 1,
                        5, 1, 1, 1,
                        1, 1, -1, 1,
                        1, 1, 1, 1
                }, 30, "x * 5 = 30");
        preparedLevels.add(levelContainer);
        levelContainer = new LevelContainer(5, 320, "320 / 16");
        preparedLevels.add(levelContainer);
        levelContainer = new LevelContainer(
                new int[]{
                        1, 1, 1, 1, 1,
                        1, 1, 1, 1, 1,
                        1, 1, -1, 1, 1,
                        1, 1, 1, 1, 1,
                        1, 1, 1, 1, 1
                }, 640, "640 / 40");
        preparedLevels.add(levelContainer);
        levelContainer = new LevelContainer(3, 192, "3 x 8 = ?");
        preparedLevels.add(levelContainer);
        levelContainer = new LevelContainer(
                new int[]{
                        1, 1, 1,
                        1, -1, 1,
                        1, 1, 1
                }, 36, "6 * 6");
        preparedLevels.add(levelContainer);
        levelContainer = new LevelContainer(6, 400, "50");
        preparedLevels.add(levelContainer);
        levelContainer = new LevelContainer(
                new int[]{
                        1, 1, 1,
                        1, -2, 1,
                        1, 1, 1
                }, 96, "8 * 3");
        preparedLevels.add(levelContainer);
        levelContainer = new LevelContainer(
                new int[] {
                        1, 1, 1, 1, 1,
                        1, 1, 1, 1, 1,
                        1, 1, 1, 1, 1,
                        1, 1, 1, 1, 1,
                        -1, 1, 1, 1, 1
                }, 4800, "4800 / 15");
        preparedLevels.add(levelContainer);
        levelContainer = new LevelContainer(4, 384, "3 * 4");
        preparedLevels.add(levelContainer);

        levelContainer = new LevelContainer(new int[] {
                1, 1, 1,
                -1, -2, 1,
                1, 1, 1
                }, 48, "48 / 6");
        preparedLevels.add(levelContainer);
        levelContainer = new LevelContainer(new int[] {
                1, 1, 1,
                1, -1, 1,
                1, 1, 1
                }, 216, "216 / 9");
        preparedLevels.add(levelContainer);
        levelContainer = new LevelContainer(4, 1024, "1024/2/2/2/2..");
        preparedLevels.add(levelContainer);

        // From here the levels repeat earlier goals but pass a fourth argument, which becomes
        // maxMoves.
        levelContainer = new LevelContainer(2, 4, "2 + 2 = 4", 3);
        preparedLevels.add(levelContainer);
        levelContainer = new LevelContainer(3, 6, "3 + 3 = 6", 3);
        preparedLevels.add(levelContainer);
        levelContainer = new LevelContainer(3, 8, R.string.merge224, 5);
        preparedLevels.add(levelContainer);
        levelContainer = new LevelContainer(3, 24, "2 * 6 = 12", 13);
        preparedLevels.add(levelContainer);
        levelContainer = new LevelContainer(3, 18, "6 + 6 + 6", 10);
        preparedLevels.add(levelContainer);

        levelContainer = new LevelContainer(4, 64, R.string.merge44816, 24);
        preparedLevels.add(levelContainer);

        levelContainer = new LevelContainer(3, 96, "3 * 4 = 12", 58);
        preparedLevels.add(levelContainer);
        levelContainer = new LevelContainer(4, 1024, "1024/2/2/2/2..", 410);
        preparedLevels.add(levelContainer);
    }

    public LevelContainer(int cols, int goal, String tip) {
        this(cols, goal, tip, null, null);
    }

    public LevelContainer(int[] ints, int goal, String tip) {
        this(ints, goal, tip, null, null);
    }

    public LevelContainer(int cols, int goal, int tipInt) {
        this(cols, goal, null, tipInt, null);
    }

    public LevelContainer(int[] ints, int goal, int tipInt) {
        this(ints, goal, null, tipInt, null);
    }

    public LevelContainer(int cols, int goal, String tip, Integer maxMoves) {
        this(cols, goal, tip, null, maxMoves);
    }

    public LevelContainer(int[] ints, int goal, String tip, Integer maxMoves) {
        this(ints, goal, tip, null, maxMoves);
    }

    public LevelContainer(int cols, int goal, int tipInt, Integer maxMoves) {
        this(cols, goal, null, tipInt, maxMoves);
    }

    public LevelContainer(int[] ints, int goal, int tipInt, Integer maxMoves) {
        this(ints, goal, null, tipInt, maxMoves);
    }

    public LevelContainer(int cols, int goal, String tip, Integer tipInt, Integer maxMoves) {
        this.tip = tip;
        this.tipInt = tipInt;
        this.cols = cols;
        this.goal = goal;
        // Every cell starts at 1, so cols 3 gives nine 1s.
        this.ints = new int[cols * cols];
        for (int i = 0; i < this.ints.length; i++) {
            this.ints[i] = 1;
        }
        this.maxMoves = maxMoves;
    }

    public LevelContainer(int[] ints, int goal, String tip, Integer tipInt, Integer maxMoves) {
        this.tip = tip;
        this.tipInt = tipInt;
        // cols is the floor of the square root of the array length, so a non-square length loses
        // its remainder: 10 values give cols 3.
        this.cols = (int) Math.sqrt(ints.length);
        this.goal = goal;
        // The array is kept, not copied, so changes made through getInts() alter this level for
        // every later caller.
        this.ints = ints;
        this.maxMoves = maxMoves;
    }

    /**
     * level is 1-based. 1..size give a prepared level, and anything larger gives a new 8x8
     * all-ones board with goal 0 and no tip. 0 or a negative value throws
     * IndexOutOfBoundsException.
     */
    public static LevelContainer getLevelContainer(int level) {
        if (level < preparedLevels.size() + 1) {
            return preparedLevels.get(level - 1);
        } else {
            // null can only bind to the String overload here, since an int parameter cannot take
            // null. Each call returns a new instance rather than a cached one.
            return new LevelContainer(8, 0, null);
        }
    }

    public int[] getInts() {
        return ints;
    }

    public int getCols() {
        return cols;
    }

    public int getGoal() {
        return goal;
    }

    public Integer getMaxMoves() {
        return maxMoves;
    }

    /**
     * Literal text is checked before the resource id, and resources is used only when tip is null
     * and tipInt is set.
     */
    public CharSequence getTip(Resources resources) {
        if (tip != null) {
            return tip;
        } else if (tipInt != null) {
            return resources.getString(tipInt);
        } else {
            return "";
        }
    }
}
