package unnamed;

/** The titles kept on the device (RepositoryTitleStorageUtilsProvider). */
public interface TitleStorageUtils {
}
