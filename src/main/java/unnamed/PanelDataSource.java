package unnamed;

/**
 * Where a panel's items come from.
 */
public interface PanelDataSource {
}
