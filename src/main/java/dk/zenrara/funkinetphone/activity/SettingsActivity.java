/*
 * Preference screen shown inside its own layout; the framework persists the values in the default
 * shared preferences, which AppTestCase.prefs() reads.
 */
package dk.zenrara.funkinetphone.activity;

import android.os.Bundle;
import android.preference.PreferenceActivity;

import dk.zenrara.funkinetphone.R;

/**
 * Shows and edits the preferences of R.xml.preferences.
 */
public class SettingsActivity extends PreferenceActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.settings_activity);
		addPreferencesFromResource(R.xml.preferences);
	}
}
