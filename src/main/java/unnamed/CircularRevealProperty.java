package unnamed;

import android.util.Property;

/**
 * Animation property named "circularReveal" that reads and writes the reveal info of a view
 * through its getter and setter.
 */
public final class CircularRevealProperty extends Property<CircularRevealView, CircularRevealInfo> {

    public static final CircularRevealProperty INSTANCE = new CircularRevealProperty();

    public CircularRevealProperty() {
        super(CircularRevealInfo.class, "circularReveal");
    }

    @Override
    public final CircularRevealInfo get(CircularRevealView object) {
        return object.getRevealInfo();
    }

    @Override
    public final void set(CircularRevealView object, CircularRevealInfo value) {
        object.setRevealInfo(value);
    }
}
