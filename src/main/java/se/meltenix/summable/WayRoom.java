/*
 * Runs one game session as a view. play() opens the database and user, lays out the current level
 * and then loops on its own thread: it drains queued database work, moves on to the next level
 * once a win pause ends, advances animations in update() and asks for a redraw. Touches on the UI
 * thread build a path of equal, neighbouring blocks. On release, merge() sums the path into its
 * last block and fall() refills the columns. The loop, touches and onDraw share cells, path, lines
 * and sparkles, so they change them only inside synchronized methods.
 */
package se.meltenix.summable;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;

import androidx.core.content.res.ResourcesCompat;
import androidx.room.Room;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Queue;
import java.util.UUID;
import java.util.concurrent.ConcurrentLinkedQueue;

import se.meltenix.summable.database.AppDatabase;
import se.meltenix.summable.database.Level;
import se.meltenix.summable.database.RemoteDB;
import se.meltenix.summable.database.User;
import se.meltenix.summable.database.UserDao;
import se.meltenix.summable.entity.Block;
import se.meltenix.summable.entity.BlockProperty;
import se.meltenix.summable.entity.DrawableLine;
import se.meltenix.summable.entity.LevelContainer;
import se.meltenix.summable.entity.Sparkle;
import se.meltenix.summable.entity.Wanted;

/**
 * The game: a board of numbered blocks. A path over neighbouring blocks with the same number
 * merges them into the last one; the blocks above fall into the emptied cells and new 1s drop in.
 * Making the level's goal number wins the level. play() runs the animation loop on its own thread;
 * touches and drawing come on the UI thread, so the board is only touched while holding this.
 */
public class WayRoom extends View {
    /**
     * The loop sleeps this long after each frame's work, giving a little under 60 frames a second.
     */
    private static final int FRAME_MS = 16;
    /**
     * Pause between reaching the goal and loading the next level; the winning blocks sparkle and
     * touches are ignored meanwhile.
     */
    private static final int NEXT_LEVEL_PAUSE_MS = 1500;
    /**
     * Released path lines fade out over this time: at 200 ms their alpha is about half of 255, and
     * after 400 ms update() drops them.
     */
    private static final long LINE_FADE_MS = 400;
    /**
     * Alpha added per frame by fadeIn; from 0 it reaches 255 after 15 frames (255 / 17), about a
     * quarter of a second.
     */
    private static final int FADE_STEP = 17;
    private static final int WIN_COLOR = Color.rgb(255, 200, 40);

    private final int width;
    private final int height;
    private final double scaleW;
    /**
     * Height of the top strip holding the level, moves, goal box and hint button; the board is
     * sized to fit below it.
     */
    private final int headerHeight;
    /**
     * Block image handed to Block.generate when a board is laid out.
     */
    private final Drawable drawable;
    private final SoundPlayer soundPlayer;
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint buttonPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint sparklePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Hint button in the top right, 210 by 110 px at 1080 px wide; a press inside it shows the
     * level's tip instead of starting a path.
     */
    final Rect hintRect;

    // Database work runs on the play thread: Room refuses the main thread.
    private final Queue<Runnable> tasks = new ConcurrentLinkedQueue<>();
    /**
     * Volatile so that stop(), called from another thread, is seen by the loop in play().
     */
    private volatile boolean running;
    /**
     * db and user stay null until the first play(); later calls reuse them.
     */
    private AppDatabase db;
    private User user;

    /**
     * Level being played; merge() lays it out again when the moves run out.
     */
    LevelContainer level;
    /**
     * Blocks in sorted order, read as column * cols + row by isNeighbour and fall. It is null
     * until the first startLevel, and update, onTouchEvent and onDraw return early while it is
     * null.
     */
    Block[] cells;
    Wanted wanted;
    /**
     * Merges made in this level; startLevel resets it, and it is compared with the level's
     * maxMoves.
     */
    int moves;
    /**
     * Text of the level's tip, null until the hint button is pressed; startLevel clears it.
     */
    CharSequence hint;
    /**
     * Distance between the centres of neighbouring blocks (block size plus margin); fall() lifts a
     * block by this much for each step it falls.
     */
    private int pitch;
    /**
     * 0 while playing. After a win it holds the time at which play() loads the next level, and
     * onTouchEvent ignores touches while it is non-zero.
     */
    private long nextLevelAt;
    /**
     * Blocks touched in the current gesture, in order: all have the same number, none repeats, and
     * each touches the one before.
     */
    private final List<Block> path = new ArrayList<>();
    /**
     * Segments between path blocks while the finger is down; on release they move to released and
     * fade.
     */
    private final List<DrawableLine> lines = new ArrayList<>();
    private final List<DrawableLine> released = new ArrayList<>();
    private final List<Sparkle> sparkles = new ArrayList<>();
    /**
     * Segment from the last path block to the finger. It is null when no path is being drawn, and
     * ACTION_MOVE and ACTION_UP test it for that.
     */
    private DrawableLine finger;

    /**
     * Only sizes and paints are set here; the board waits for play() and startLevel.
     */
    public WayRoom(Context context, Activity activity) {
        super(context);
        width = DisplaySingleton.getWidth(activity);
        height = DisplaySingleton.getHeight(activity);
        // Sizes are written for a 1080-px-wide screen.
        scaleW = width / 1080.0;
        headerHeight = (int) (300 * scaleW);
        drawable = ResourcesCompat.getDrawable(getResources(), R.drawable.ic_cubegreen, null);
        soundPlayer = new SoundPlayer(context);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize((float) (50 * scaleW));
        textPaint.setColor(Color.rgb(35, 35, 35));
        buttonPaint.setColor(Color.rgb(165, 214, 167));
        linePaint.setColor(Color.argb(160, 35, 35, 35));
        linePaint.setStrokeWidth((float) (14 * scaleW));
        linePaint.setStrokeCap(Paint.Cap.ROUND);
        sparklePaint.setColor(WIN_COLOR);
        hintRect = new Rect(width - (int) (250 * scaleW), (int) (40 * scaleW), width - (int) (40 * scaleW), (int) (150 * scaleW));
    }

    /**
     * Runs the game loop on the calling thread until stop(). The first call opens the database and
     * lays out the user's level; a later call goes on with the same board.
     */
    public void play() {
        running = true;
        // db serves as the first-run flag, so setup runs on a single call only.
        if (db == null) {
            db = Room.databaseBuilder(getContext().getApplicationContext(),
                    AppDatabase.class, getResources().getString(R.string.database)).
                    addMigrations(AppDatabase.MIGRATION_1_2).addMigrations(AppDatabase.MIGRATION_2_3).build();
            user = loadUser(db.userDao());
            if (user.isBoughtNoAds()) {
                onRemoveAds();
            }
            loadLevel();
            removeWelcome();
        }
        while (running) {
            runTasks();
            // The level is raised and saved before loadLevel, because loadLevel reads its number
            // from user.
            if (levelWon()) {
                user.setCurrentLevel(user.getCurrentLevel() + 1);
                db.userDao().update(user);
                RemoteDB.updateUser(user, getContext());
                loadLevel();
            }
            update();
            // postInvalidate because this is not the UI thread; onDraw then runs there.
            postInvalidate();
            try {
                Thread.sleep(FRAME_MS);
            } catch (InterruptedException e) {
                // An interrupt ends the loop just as stop() does.
                running = false;
            }
        }
        // Runs writes queued during the last frame, such as the user save from a final merge,
        // before the thread returns.
        runTasks();
    }

    public void stop() {
        running = false;
    }

    protected void removeWelcome() {
        soundPlayer.playInit();
    }

    protected void onRemoveAds() {
    }

    /**
     * An existing row is returned as it is. Otherwise a new user with a random identifier and the
     * app's version name is inserted, then read back by that identifier, so the caller gets the
     * stored row.
     */
    private User loadUser(UserDao dao) {
        if (dao.count() > 0) {
            return dao.get();
        }
        User newUser = new User();
        newUser.setIdentifier(UUID.randomUUID().toString());
        try {
            newUser.setVersion(getContext().getPackageManager().getPackageInfo(getContext().getPackageName(), 0).versionName);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        dao.insert(newUser);
        return dao.get(newUser.getIdentifier());
    }

    /**
     * Runs queued work in order on the calling thread; poll also picks up tasks added while it
     * runs, so the queue is empty when it returns.
     */
    private void runTasks() {
        Runnable task;
        while ((task = tasks.poll()) != null) {
            task.run();
        }
    }

    /**
     * Returns true once per win. After the pause it resets nextLevelAt to 0, so the next frame
     * returns false and touches are accepted again. For example, a goal reached at time t sets t +
     * 1500, and every frame before then returns false.
     */
    private synchronized boolean levelWon() {
        if (nextLevelAt == 0 || System.currentTimeMillis() < nextLevelAt) {
            return false;
        }
        nextLevelAt = 0;
        return true;
    }

    private void loadLevel() {
        final int number = user.getCurrentLevel();
        LevelContainer container = LevelContainer.getLevelContainer(number);
        startLevel(container);
        // Past the prepared levels the goal-0 board is played until the level service sends one.
        if (container.getGoal() == 0) {
            new RemoteDB() {
                @Override
                protected void gotNewLevel(Level l) {
                    // startLevel is synchronized, so the service's board replaces the current one
                    // without clashing with the loop, touches or drawing.
                    startLevel(new LevelContainer(l.getInts(), l.getGoal(), l.getTip(), l.getMaxMoves()));
                }
            }.getLevel(number, getContext());
        }
    }

    /**
     * Clears moves, hint and any path being drawn, then sizes blocks to fit both the width and the
     * space under the header. Example at 1080 by 1920 with 4 columns: span = min(1015.2, 1458) =
     * 1015, 1015 / 4 = 253, halfBlockSize = (253 - margin) / 2, and pitch = 2 * halfBlockSize +
     * margin. Called again with the same container, it rebuilds the untouched board from getInts.
     */
    private synchronized void startLevel(LevelContainer container) {
        level = container;
        moves = 0;
        hint = null;
        path.clear();
        lines.clear();
        finger = null;
        int cols = container.getCols();
        int margin = (int) (Block.MARGIN * scaleW);
        int span = (int) Math.min(width * 0.94, (height - headerHeight) * 0.9);
        int halfBlockSize = (span / cols - margin) / 2;
        pitch = 2 * halfBlockSize + margin;
        // The board is centred below the header; getInts() is only read, never written.
        List<Block> blocks = new ArrayList<>(Block.generate(container.getInts(), halfBlockSize, width,
                headerHeight + height, scaleW, new Paint(Paint.ANTI_ALIAS_FLAG), drawable).values());
        // The array takes this sorted order, which isNeighbour and fall read as column * cols +
        // row.
        Collections.sort(blocks);
        cells = blocks.toArray(new Block[0]);
        // recolor keeps the alpha each block was given, so its fade state is kept.
        for (Block block : cells) {
            recolor(block, paintFor(block.getNumber()));
        }
        wanted = new Wanted(Wanted.id_++, container.getGoal(), paintFor(container.getGoal()), scaleW);
        // The goal box is a 160 px square at 1080 px wide, centred across the width and 40 px from
        // the top.
        int box = (int) (80 * scaleW);
        wanted.setRect(new Rect(width / 2 - box, (int) (40 * scaleW), width / 2 + box, (int) (40 * scaleW) + 2 * box));
    }

    /**
     * The colour depends only on the number: the hue is number * 47 mod 360, so 1 gives 47, 2
     * gives 94 and 8 gives 16 (376 mod 360). Negative numbers (stones) are grey, and each call
     * makes a new Paint.
     */
    private static Paint paintFor(int number) {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(number < 0 ? Color.GRAY : Color.HSVToColor(new float[]{(number * 47) % 360, 0.45f, 1f}));
        return paint;
    }

    /**
     * setColor also replaces the alpha with the source's, so the block's alpha is saved and
     * restored to keep a fade-in going.
     */
    private static void recolor(Block block, Paint source) {
        int alpha = block.getPaint().getAlpha();
        block.getPaint().setColor(source.getColor());
        block.getPaint().setAlpha(alpha);
    }

    private static void fadeIn(Paint paint) {
        paint.setAlpha(Math.min(255, paint.getAlpha() + FADE_STEP));
    }

    /**
     * One animation step per frame. Blocks move and fade in, and a sparkle is dropped when its
     * updatePosition returns true. Released lines past LINE_FADE_MS are removed before the others
     * get their alpha from age, so no alpha goes below 0.
     */
    private synchronized void update() {
        if (cells == null) {
            return;
        }
        for (Block block : cells) {
            block.updatePosition(height);
            fadeIn(block.getPaint());
            fadeIn(block.getDigitPaint());
        }
        fadeIn(wanted.getPaint());
        fadeIn(wanted.getDigitPaint());
        sparkles.removeIf(Sparkle::updatePosition);
        released.removeIf(line -> line.getAge() > LINE_FADE_MS);
        for (DrawableLine line : released) {
            line.getPaint().setAlpha((int) (255 - 255 * line.getAge() / LINE_FADE_MS));
        }
    }

    @Override
    public synchronized boolean onTouchEvent(MotionEvent event) {
        if (cells == null || nextLevelAt != 0) {
            return true;
        }
        Point point = new Point((int) event.getX(), (int) event.getY());
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Each press starts a new path and drops what a gesture left unfinished.
                path.clear();
                lines.clear();
                finger = null;
                Block first = blockAt(point);
                // The hint button is tested before the block under the same point.
                if (hintRect.contains(point.x, point.y)) {
                    hint = level.getTip(getResources());
                    soundPlayer.playHint();
                } else if (first != null && first.getNumber() >= 0) {
                    // Stones (negative numbers) take no part in a path.
                    path.add(first);
                    finger = line(center(first), point);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (finger == null) {
                    break;
                }
                // path is not empty here: ACTION_DOWN sets finger only after adding the first
                // block.
                Block last = path.get(path.size() - 1);
                Block next = blockAt(point);
                // A block joins only if it is new to the path, touches the last block (diagonals
                // count) and has the same number. So a path sums to its length times its number
                // (three 2s give 6), and a stone never matches a non-negative path.
                if (next != null && !path.contains(next) && isNeighbour(last, next) && next.getNumber().equals(last.getNumber())) {
                    lines.add(line(center(last), center(next)));
                    path.add(next);
                    finger.setStart(center(next));
                }
                finger.setEnd(point);
                break;
            case MotionEvent.ACTION_UP:
                if (finger != null) {
                    // The trailing finger segment fades with the rest.
                    lines.add(finger);
                }
                for (DrawableLine line : lines) {
                    // Restarts the line's age: the released path fades from now.
                    line.setEnd(line.getEnd());
                }
                released.addAll(lines);
                lines.clear();
                finger = null;
                // Two or more blocks merge. A single block only shakes and plays the wrong sound.
                // An empty path, from a hint press or a press off the board, does nothing.
                if (path.size() > 1) {
                    merge();
                } else if (path.size() == 1) {
                    path.get(0).shake();
                    soundPlayer.playWrong();
                }
                path.clear();
                break;
        }
        return true;
    }

    private DrawableLine line(Point start, Point end) {
        // Each line gets its own copy of linePaint, so fading one line leaves the others as they
        // are.
        DrawableLine line = new DrawableLine(DrawableLine.id_++, start, end, new Paint(linePaint));
        line.setEnd(end);
        return line;
    }

    /**
     * Tests the blocks' layout rects, not where a falling block is drawn; returns null off the
     * board.
     */
    private Block blockAt(Point point) {
        for (Block block : cells) {
            if (block.getRect().contains(point.x, point.y)) {
                return block;
            }
        }
        return null;
    }

    private static Point center(Block block) {
        return new Point(block.getRect().centerX(), block.getRect().centerY());
    }

    /**
     * True for the 8 cells around a; cells run down each column (index = column * cols + row).
     */
    private boolean isNeighbour(Block a, Block b) {
        int cols = level.getCols();
        List<Block> list = Arrays.asList(cells);
        int i = list.indexOf(a);
        int j = list.indexOf(b);
        // Column is i / cols and row is i % cols. With 4 columns, 5 is (1,1) and 10 is (2,2), so
        // they are neighbours. 3 is (0,3) and 4 is (1,0), three rows apart, so a column's bottom
        // never links to the next column's top.
        return Math.abs(i / cols - j / cols) <= 1 && Math.abs(i % cols - j % cols) <= 1;
    }

    private void sparkle(Block block) {
        for (int i = 0; i < 6; i++) {
            // Six sparkles start from the block's centre and share sparklePaint.
            sparkles.add(new Sparkle(Sparkle.id++, center(block), scaleW, width, height, sparklePaint));
        }
    }

    /**
     * The last block gets the sum and the others are emptied (null) before fall() refills them;
     * path 2,2,2 leaves one 6 and two gaps. It then counts the move and queues the user save for
     * the play thread. It starts the win pause on the goal, restarts the level when moves run out,
     * or else leaves the board as it is.
     */
    private void merge() {
        Block last = path.get(path.size() - 1);
        int sum = 0;
        for (Block block : path) {
            sum += block.getNumber();
            if (block != last) {
                block.setNumber(null);
                sparkle(block);
            }
        }
        last.setNumber(sum);
        soundPlayer.playSum();
        fall();
        moves++;
        user.setLastTry(new Date().getTime());
        tasks.add(() -> db.userDao().update(user));
        if (sum == level.getGoal()) {
            // Every block equal to the goal lights up, not only the one just made.
            for (Block block : cells) {
                if (block.getNumber() == sum) {
                    block.setWinning(true);
                    sparkle(block);
                }
            }
            wanted.setFinished(true);
            soundPlayer.playWin();
            nextLevelAt = System.currentTimeMillis() + NEXT_LEVEL_PAUSE_MS;
        } else if (level.getMaxMoves() != null && moves >= level.getMaxMoves()) {
            soundPlayer.playWrong();
            startLevel(level);
        }
    }

    /**
     * In every column the blocks above an emptied cell fall into it and new 1s drop in from above
     * the board. The blocks keep their cells: their numbers move and they are drawn lifted by the
     * steps they fall.
     */
    private void fall() {
        int cols = level.getCols();
        boolean newBlocks = false;
        for (int x = 0; x < cols; x++) {
            // From the bottom up.
            List<BlockProperty> column = new ArrayList<>();
            int emptied = 0;
            // Example column, top to bottom [3, empty, 5, empty]. Going up, the bottom gap counts
            // 1, so 5 falls 1 step; the next gap makes 2, so 3 falls 2 steps. Two new 1s fill the
            // top, also lifted 2 steps.
            for (int y = cols - 1; y >= 0; y--) {
                Integer number = cells[x * cols + y].getNumber();
                if (number == null) {
                    emptied++;
                } else {
                    column.add(new BlockProperty(paintFor(number), number, emptied, false));
                }
            }
            // New 1s are all lifted by the full gap count, so they drop in together from above the
            // board.
            while (column.size() < cols) {
                column.add(new BlockProperty(paintFor(1), 1, emptied, true));
            }
            for (int i = 0; i < cols; i++) {
                // column.get(0) is the lowest survivor, so it goes to the bottom cell (row cols -
                // 1).
                Block block = cells[x * cols + cols - 1 - i];
                BlockProperty property = column.get(i);
                block.setNumber(property.getNumber());
                recolor(block, property.getPaint());
                // The block is drawn that many pitches above its cell to start with.
                block.setVisibleRectDistance(property.getStepsDown() * pitch);
                if (property.isNew()) {
                    // New blocks start transparent, and fadeIn in update() brings them in.
                    block.getPaint().setAlpha(0);
                    block.getDigitPaint().setAlpha(0);
                    newBlocks = true;
                }
            }
        }
        if (newBlocks) {
            soundPlayer.playPlopp();
        }
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        if (cells == null) {
            return;
        }
        // ascent is negative and descent positive, so subtracting their mean centres the text
        // vertically on the given y.
        float textOffset = (textPaint.ascent() + textPaint.descent()) / 2;
        canvas.drawText("Level " + user.getCurrentLevel(), (float) (150 * scaleW), (float) (100 * scaleW) - textOffset, textPaint);
        if (level.getMaxMoves() != null) {
            canvas.drawText("Moves " + (level.getMaxMoves() - moves), (float) (150 * scaleW), (float) (180 * scaleW) - textOffset, textPaint);
        }
        canvas.drawRoundRect(new RectF(hintRect), (float) (20 * scaleW), (float) (20 * scaleW), buttonPaint);
        canvas.drawText("Hint", hintRect.exactCenterX(), hintRect.exactCenterY() - textOffset, textPaint);
        if (hint != null) {
            canvas.drawText(hint.toString(), width / 2f, (float) (260 * scaleW) - textOffset, textPaint);
        }
        // Once the goal is made, the box takes the win colour.
        canvas.drawRect(wanted.getRect(), wanted.isFinished() ? sparklePaint : wanted.getPaint());
        Paint wantedDigits = wanted.getDigitPaint();
        canvas.drawText(String.valueOf(wanted.getNumber()), wanted.getRect().exactCenterX(),
                wanted.getRect().exactCenterY() - (wantedDigits.ascent() + wantedDigits.descent()) / 2, wantedDigits);
        for (Block block : cells) {
            if (block.getNumber() == null) {
                continue;
            }
            Rect rect = block.getVisibleRect();
            canvas.save();
            // Rotates around the block's own centre (as when it shakes); restore() undoes it for
            // the next block.
            canvas.rotate(block.getDegrees(), rect.exactCenterX(), rect.exactCenterY());
            Drawable image = block.getDrawable();
            image.setBounds(rect);
            // SRC_ATOP tints only the image's opaque pixels, with the block's colour or the win
            // colour.
            image.setColorFilter(block.getWinning() ? WIN_COLOR : block.getPaint().getColor(), PorterDuff.Mode.SRC_ATOP);
            image.setAlpha(block.getPaint().getAlpha());
            image.draw(canvas);
            // Stones are drawn without a number.
            if (block.getNumber() >= 0) {
                Paint digits = block.getDigitPaint();
                canvas.drawText(String.valueOf(block.getNumber()), rect.exactCenterX(),
                        rect.exactCenterY() - (digits.ascent() + digits.descent()) / 2, digits);
            }
            canvas.restore();
        }
        // Released lines are drawn first, then the live path, then the finger segment.
        List<DrawableLine> shown = new ArrayList<>(released);
        shown.addAll(lines);
        if (finger != null) {
            shown.add(finger);
        }
        for (DrawableLine line : shown) {
            canvas.drawLine(line.getStart().x, line.getStart().y, line.getEnd().x, line.getEnd().y, line.getPaint());
        }
        for (Sparkle sparkle : sparkles) {
            canvas.drawCircle(sparkle.getPoint().x, sparkle.getPoint().y, sparkle.getRadius(), sparkle.getPaint());
        }
    }
}
