/*
 * Lists the tracking features a user can consent to, each analytics service and its user tracking
 * separately.
 */
package se.synenia.domain.consentmanagement;

/** The consent management platform: the features the user gives consent for. */
public interface Cmp {
    enum Feature {
        FIREBASE_ANALYTICS,
        MATOMO_ANALYTICS,
        PULSE_ANALYTICS,
        MATOMO_ANALYTICS_USER_TRACKING,
        PULSE_ANALYTICS_USER_TRACKING
    }
}
