package unnamed;

/**
 * The menu that a panel shows.
 */
public interface PanelController {
}
