/*
 * Round-trips an AppConfig through the storage JSON and checks that unreadable input gives null,
 * not an exception.
 */
package se.synenia.media.reader.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import se.synenia.domain.model.AppConfig;
import se.synenia.domain.model.ContextToken;

public class AppConfigUtilTest {

    @Test
    public void storedConfigReadsBackEqualAndBadJsonGivesNull() {
        // The context token carries a flag and its own API URL, so the round trip also covers the
        // nested object.
        AppConfig config = new AppConfig("Reader", "http://127.0.0.1:8765/media", new ContextToken(true, "http://127.0.0.1:8765/cached"));
        String json = AppConfigUtil.INSTANCE.appConfigToStorageJson(config);
        AppConfig read = AppConfigUtil.INSTANCE.domainAppConfigFromJson(json);
        // Fields are compared one by one, so a field that is not listed here is not covered by
        // this check.
        assertEquals(config.getName(), read.getName());
        assertEquals(config.mediaHost, read.mediaHost);
        assertEquals(config.getContextToken(), read.getContextToken());
        // Truncated JSON and null both read back as null.
        assertNull(AppConfigUtil.INSTANCE.domainAppConfigFromJson("{\"name\":"));
        assertNull(AppConfigUtil.INSTANCE.domainAppConfigFromJson(null));
    }
}
