package se.synenia.media.reader.touch_dispatcher;

/** What a view does with a gesture that lands on it. */
public enum StandardAction {
    /** Lets the gesture go on to its parents. */
    ACCEPT,
    /** Takes the gesture; its parents don't get it. */
    STEAL_FROM_PARENTS
}
