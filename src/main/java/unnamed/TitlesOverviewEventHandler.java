/*
 * A stateless singleton handler. Its addParameters leaves the given map unchanged.
 */
package unnamed;

import java.util.Map;

/** The titles overview opened: the event has no parameters of its own. */
public final class TitlesOverviewEventHandler implements EventHandler {
    public static final TitlesOverviewEventHandler INSTANCE = new TitlesOverviewEventHandler();

    /**
     * The constructor is private, so INSTANCE is the only instance.
     */
    private TitlesOverviewEventHandler() {
    }

    @Override
    public void addParameters(Map<String, Object> parameters) {
    }
}
