/*
 * A null token is stored as an empty string, so getToken never returns null and callers need only
 * test for emptiness.
 */
package se.synenia.media.reader.event;

/**
 * Posted when the user's token changed: a new token after a login, an empty one after a logout.
 */
public class UserTokenUpdatedEvent {

    private final String token;

    public UserTokenUpdatedEvent(String token) {
        this.token = token == null ? "" : token;
    }

    public String getToken() {
        return token;
    }
}
