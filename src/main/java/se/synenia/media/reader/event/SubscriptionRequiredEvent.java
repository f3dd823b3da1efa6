package se.synenia.media.reader.event;

/** Posted when the content asked for needs a subscription the user doesn't have. */
public class SubscriptionRequiredEvent {
}
