/*
 * Holds a line segment from start to end with a paint, the time of its last end update, and a unit
 * vector perpendicular to it that is recomputed whenever either endpoint is set. getStartAngle()
 * snaps the direction to one of eight compass angles and getEndAngle() gives the opposite one.
 * getAge() reports the milliseconds since the last setEnd().
 */
package se.meltenix.summable.entity;

import android.graphics.Paint;
import android.graphics.Point;

import java.util.Date;

public class DrawableLine {

    private Point start;
    private Point end;
    private Paint paint;
    private Date updated;
    private int id;
    private double ny;
    private double nx;
    public static int id_;

    public DrawableLine(int id, Point start) {
        this.id = id;
        this.start = start;
    }

    public DrawableLine(int id, Point start, Point end, Paint paint) {
        this.id = id;
        this.start = start;
        this.end = end;
        this.paint = paint;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public Point getStart() {
        return start;
    }

    public void setStart(Point start) {
        this.start = start;
        // (nx, ny) = (-Δy, Δx) / length, which is perpendicular to the segment: start (0,0) and
        // end (3,4) give (-0.8, 0.6). If the endpoints coincide the length is 0 and both become
        // NaN.
        double dy = -(getEnd().y - getStart().y);
        double dx = getEnd().x - getStart().x;
        double norm = Math.sqrt(dx * dx + dy * dy);
        nx = dy / norm;
        ny = dx / norm;
    }

    public Point getEnd() {
        return end;
    }

    public boolean setEnd(Point end) {
        updated = new Date();
        // Returns true only for a non-null end that differs from the previous one; the time stamp
        // is refreshed either way.
        boolean changed = end != null && !end.equals(this.end);
        this.end = end;
        double dy = -(getEnd().y - getStart().y);
        double dx = getEnd().x - getStart().x;
        double norm = Math.sqrt(dx * dx + dy * dy);
        nx = dy / norm;
        ny = dx / norm;
        return changed;
    }

    public double getNx() {
        return nx;
    }

    public double getNy() {
        return ny;
    }

    /**
     * Angles count clockwise from straight up in screen coordinates, where y grows downward: right
     * is 90 and down is 180. Any diagonal snaps to 45, 135, 225 or 315 whatever its slope, and
     * straight up or equal points fall through to 0.
     */
    public float getStartAngle() {
        if (end == null) {
            return 0;
        }
        if (end.x == start.x && end.y > start.y) {
            return 180f;
        }
        if (end.y == start.y && end.x > start.x) {
            return 90f;
        }
        if (end.y == start.y && end.x < start.x) {
            return 270f;
        }
        if (end.y > start.y && end.x > start.x) {
            return 135f;
        }
        if (end.y < start.y && end.x > start.x) {
            return 45f;
        }
        if (end.y < start.y && end.x < start.x) {
            return 315f;
        }
        if (end.y > start.y && end.x < start.x) {
            return 225f;
        }
        return 0;
    }

    public long getAge() {
        if (updated == null) {
            return 0;
        }
        return new Date().getTime() - updated.getTime();
    }
    public float getEndAngle() {
        // Adds or subtracts 180 to point the other way: 90 gives 270, 270 gives 90, and 180 gives
        // 360.
        float startAngle = getStartAngle();
        if (startAngle > 180f) {
            return startAngle - 180f;
        } else {
            return startAngle + 180f;
        }
    }

    public Paint getPaint() {
        return paint;
    }

    public void setPaint(Paint paint) {
        this.paint = paint;
    }
}
