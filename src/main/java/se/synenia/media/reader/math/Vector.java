/*
 * An immutable pair of floats, used either as a position or as the difference between two
 * positions.
 */
package se.synenia.media.reader.math;

/** A point or offset in two dimensions. */
public class Vector {
    public final float x;
    public final float y;

    public Vector(float x, float y) {
        this.x = x;
        this.y = y;
    }
}
