/*
 * Key listener that forwards each key event, with its view and key code, to one of two static
 * handlers on the stored owner, chosen by kind.
 */
package unnamed;

import android.view.KeyEvent;
import android.view.View;

public final class DidomiKeyListener implements View.OnKeyListener {
    public final int kind;
    public final io.didomi.sdk.de owner;

    public DidomiKeyListener(io.didomi.sdk.de target, int kind) {
        this.kind = kind;
        this.owner = target;
    }

    @Override
    public final boolean onKey(View view, int keyCode, KeyEvent keyEvent) {
        // Kind 0 routes to q and any other value routes to y; the handler's boolean is returned as
        // the consumed flag.
        switch (this.kind) {
            case 0:
                return io.didomi.sdk.de.q(this.owner, view, keyCode, keyEvent);
            default:
                return io.didomi.sdk.de.y(this.owner, view, keyCode, keyEvent);
        }
    }
}
