/*
 * Stores the app configuration as raw JSON text and parses it on each read, first into
 * AppConfigurationTO with the shared Jackson mapper, then into the domain AppConfig.
 */
package se.synenia.media.reader.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.fasterxml.jackson.core.JsonProcessingException;

import se.synenia.domain.model.AppConfig;
import se.synenia.prenlyapi.api.model.appconfig.AppConfigurationTO;
import unnamed.JacksonMappers;
import unnamed.ResultMapper;
import unnamed.StorageUtils;

/** Keeps the last app configuration, as the content API sent it, in the app's preferences. */
public final class RepositoryStorageUtilsProvider implements StorageUtils {

    private static final String APP_CONFIGURATION = "app_configuration";

    private final SharedPreferences preferences;

    public RepositoryStorageUtilsProvider(Context context) {
        preferences = context.getSharedPreferences("storage", Context.MODE_PRIVATE);
    }

    @Override
    public AppConfig readStoredAppConfig() {
        // Null before any configuration was stored.
        String json = preferences.getString(APP_CONFIGURATION, null);
        if (json == null) {
            return null;
        }
        try {
            return ResultMapper.toAppConfig(JacksonMappers.mapper.readValue(json, AppConfigurationTO.class));
        } catch (JsonProcessingException e) {
            // JSON that no longer parses is treated the same as none stored.
            return null;
        }
    }

    @Override
    public void storeAppConfig(String appConfigurationJson) {
        // Kept unparsed, so a bad string is only found on the next read.
        preferences.edit().putString(APP_CONFIGURATION, appConfigurationJson).apply();
    }
}
