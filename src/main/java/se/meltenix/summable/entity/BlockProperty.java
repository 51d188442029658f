/*
 * Immutable value holding a block's number, paint, a count of steps down and whether it is new;
 * the fields are final with no setters, though the Paint is stored as given rather than copied.
 */
package se.meltenix.summable.entity;

import android.graphics.Paint;

public class BlockProperty {
    private final int number;
    private final Paint paint;
    private final int stepsDown;
    private final boolean isNew;

    public BlockProperty(
            Paint paint,
            int number,
            int stepsDown,
            boolean isNew) {
        this.number = number;
        this.paint = paint;
        this.stepsDown = stepsDown;
        this.isNew = isNew;
    }

    public int getNumber() {
        return number;
    }

    public Paint getPaint() {
        return paint;
    }

    public int getStepsDown() {
        return stepsDown;
    }

    public boolean isNew() {
        return isNew;
    }
}
