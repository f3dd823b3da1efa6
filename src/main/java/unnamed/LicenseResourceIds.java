/*
 * Holds fixed integer identifiers as public static constants; one is assigned in a static
 * initializer, so it is not inlined into callers and is read at class load.
 */
package unnamed;

public abstract class LicenseResourceIds {
    public static final int license_content_error;

    public static final int license_is_loading = 2131952032;

    public static final int license_list_is_loading = 2131952033;

    public static final int no_licenses_available = 2131952171;

    public static final int oss_license_title = 2131952188;

    public static final int preferences_license_summary = 2131952199;

    static {
        license_content_error = 2131952031;
    }
}
