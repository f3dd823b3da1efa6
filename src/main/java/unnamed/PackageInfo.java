/*
 * Exposes a single read of the application's version name string.
 */
package unnamed;

/** The app's version (RepositoryPackageInfoProvider). */
public interface PackageInfo {

    String appVersionName();
}
