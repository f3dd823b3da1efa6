package unnamed;

/**
 * The view that a panel's content is loaded into.
 */
public interface PanelLoader {
}
