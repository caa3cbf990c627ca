/*
 * Application subclass that publishes its application context through a static getter and seeds
 * the preference defaults when the process starts, before any activity reads them.
 */
package dk.zenrara.funkinetphone.App;

import android.app.Application;
import android.content.Context;
import android.preference.PreferenceManager;

import dk.zenrara.funkinetphone.R;

/**
 * The application. Gives the adapters, handlers and models its context, and stores the defaults of
 * R.xml.preferences that are not set yet, since pen_data_select is read without a default.
 */
public class FunkiNetPhoneApp extends Application {
    private static Context _context = null;

    @Override
    public void onCreate() {
        super.onCreate();
        _context = getApplicationContext();
        PreferenceManager.setDefaultValues(this, R.xml.preferences, false);
    }

    /**
     * Null until onCreate has run.
     */
    public static Context getContext() {
        return _context;
    }
}
