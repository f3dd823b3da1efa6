/*
 * Maps view ids to actions in a SparseArray; TouchEventDispatcher asks it, view by view, whether a
 * view takes a tap.
 */
package se.synenia.media.reader.touch_dispatcher;

import android.util.SparseArray;
import android.view.View;

/** The action of each view by its id, and one for every other view. */
public class DefaultReceiverFilter {

    private final StandardAction defaultAction;
    private final SparseArray<StandardAction> actions = new SparseArray<>();

    public DefaultReceiverFilter(StandardAction defaultAction) {
        this.defaultAction = defaultAction;
    }

    public void actionForIds(StandardAction action, int[] ids) {
        for (int id : ids) {
            actions.put(id, action);
        }
    }

    public StandardAction actionFor(View view) {
        // A view whose id was never passed to actionForIds gets the default, and a later
        // actionForIds for the same id replaces the earlier action.
        return actions.get(view.getId(), defaultAction);
    }
}
