package se.synenia.media.reader.event;

/** Posted when the user's trial period has run out. */
public class TrialPeriodExpiredEvent {
}
