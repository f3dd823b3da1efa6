/*
 * Robolectric tests that run small Android classes against real framework objects built on a
 * themed context. The classes are a key listener that drives an AppBarLayout, a task wrapper that
 * must skip a stopped host, a start-delay propagation for transitions, and one-line helpers over
 * Gravity, MediaDescription, a reveal property and a scheduler. Each test builds its own views and
 * inputs, feeds them to the class, and checks the returned values or the calls it collected.
 * Anonymous subclasses record those calls in lists. The only state the tests share is the context
 * field.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Rect;
import android.media.MediaDescription;
import android.net.Uri;
import android.os.Looper;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import androidx.transition.Fade;
import androidx.transition.Transition;
import androidx.transition.TransitionValues;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.circularreveal.CircularRevealFrameLayout;
import com.google.android.material.circularreveal.CircularRevealWidget;
import io.reactivex.rxjava3.core.Scheduler;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import se.synenia.media.reader.R;

/** The small unnamed pieces that run on Android. */
@RunWith(RobolectricTestRunner.class)
public class SmallAndroidPiecesTest {
    /**
     * Wraps the Robolectric application in R.style.AppTheme so the Material views built in the
     * tests resolve their theme attributes from the app theme rather than from the bare
     * application context.
     */
    private final Context context = new ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.AppTheme);

    /**
     * Builds a bare event with the given action and key code; onKey receives the code both as its
     * own argument and inside the event, and the tests always pass the same code in both places.
     */
    private static KeyEvent key(int action, int code) {
        return new KeyEvent(action, code);
    }

    @Test
    public void appBarKeyListenerExpandsAndCollapsesFromKeys() {
        List<Boolean> expanded = new ArrayList<>();
        // The overridden setExpanded records each requested state instead of moving the bar, so
        // the assertion can check the order of expand and collapse requests.
        AppBarLayout bar = new AppBarLayout(context) {
            @Override
            public void setExpanded(boolean expand) {
                expanded.add(expand);
            }
        };
        View list = new View(context);
        // Gives the list an exact measured size of 100 by 100; after this the test changes only
        // its scroll offset between key events.
        list.measure(View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY));
        AppBarKeyListener listener = new AppBarKeyListener(new AppBarLayout.Behavior(), list, bar);
        list.setScrollY(5);
        // Returning false means the event is not consumed, so Android keeps dispatching it; the
        // test expects this for an arrow key while the list is scrolled 5 pixels down.
        assertFalse(listener.onKey(list, KeyEvent.KEYCODE_DPAD_UP, key(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_UP)));
        // This is the one ACTION_UP event; the other three are all ACTION_DOWN.
        listener.onKey(list, KeyEvent.KEYCODE_PAGE_DOWN, key(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_PAGE_DOWN));
        list.setScrollY(20);
        listener.onKey(list, KeyEvent.KEYCODE_PAGE_UP, key(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_PAGE_UP));
        list.setScrollY(0);
        listener.onKey(list, KeyEvent.KEYCODE_DPAD_DOWN, key(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_DOWN));
        // Of the four events only two reach setExpanded, first with true and then with false; the
        // assertion fixes their order but not which key produced which.
        assertEquals(Arrays.asList(true, false), expanded);
    }

    @Test
    public void guardedTaskSkipsAStoppedHostAndReportsAFailure() {
        TaskHost host = new TaskHost();
        List<String> calls = new ArrayList<>();
        GuardedTask task = new GuardedTask(host, true) {
            @Override
            public void doWork() {
                calls.add("work");
                throw new IllegalStateException("boom");
            }

            @Override
            public void onAbort() {
                calls.add("abort");
            }
        };
        // First run, with the host not stopped: doWork records work and throws, and the test
        // expects the exception to be logged and onAbort to follow, giving work then abort.
        task.run();
        // ShadowLog captures android.util.Log output under Robolectric; the first entry for the
        // TaskHost tag must carry the very exception thrown by doWork.
        assertEquals("boom", ShadowLog.getLogsForTag("TaskHost").get(0).throwable.getMessage());
        // Once the host is stopped, the second run is expected to skip doWork and call only
        // onAbort, which adds the final abort to the list.
        host.stopped = true;
        task.run();
        assertEquals(Arrays.asList("work", "abort", "abort"), calls);
    }

    /**
     * Puts a view centre at (x, y) under the key androidx VisibilityPropagation uses and, when one
     * is given, a visibility value; with visibility left out the values carry no visibility entry
     * at all.
     */
    private static TransitionValues values(int x, int y, Integer visibility) {
        TransitionValues values = new TransitionValues();
        values.values.put("android:visibilityPropagation:center", new int[] {x, y});
        if (visibility != null) {
            values.values.put("android:visibilityPropagation:visibility", visibility);
        }
        return values;
    }

    @Test
    public void slideStartDelayFollowsTheDistanceFromTheEpicenter() {
        FrameLayout root = new FrameLayout(context);
        // Lays out the scene root 100 wide by 200 high, which puts its centre at (50, 100) for the
        // default epicenter.
        root.layout(0, 0, 100, 200);
        Transition transition = new Fade().setDuration(300);
        SlidePropagation propagation = new SlidePropagation();
        // Bottom edge, epicenter at the root's centre (50, 100): the view at (50, 150) is 150 of 200 away.
        assertEquals(75, propagation.getStartDelay(root, transition, null, values(50, 150, null)));
        // Start values marked VISIBLE, with end values at the origin, are expected to give the
        // same 75 with its sign flipped.
        assertEquals(-75, propagation.getStartDelay(root, transition, values(50, 150, View.VISIBLE), values(0, 0, null)));
        // An epicenter callback takes over from the root's centre; returning an empty rect at the
        // origin changes the expected delay for the same view from 75 to 100.
        transition.setEpicenterCallback(new Transition.EpicenterCallback() {
            @Override
            public Rect onGetEpicenter(Transition t) {
                return new Rect(0, 0, 0, 0);
            }
        });
        assertEquals(100, propagation.getStartDelay(root, transition, null, values(50, 150, null)));
    }

    @Test
    public void platformPassThroughs() {
        Rect out = new Rect();
        // Gravity.CENTER places a 10 by 10 box in the middle of the 100 by 100 container: left =
        // (100 - 10) / 2 = 45 and right = 45 + 10 = 55, and likewise on the vertical axis.
        GravityUtils.applyGravity(Gravity.CENTER, 10, 10, new Rect(0, 0, 100, 100), 0, 0, out, View.LAYOUT_DIRECTION_LTR);
        assertEquals(new Rect(45, 45, 55, 55), out);

        Uri uri = Uri.parse("http://127.0.0.1/audio.mp3");
        MediaDescription.Builder builder = new MediaDescription.Builder().setMediaId("1");
        // The helper sets the media URI on the builder; reading it back from the built description
        // must give the same Uri.
        MediaDescriptions.setMediaUri(builder, uri);
        assertEquals(uri, MediaDescriptions.uriOf(builder.build()));

        CircularRevealFrameLayout view = new CircularRevealFrameLayout(context);
        // RevealInfo takes centerX, centerY and radius, so (1, 2, 3) sets centerY to 2, which the
        // getter must return with zero tolerance.
        CircularRevealProperty.INSTANCE.set(view, new CircularRevealWidget.RevealInfo(1, 2, 3));
        assertEquals(2, CircularRevealProperty.INSTANCE.get(view).centerY, 0);

        // A one-element array lets the lambda write its result back to the test, because a lambda
        // can capture only effectively final locals.
        boolean[] onMain = {false};
        ((Scheduler) new ConstantCallable().call()).scheduleDirect(() -> onMain[0] = Looper.myLooper() == Looper.getMainLooper());
        // The Scheduler from ConstantCallable is expected to post work to the main looper; idling
        // the paused Robolectric main looper runs the queued runnable before the check.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(onMain[0]);
    }
}
