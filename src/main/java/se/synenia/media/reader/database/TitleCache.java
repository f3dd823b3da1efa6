package se.synenia.media.reader.database;

import java.util.HashMap;
import java.util.Map;
import se.synenia.domain.model.Title;

/** The titles the app knows, by id. */
public final class TitleCache {
    private static final Map<Integer, Title> titles = new HashMap<>();

    private TitleCache() {
    }

    /** The title with this id, or null when it is not known. */
    public static synchronized Title getTitle(int id) {
        return titles.get(id);
    }
}
