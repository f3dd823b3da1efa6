/*
 * Stand-in for a class of the Didomi consent SDK (not served; its name `de` is the SDK's own
 * obfuscated one): a screen of the consent notice, with the two key handlers that the app's
 * DidomiKeyListener forwards to. The consent UI is not rebuilt here: neither handler consumes the
 * key.
 */
package io.didomi.sdk;

import android.view.KeyEvent;
import android.view.View;

public class de {
    public static boolean q(de owner, View view, int keyCode, KeyEvent event) {
        return false;
    }

    public static boolean y(de owner, View view, int keyCode, KeyEvent event) {
        return false;
    }
}
