package watch.richface.androidwear.cyber.model;

/**
 * A point on the 480x480 base layout, stored as an offset (x right, y down) from the screen centre
 * in base units. Callers scale it with the watch scale before drawing.
 */
public class Position {

    /**
     * Both fields are final, so a position never changes after it is made and can be shared
     * freely.
     */
    private final float x;
    private final float y;

    public Position(float x, float y) {
        this.x = x;
        this.y = y;
    }

    public float getX() {
        return x;
    }

    public float getY() {
        return y;
    }

    @Override
    public String toString() {
        return "Position{" + x + ", " + y + "}";
    }
}
