/*
 * Holds a target number for the player, along with a finished flag, a fill paint, a derived digit
 * paint and the rectangle it is drawn in. The rect starts empty and only gets a size through
 * setRect().
 */
package se.meltenix.summable.entity;

import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;

public class Wanted {
    private final int id;
    private final int number;
    private boolean finished = false;
    private final Paint paint;
    private Rect rect;
    private final Paint digitPaint;
    public static int id_ = 1;

    public Wanted(
            int id,
            int number,
            Paint paint,
            double scaleW) {
        this.id = id;
        this.number = number;
        this.paint = paint;
        // Alpha is set on the caller's Paint itself, not a copy, so anything else holding that
        // paint turns transparent too.
        this.paint.setAlpha(0);
        rect = new Rect(0, 0, 0, 0);
        digitPaint = new Paint(this.paint);
        digitPaint.setTextAlign(Paint.Align.CENTER);
        digitPaint.setColor(Color.rgb(35, 35, 35));
        digitPaint.setTextSize((float) (75 * scaleW));
        // setColor above also set alpha, which is why alpha is zeroed again here.
        digitPaint.setAlpha(0);
    }

    public int getId() {
        return id;
    }

    public int getNumber() {
        return number;
    }

    public boolean isFinished() {
        return finished;
    }

    public void setFinished(boolean finished) {
        this.finished = finished;
    }

    public Paint getPaint() {
        return paint;
    }

    public Rect getRect() {
        return rect;
    }

    public Paint getDigitPaint() {
        return digitPaint;
    }

    public void setRect(Rect rect) {
        this.rect = rect;
    }
}
