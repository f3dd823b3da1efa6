/*
 * A static bridge that passes the consent SDK's ready signal on to ConsentManagementModuleHolder;
 * it keeps no state.
 */
package se.synenia.media.reader.consentmanagement;

/** The consent module on the Didomi SDK. */
public final class DidomiCmpModule {

    private DidomiCmpModule() {
    }

    /** The SDK is ready: the consent it holds can be read, so the module's subscribers are told. */
    public static void onDidomiReady() {
        ConsentManagementModuleHolder.notifyStatusChanged();
    }
}
