/*
 * Hooks around an androidx Transition: prepare, start, end, finish and cancel.
 */
package unnamed;

import androidx.transition.Transition;

public interface TransitionCallback {
    void onFinish();

    void onPrepare();

    void onCancel();

    void onTransitionEnd(Transition transition);

    void onTransitionStart(Transition transition);
}
