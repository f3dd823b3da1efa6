/*
 * A mutable holder for one app configuration. Null means none has been set yet, and hasAppConfig
 * reports it.
 */
package se.synenia.media.reader.activity;

import se.synenia.domain.model.AppConfig;

/**
 * What the start page keeps across its activity's recreation: the applied app configuration.
 */
public class PersistentData {

    private AppConfig appConfig;

    public AppConfig getAppConfig() {
        return appConfig;
    }

    /**
     * Passing null clears the configuration, and hasAppConfig then turns false.
     */
    public void setAppConfig(AppConfig appConfig) {
        this.appConfig = appConfig;
    }

    public boolean hasAppConfig() {
        return appConfig != null;
    }
}
