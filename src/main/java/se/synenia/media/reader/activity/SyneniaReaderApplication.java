package se.synenia.media.reader.activity;

import android.app.Application;

/**
 * The app's Application, named in the manifest; gives the rest of the app its instance.
 */
public class SyneniaReaderApplication extends Application {

    private static SyneniaReaderApplication instance;

    public static SyneniaReaderApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }
}
