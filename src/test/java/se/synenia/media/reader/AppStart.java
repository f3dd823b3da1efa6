/*
 * Starts the manifest's launcher activity under Robolectric, with a local content server on the
 * port of the app's API address. It then prints the visible view tree and renders the window into
 * a PNG. start owns the server and stops it even if run throws. run does its steps in this order:
 * launch, let the looper settle, print, draw, save. print and drawWebViews each walk the view tree
 * recursively. drawWebViews paints onto the same canvas after the decor view has drawn, so its
 * text lies on top.
 */
package se.synenia.media.reader;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.text.Html;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.time.Duration;

import contentserver.ContentServer;

/**
 * The start command (README): starts the app as Android would, under Robolectric, through the
 * launcher intent of the manifest, with the content server stand-in (stubs/contentserver) running
 * at the API address of the app's settings; prints the visible views and saves target/start.png.
 * The normal test run leaves it out.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h731dp")
public class AppStart {

    /**
     * The port is taken from the API base URL, so the app's requests reach the local server. The
     * finally block frees the port again, even when the run fails.
     */
    @Test
    public void start() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        ContentServer server = ContentServer.start(
                android.net.Uri.parse(context.getString(R.string.api_base_url)).getPort());
        try {
            run(context);
        } finally {
            server.stop();
        }
    }

    private static void run(Context context) throws Exception {
        // The launcher activity is resolved through the package manager, not named here, so the
        // class that runs is whatever the manifest declares as the launcher.
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Class<? extends Activity> launcher =
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        // setup() drives create, start, postCreate, resume and visible. Idling the main looper for
        // three seconds then runs posted and delayed callbacks that fall within that time, so the
        // tree read below reflects them.
        Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));

        View root = activity.getWindow().getDecorView();
        System.out.println("Started " + launcher.getName() + " (Application "
                + context.getClass().getName() + ")");
        print(root, "");

        // createBitmap rejects a zero width or height, so this relies on the decor view having
        // been laid out during setup.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        root.draw(canvas);
        // WebViews are painted after the main draw, because Robolectric draws nothing for them.
        drawWebViews(root, canvas);
        // FileOutputStream does not create a missing target directory, so the directory must
        // already exist.
        try (FileOutputStream out = new FileOutputStream("target/start.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Saved target/start.png");
    }

    /**
     * Prints one line per visible view, two spaces deeper per level. An invisible or gone view
     * hides its whole subtree from the output.
     */
    private static void print(View view, String indent) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        StringBuilder line = new StringBuilder(indent).append(view.getClass().getSimpleName());
        // For example, an id whose top byte is 0x7f prints its resource entry name, while a
        // code-generated id such as 42 prints as the number.
        if (view.getId() != View.NO_ID) {
            // Ids given in code have no package byte and no resource name.
            line.append(" #").append((view.getId() >>> 24) == 0 ? String.valueOf(view.getId())
                    : view.getResources().getResourceEntryName(view.getId()));
        }
        // A text view with empty text adds nothing, which keeps the line short.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            line.append(" \"").append(((TextView) view).getText()).append('"');
        }
        // The shadow's last loaded HTML is turned into plain text, with whitespace runs collapsed
        // to one space, so the page content fits on the view's single line.
        if (view instanceof WebView && shadowOf((WebView) view).getLastLoadData() != null) {
            line.append(" html: ").append(Html.fromHtml(shadowOf((WebView) view).getLastLoadData().data, 0)
                    .toString().replaceAll("\\s+", " ").trim());
        }
        System.out.println(line);
        // Children are printed in index order, which matches their drawing order.
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                print(group.getChildAt(i), indent + "  ");
            }
        }
    }

    /**
     * Robolectric's WebView neither measures nor draws: its loaded HTML is drawn as text in the
     * room its parent leaves it.
     */
    private static void drawWebViews(View view, Canvas canvas) {
        // Only a WebView with loaded data is drawn. Any other ViewGroup is searched further, but
        // the children of a drawn WebView are not.
        if (view instanceof WebView && shadowOf((WebView) view).getLastLoadData() != null) {
            // The text starts below the previous sibling's bottom edge, or at the parent's top
            // when the WebView is the first child.
            ViewGroup parent = (ViewGroup) view.getParent();
            int index = parent.indexOfChild(view);
            int top = index > 0 ? parent.getChildAt(index - 1).getBottom() : 0;
            int[] at = new int[2];
            // Window coordinates are needed here because the canvas is the decor view's, whose
            // origin is the window's top-left corner.
            parent.getLocationInWindow(at);
            int width = parent.getWidth();
            TextPaint paint = new TextPaint(TextPaint.ANTI_ALIAS_FLAG);
            // Fourteen times the density gives 14dp text. For example, a density of 2.625 gives
            // 36.75 pixels.
            paint.setTextSize(14 * view.getResources().getDisplayMetrics().density);
            CharSequence text = Html.fromHtml(shadowOf((WebView) view).getLastLoadData().data, 0);
            // The wrap width leaves 16 pixels on each side. Math.max keeps the width at least 1,
            // so a parent of zero or narrow width still builds a layout.
            StaticLayout layout = StaticLayout.Builder.obtain(text, 0, text.length(), paint,
                    Math.max(1, width - 32)).build();
            canvas.save();
            // The clip keeps long HTML inside the parent's box, below the previous sibling.
            canvas.clipRect(at[0], at[1] + top, at[0] + width, at[1] + parent.getHeight());
            // save and restore bracket the clip and the translation, so later draws see the canvas
            // unchanged.
            canvas.translate(at[0] + 16, at[1] + top + 16);
            layout.draw(canvas);
            canvas.restore();
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                drawWebViews(((ViewGroup) view).getChildAt(i), canvas);
            }
        }
    }
}
