/*
 * Models one numbered square tile of the game board: its screen rectangle, fill and digit paints,
 * an optional drawable, and two per-frame animations. A caller starts a drop with fall() or
 * setVisibleRectDistance() and a wobble with shake(), then calls updatePosition() once per frame.
 * That call eases the drawn offset back to zero and steps the tilt angle, and getVisibleRect() and
 * getDegrees() expose the current frame. generate() lays out a whole square grid of blocks centred
 * on the screen, and compareTo orders blocks column by column.
 */
package se.meltenix.summable.entity;

import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class Block implements Comparable<Block> {
    /**
     * Counter that generate() uses to hand out block ids; it only increases, so ids are not reused
     * across generate() calls.
     */
    public static int id = 1;
    /**
     * Gap between tiles in unscaled pixels; generate() multiplies it by scaleW.
     */
    public static final int MARGIN = 6;
    private final Rect rect;
    private final Integer bid;
    /**
     * Frame counter of the drop animation; null means the block is not falling, which is what
     * isFalling() reports.
     */
    private Integer animateTime;
    /**
     * Frame counter of the shake; null means no shake is running, and updatePosition() then keeps
     * degrees at 0.
     */
    private Integer shaking;
    /**
     * How far above its rect the block is currently drawn, in pixels; 0 means it sits in place.
     */
    private int visibleRectDistance = 0;
    private int vy = 0;
    private int ay = 0;
    private boolean aboveThisDown = false;
    private boolean winning = false;
    private int degrees = 0;
    private final Paint paint;
    private Integer number;
    private final Paint digitPaint;
    private Drawable drawable;

    public Block(
            int bid,
            int x,
            int y,
            int halfWidth,
            int number,
            Paint fillPaint,
            double scaleW) {
        // Here x and y are the top-left corner, unlike in the other constructors where they are
        // the centre; the side is 2 * halfWidth.
        this.bid = bid;
        rect = new Rect(
                x,
                y,
                x + 2 * halfWidth,
                y + 2 * halfWidth);
        // Copies, so alpha changes on this block leave fillPaint and other blocks untouched.
        paint = new Paint(fillPaint);
        digitPaint = new Paint(fillPaint);
        digitPaint.setTextAlign(Paint.Align.CENTER);
        digitPaint.setColor(Color.rgb(35, 35, 35));
        digitPaint.setTextSize((float) (75 * scaleW));
        // Alpha is zeroed after setColor because setColor also sets alpha; both paints start fully
        // transparent.
        paint.setAlpha(0);
        digitPaint.setAlpha(0);
        setNumber(number);
    }

    public Block(
            int bid,
            int x,
            int y,
            int halfWidth,
            Integer number,
            Paint fillPaint,
            Paint digitPaint) {
        this.bid = bid;
        // x and y are the centre here, so the rect spans halfWidth to each side.
        rect = new Rect(
                x - halfWidth,
                y - halfWidth,
                x + halfWidth,
                y + halfWidth);
        paint = new Paint(fillPaint);
        this.digitPaint = new Paint(digitPaint);
        paint.setAlpha(0);
        this.digitPaint.setAlpha(0);
        setNumber(number);
    }

    public Block(
            int bid,
            int x,
            int y,
            int halfWidth,
            Integer number,
            Paint fillPaint,
            Paint digitPaint,
            Drawable drawable) {
        this.bid = bid;
        rect = new Rect(
                x - halfWidth,
                y - halfWidth,
                x + halfWidth,
                y + halfWidth);
        paint = new Paint(fillPaint);
        this.digitPaint = new Paint(digitPaint);
        paint.setAlpha(0);
        this.digitPaint.setAlpha(0);
        setNumber(number);
        this.drawable = drawable;
        this.drawable.mutate();
    }

    public void updatePosition(double scale) {
        if (animateTime != null) {
            // Velocity grows by ay times the frame count, so with ay = 1 it runs 0, 1, 3, 6, 10
            // and the drop speeds up each frame.
            vy = vy + ay * animateTime;
            // The offset shrinks by vy * scale / 4280, truncated toward zero by the int cast. With
            // scale 2140 the factor is 0.5, so from 100 the offset goes 100, 99 (from 99.5), 97
            // (from 97.5), 94.
            visibleRectDistance = (int) (visibleRectDistance - (vy * (scale / 2140.0 / 2.0)));
            animateTime++;
            // Once it passes below zero the block snaps to its rect and all fall state resets, so
            // isFalling() turns false.
            if (visibleRectDistance < 0) {
                visibleRectDistance = 0;
                animateTime = null;
                vy = 0;
                ay = 0;
            }
        }
        if (shaking != null) {
            // shaking % 6 cycles the angle through -9, -6, -3, 0, 3, 6 degrees.
            degrees = ((shaking % 6) - 3) * 3;
            shaking++;
            // Counts 0 to 15 give sixteen tilted frames; after that the shake ends and the next
            // call sets degrees back to 0.
            if (shaking > 15) {
                shaking = null;
            }
        } else {
            degrees = 0;
        }
    }

    public Rect getRect() {
        return rect;
    }

    public Integer getNumber() {
        return number;
    }

    public void setNumber(Integer number) {
        this.number = number;
    }

    public Integer getBid() {
        return bid;
    }

    public void setWinning(boolean winning) {
        this.winning = winning;
    }

    public boolean getWinning() {
        return winning;
    }

    public Paint getPaint() {
        return paint;
    }

    public Paint getDigitPaint() {
        return digitPaint;
    }

    @Override
    public int compareTo(Block other) {
        // Orders by left edge, then by top edge, so a sort walks the grid column by column, top to
        // bottom, the same order generate() fills it in.
        int leftOrder
                = Integer.compare(getRect().left, other.getRect().left);
        if (leftOrder != 0) {
            return leftOrder;
        }
        return Integer.compare(getRect().top, other.getRect().top);
    }

    public static Map<? extends Integer, ? extends Block> generate(
            int[] ints,
            int halfBlockSize,
            int screenW,
            int gameBoardSize,
            double scaleW,
            Paint fillPaint,
            Drawable drawable) {
        Map<Integer, Block> blocks = new ConcurrentHashMap<>();
        int margin = (int) (MARGIN * scaleW);

        // The board is taken as square: the column count is the floor of the square root of the
        // value count, so 9 values give 3 columns.
        int colsCount = (int) Math.sqrt(ints.length);
        // totalWidth counts a margin for every column. For 3 columns, halfBlockSize 50 and margin
        // 6, totalWidth is 318 and offset is 109. The centres then land at screenW/2 - 109, - 3
        // and + 103, a grid centred margin/2 left of screenW/2, and likewise vertically around
        // gameBoardSize/2.
        int totalWidth = colsCount * halfBlockSize * 2 + colsCount * margin;
        int offset = (totalWidth - 2 * halfBlockSize) / 2;

        // One digit paint serves the whole grid; each Block constructor copies it, so every block
        // still gets its own instance.
        Paint digitPaint = new Paint(fillPaint);
        digitPaint.setTextAlign(Paint.Align.CENTER);
        digitPaint.setColor(Color.rgb(35, 35, 35));
        digitPaint.setTextSize((float) (75 * scaleW));

        for (int x = 0; x < colsCount; x++) {
            for (int y = 0; y < colsCount; y++) {
                int bid = id++;
                // This uses the centre-based constructor. Because the index is ints[x * colsCount
                // + y], each run of colsCount values fills one column from top to bottom.
                blocks.put(bid, new Block(
                        bid,
                        screenW / 2 - offset + margin * x + x * 2 * halfBlockSize,
                        gameBoardSize / 2 - offset + margin * y + y * 2 * halfBlockSize,
                        halfBlockSize,
                        ints[x * colsCount + y],
                        fillPaint,
                        digitPaint,
                        drawable));
            }
        }
        return blocks;
    }

    /**
     * Starts a drop only when none is running, so a second call mid-fall does nothing.
     */
    public void fall() {
        if (animateTime == null) {
            animateTime = 0;
            ay = 1;
        }
    }

    public boolean isFalling() {
        return animateTime != null;
    }

    /**
     * Ends the drop but leaves visibleRectDistance as it is, so the block stays drawn at its
     * current offset.
     */
    public void stopFalling() {
        animateTime = null;
        ay = 0;
        vy = 0;
    }

    public void aboveThisDown() {
        aboveThisDown = true;
    }

    public void setAboveThisDown(boolean aboveThisDown) {
        this.aboveThisDown = aboveThisDown;
    }

    public boolean isAboveThisDown() {
        return aboveThisDown;
    }

    /**
     * A positive distance restarts the drop from frame 0, even mid-fall, while vy keeps its
     * current value; 0 or less only sets the offset.
     */
    public void setVisibleRectDistance(int visibleRectDistance) {
        this.visibleRectDistance = visibleRectDistance;
        if (visibleRectDistance > 0) {
            animateTime = 0;
            ay = 1;
        }
    }

    public Rect getVisibleRect() {
        // With no offset the block's own Rect is returned, not a copy; otherwise a new Rect
        // shifted up by the offset is returned.
        if (visibleRectDistance == 0) {
            return getRect();
        }
        return new Rect(
                getRect().left,
                getRect().top - visibleRectDistance,
                getRect().right,
                getRect().bottom - visibleRectDistance);
    }

    public Drawable getDrawable() {
        return drawable;
    }

    public void setDrawable(Drawable drawable) {
        this.drawable = drawable;
        this.drawable.mutate();
    }

    /**
     * Restarts the shake from its first frame, even if one is already running.
     */
    public void shake() {
        shaking = 0;
    }

    public float getDegrees() {
        return degrees;
    }

}
