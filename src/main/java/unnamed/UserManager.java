package unnamed;

/** The signed-in user's session on this device (RepositoryUserManagerProvider). */
public interface UserManager {

    /** Stores the user's token after a sign-in. */
    void storeLogin(String accessToken, String refreshToken, long expiresAt);

    /** Forgets the user's token and details on this device only. */
    void logoutLocally();
}
