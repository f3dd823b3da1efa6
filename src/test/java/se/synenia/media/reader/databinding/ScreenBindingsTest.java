/*
 * Checks the generated view bindings of three screens. Each test inflates a binding with the
 * activity's inflater, checks that its root is the named container field and that its child fields
 * carry the expected ids. It then removes one required child and expects bind on that root to fail
 * with a NullPointerException naming the missing id. The shared helper does the removal and the
 * failing bind, so each test only says which child to drop.
 */
package se.synenia.media.reader.databinding;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import se.synenia.media.reader.R;

@RunWith(RobolectricTestRunner.class)
public class ScreenBindingsTest {

    // A FragmentContainerView inflates only within a FragmentActivity.
    private final LayoutInflater inflater =
            Robolectric.setupActivity(FragmentActivity.class).getLayoutInflater();

    /**
     * Removing the child changes the inflated tree, so this must run after the id checks on the
     * same binding. The expected message holds the full package-qualified resource name, so a
     * different application package would change every expected message.
     */
    private static void assertMissing(String id, ViewGroup root, View child, Runnable bind) {
        root.removeView(child);
        NullPointerException e = assertThrows(NullPointerException.class, bind::run);
        assertEquals("Missing required view with ID: se.synenia.media.reader:id/" + id, e.getMessage());
    }

    @Test
    public void titlePage() {
        ActivityTitlePageBinding binding = ActivityTitlePageBinding.inflate(inflater);
        // assertSame shows that the root view itself is the container field, rather than a
        // separate child that has the same id.
        assertSame(binding.getRoot(), binding.mainContainer);
        assertEquals(R.id.fragment_container, binding.fragmentContainer.getId());
        assertMissing("fragment_container", binding.getRoot(), binding.fragmentContainer,
                () -> ActivityTitlePageBinding.bind(binding.getRoot()));
    }

    @Test
    public void voiceSelect() {
        ActivityVoiceSelectBinding binding = ActivityVoiceSelectBinding.inflate(inflater);
        assertSame(binding.getRoot(), binding.mainContainer);
        assertEquals(R.id.content, binding.content.getId());
        assertMissing("content", binding.getRoot(), binding.content,
                () -> ActivityVoiceSelectBinding.bind(binding.getRoot()));
    }

    @Test
    public void slideshow() {
        // This layout has two required children, so dropping one shows which lookup bind reaches
        // first.
        ActivitySlideshowBinding binding = ActivitySlideshowBinding.inflate(inflater);
        assertSame(binding.getRoot(), binding.rootLayout);
        assertEquals(R.id.close_button, binding.closeButton.getId());
        assertEquals(R.id.view_pager, binding.viewPager.getId());
        // close_button is found first, so the missing view_pager is the one named.
        assertMissing("view_pager", binding.getRoot(), binding.viewPager,
                () -> ActivitySlideshowBinding.bind(binding.getRoot()));
    }
}
