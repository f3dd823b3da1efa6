/*
 * Mutable holder for one panel's collaborators, size, gravity, views, extras and status flags;
 * only kind is fixed at construction.
 */
package unnamed;

import android.os.Bundle;
import android.view.View;

public final class PanelState {
    public PanelLoader loader;
    public PanelController controller;
    public PanelAnchor anchor;
    public PanelDataSource dataSource;
    public int width;
    public int height;
    public int gravity;
    public boolean attached;
    public boolean visible;
    public boolean loading;
    public boolean ready;
    public final int kind;
    public boolean restored;
    public View headerView;
    public View contentView;
    public Bundle extras;

    public PanelState(int kind) {
        this.kind = kind;
        // restored is set to false explicitly; the other flags start false by Java default.
        this.restored = false;
    }
}
