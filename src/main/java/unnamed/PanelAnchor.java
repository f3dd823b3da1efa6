package unnamed;

/**
 * The presenter that lays a panel's menu out.
 */
public interface PanelAnchor {
}
