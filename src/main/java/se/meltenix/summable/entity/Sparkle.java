/*
 * A short-lived particle that drifts in a straight line inside a width x height area while
 * shrinking. The constructor picks a random radius and velocity. Each updatePosition() call moves
 * the given Point, shrinks the radius every ten frames and reports whether the particle should be
 * removed.
 */
package se.meltenix.summable.entity;

import android.graphics.Paint;
import android.graphics.Point;

public class Sparkle {

    public static int id = 0;
    private final int sid;

    private Point point;

    private int radius;
    private final double wDelta;

    private final int width;
    private final int height;

    private double vy;
    private double vx;
    private int time = 0;
    private Paint paint;

    public Sparkle(int sid, Point point, double wDelta, int width, int height, Paint paint) {
        this.sid = sid;
        this.point = point;
        this.width = width;
        this.height = height;
        // The radius is 5 to 14, because the cast truncates random * 10 to 0..9.
        this.radius = (int) (Math.random() * 10) + 5;
        vy = Math.random() * 10 - 5;
        // A speed below 3 in magnitude is pushed out to 3 with a random sign, so each axis moves
        // at least 3 and under 5 pixels per frame.
        if (Math.abs(vy) < 3) {
            vy = Math.random() < .5 ? -3 : 3;
        }
        vx = Math.random() * 10 - 5;
        if (Math.abs(vx) < 3) {
            vx = Math.random() < .5 ? -3 : 3;
        }
        this.wDelta = wDelta;
        this.paint = paint;
    }

    public int getSid() {
        return sid;
    }

    public Point getPoint() {
        return point;
    }

    public int getRadius() {
        return radius;
    }

    public boolean updatePosition() {
        // The compound assignment truncates the double sum back to int and moves the Point passed
        // to the constructor in place.
        point.x += vx;
        point.y += vy;
        // The radius drops by 2 when time is 1, 11, 21 and so on: a radius of 5 becomes 3, then 1,
        // then -1 at time 21, which ends the particle.
        if (time % 10 == 1) {
            radius-=2;
        }
        time++;
        // True once the circle has shrunk away or touches any edge of the area.
        if (radius < 1 || point.x + radius > width || point.x - radius
                < 0 || point.y + radius > height || point.y - radius < 0) {
            return true;
        }
        return false;
    }

    public Paint getPaint() {
        return paint;
    }

    public void setPaint(Paint paint) {
        this.paint = paint;
    }

}
