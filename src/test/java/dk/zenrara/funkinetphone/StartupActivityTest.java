/*
 * Robolectric tests of the start screen. They launch it as the launcher would, check its buttons
 * and its stored system id, and walk the settings screen's preference keys. They also follow the
 * Edit button through its three outcomes: no data, one stored controller, and several controllers,
 * the last going through FarmSelectorActivity and its result.
 */
package dk.zenrara.funkinetphone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.preference.MultiSelectListPreference;
import android.widget.Button;
import android.widget.Spinner;

import dk.zenrara.funkinetphone.activity.FarmSelectorActivity;
import dk.zenrara.funkinetphone.activity.PenListActivity;
import dk.zenrara.funkinetphone.activity.SettingsActivity;
import dk.zenrara.funkinetphone.activity.StartupActivity;
import dk.zenrara.funkinetphone.handler.IdHandler;
import dk.zenrara.funkinetphone.model.Keys;

import java.util.Arrays;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** J1 start screen, J2 settings, J5 edit stored pens. */
public class StartupActivityTest extends AppTestCase {

    /** Starts the manifest's launcher activity, as the host does. */
    public static Activity launch() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Resolving the launcher from the manifest, rather than naming StartupActivity, also tests
        // the manifest's launcher entry.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // asSubclass throws ClassCastException if the launcher is not an Activity.
        Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(launcher, launch).setup().get();
    }

    @Test
    public void launcherShowsItsButtonsAndStoresTheSystemId() throws Exception {
        Activity activity = launch();

        assertTrue(activity instanceof StartupActivity);
        int[] buttons = {R.id.btnImport, R.id.btnEdit, R.id.btnExport};
        int[] texts = {R.string.btn_import_pens, R.string.btn_edit_pens, R.string.btn_export_pens};
        for (int i = 0; i < buttons.length; i++) {
            Button button = activity.findViewById(buttons[i]);
            assertTrue(button.isShown());
            assertEquals(string(texts[i]), button.getText().toString());
        }
        // Launch stores the device id from IdHandler under system_id.
        assertEquals(IdHandler.instance().getDeviceId(), prefs().getString("system_id", null));
    }

    @Test
    public void settingsItemOpensThePreferences() throws Exception {
        Activity startup = launch();
        shadowOf(startup).clickMenuItem(R.id.action_settings);

        Intent started = shadowOf(startup).getNextStartedActivity();
        assertEquals(SettingsActivity.class.getName(), started.getComponent().getClassName());
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class, started).setup().get();
        // findPreference gives null for an unknown key, so a missing preference fails here with a
        // NullPointerException.
        for (String key : new String[]{"webservice_url", "username", "password", "app_serial", "system_id"})
            assertEquals(key, settings.findPreference(key).getKey());
        MultiSelectListPreference columns = (MultiSelectListPreference) settings.findPreference("pen_data_select");
        // The entry values are the column codes "1" to "14" that PenScreensTest puts in
        // pen_data_select.
        assertEquals(Arrays.asList("1", "2", "3", "4", "5", "6", "7", "8", "9", "10", "11", "12", "13", "14"), Arrays.asList(columns.getEntryValues()));
        // Entry 13, value "14", is the curve column.
        assertEquals(string(R.string.lbl_curve), columns.getEntries()[13].toString());
    }

    private Activity clickEdit() throws Exception {
        Activity startup = launch();
        startup.findViewById(R.id.btnEdit).performClick();
        // Lets what the Edit click posted to the main looper run before the results are read.
        idle();
        return startup;
    }

    @Test
    public void editWithNothingStoredSaysSo() throws Exception {
        Activity startup = clickEdit();

        // Nothing stored: a toast appears and no activity is started.
        assertEquals(string(R.string.msg_there_are_no_data_to_edit), ShadowToast.getTextOfLatestToast());
        assertEquals(null, shadowOf(startup).getNextStartedActivity());
    }

    @Test
    public void editWithOneControllerOpensItsPens() throws Exception {
        // One controller, farm id 2 with controller id 1, so Edit goes straight to its pens.
        store(1, 0);
        Intent started = shadowOf(clickEdit()).getNextStartedActivity();

        assertEquals(PenListActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(2, started.getIntExtra(Keys.FARM_ID, -1));
        assertEquals(1, started.getIntExtra(Keys.PROCESS_CONTROLLER_ID, -1));
    }

    @Test
    public void editWithSeveralControllersOpensTheSelectorFirst() throws Exception {
        store(0, 0);
        // Both of farm 1's controllers are stored.
        store(0, 1);
        Activity startup = clickEdit();
        Intent selectorIntent = shadowOf(startup).getNextStartedActivity();
        assertEquals(FarmSelectorActivity.class.getName(), selectorIntent.getComponent().getClassName());

        FarmSelectorActivity selector = Robolectric.buildActivity(FarmSelectorActivity.class, selectorIntent).setup().get();
        // Lets the selector's posted work run before its spinner is used.
        idle();
        ((Spinner) selector.findViewById(R.id.spinnerControllerSelector)).setSelection(1);
        shadowOf(selector).clickMenuItem(R.id.action_ok);
        // Delivers the selector's result to the start screen for the intent it started, as the
        // system would.
        shadowOf(startup).receiveResult(selectorIntent, Activity.RESULT_OK, shadowOf(selector).getResultIntent());

        Intent started = shadowOf(startup).getNextStartedActivity();
        assertEquals(PenListActivity.class.getName(), started.getComponent().getClassName());
        // Farm 1 and controller 2, from the selector's choice.
        assertEquals(1, started.getIntExtra(Keys.FARM_ID, -1));
        assertEquals(2, started.getIntExtra(Keys.PROCESS_CONTROLLER_ID, -1));
    }
}
