package unnamed;

import se.synenia.domain.model.AppConfig;

/** Keeps the last app configuration (RepositoryStorageUtilsProvider). */
public interface StorageUtils {

    /** The stored configuration, or null before the first one. */
    AppConfig readStoredAppConfig();

    /** Stores the configuration as the content API sent it (JSON). */
    void storeAppConfig(String appConfigurationJson);
}
