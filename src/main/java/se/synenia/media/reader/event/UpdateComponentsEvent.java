package se.synenia.media.reader.event;

/**
 * Posted when the start page components should reload their issue lists.
 */
public class UpdateComponentsEvent {
}
