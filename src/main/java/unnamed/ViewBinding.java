package unnamed;

import android.view.View;

/**
 * A typed holder of an inflated layout's views.
 */
public interface ViewBinding {

    /** The root view of the bound layout. */
    View getRoot();
}
