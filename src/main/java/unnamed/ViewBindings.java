/*
 * A static lookup that searches the children of a root view for an id, but never matches the root
 * view itself.
 */
package unnamed;

import android.view.View;
import android.view.ViewGroup;

/**
 * Lookups for the view bindings.
 */
public final class ViewBindings {

    private ViewBindings() {
    }

    /** The first view with that id among the root's children and their descendants, or null. */
    @SuppressWarnings("unchecked")
    public static <T extends View> T findChildViewById(int id, View rootView) {
        // A view that is not a ViewGroup has no children, so nothing can match.
        if (!(rootView instanceof ViewGroup)) {
            return null;
        }
        ViewGroup group = (ViewGroup) rootView;
        for (int i = 0; i < group.getChildCount(); i++) {
            // findViewById also checks the child itself. The first child, in index order, whose
            // subtree holds the id wins, even when a later child holds it too.
            View view = group.getChildAt(i).findViewById(id);
            if (view != null) {
                return (T) view;
            }
        }
        return null;
    }
}
