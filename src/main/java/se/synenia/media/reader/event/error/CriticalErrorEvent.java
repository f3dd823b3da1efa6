/*
 * Both fields are stored as given, unchecked; mReason is a plain Object, so readers must test its
 * type.
 */
package se.synenia.media.reader.event.error;

/** A failure that the screen in front must react to: who sent it and why. */
public class CriticalErrorEvent {
    public final Class<?> mSender;
    public final Object mReason;

    public CriticalErrorEvent(Class<?> sender, Object reason) {
        mSender = sender;
        mReason = reason;
    }
}
