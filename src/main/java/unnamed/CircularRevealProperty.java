/*
 * Adapts a CircularRevealWidget's reveal info to Android's Property API under the name
 * circularReveal, so property animators can read and write it through getRevealInfo and
 * setRevealInfo; INSTANCE is a shared ready-made object.
 */
package unnamed;

import android.util.Property;

import com.google.android.material.circularreveal.CircularRevealWidget;
import com.google.android.material.circularreveal.CircularRevealWidget.RevealInfo;

public final class CircularRevealProperty extends Property<CircularRevealWidget, RevealInfo> {

    public static final CircularRevealProperty INSTANCE = new CircularRevealProperty();

    public CircularRevealProperty() {
        super(RevealInfo.class, "circularReveal");
    }

    @Override
    public final RevealInfo get(CircularRevealWidget object) {
        return object.getRevealInfo();
    }

    @Override
    public final void set(CircularRevealWidget object, RevealInfo value) {
        object.setRevealInfo(value);
    }
}
