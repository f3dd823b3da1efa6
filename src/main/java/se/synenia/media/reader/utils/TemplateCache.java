/*
 * Declares no members beyond a private constructor, which stops it from being instantiated.
 */
package se.synenia.media.reader.utils;

/**
 * The templates that article pages are rendered with; its failures are sent as
 * CriticalErrorEvents with this class as the sender.
 */
public final class TemplateCache {

    private TemplateCache() {
    }
}
