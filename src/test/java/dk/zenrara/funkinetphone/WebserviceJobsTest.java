/*
 * Robolectric tests of import and export against a local WebserviceStub server loaded with the
 * same sample JSON as the test data. Each test starts the server on a free port, points the
 * webservice_url, username and password preferences at it, and launches the start screen. Imports
 * go through Import, FarmSelectorActivity and its result, while export starts StartupActivity's
 * export task directly. The checks cover the database, toasts, the next started activity and the
 * pens the server then holds.
 */
package dk.zenrara.funkinetphone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.widget.Spinner;

import dk.zenrara.funkinetphone.activity.FarmSelectorActivity;
import dk.zenrara.funkinetphone.activity.PenListActivity;
import dk.zenrara.funkinetphone.activity.StartupActivity;
import dk.zenrara.funkinetphone.adapter.DatabaseAdapter;
import dk.zenrara.funkinetphone.adapter.WebserviceAdapter;
import dk.zenrara.funkinetphone.model.Curve;
import dk.zenrara.funkinetphone.model.Farm;
import dk.zenrara.funkinetphone.model.Keys;
import dk.zenrara.funkinetphone.model.Pen;
import dk.zenrara.funkinetphone.model.ProcessController;

import java.lang.reflect.Constructor;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import webservice.WebserviceStub;

/** J3 and J4 import, J9 export, against the webservice stand-in with the sample data. */
public class WebserviceJobsTest extends AppTestCase {
    /**
     * Started before each test and stopped after it; some tests stop it early so that connections
     * fail.
     */
    private WebserviceStub stub;
    private StartupActivity startup;

    @Before
    public void startStub() throws Exception {
        stub = new WebserviceStub("stubs/sample-farms.json", "farmer", "secret");
        // Port 0 lets the system choose a free port, which start returns.
        int port = stub.start(0);
        // The server only looks at how the path ends, so any prefix before the service path works.
        prefs().edit().putString("webservice_url", "http://127.0.0.1:" + port + "/funki")
                .putString("username", "farmer").putString("password", "secret").commit();
        startup = (StartupActivity) StartupActivityTest.launch();
    }

    @After
    public void stopStub() {
        stub.stop();
    }

    /** Import, then pick a farm in the selector; the selector is returned. */
    private FarmSelectorActivity importAndPickFarm(int farm) {
        startup.findViewById(R.id.btnImport).performClick();
        idle();
        // peek leaves the request queued, so chooseOk can still take it with
        // getNextStartedActivity and pass it to receiveResult.
        Intent request = shadowOf(startup).peekNextStartedActivity();
        assertEquals(FarmSelectorActivity.class.getName(), request.getComponent().getClassName());
        FarmSelectorActivity selector = Robolectric.buildActivity(FarmSelectorActivity.class, request).setup().get();
        ((Spinner) selector.findViewById(R.id.spinnerFarmSelector)).setSelection(farm);
        // Lets the farm selection's callback run; the controller spinner follows the chosen farm
        // only after that.
        idle();
        return selector;
    }

    /** Hands the selector's OK back to the start screen, as the system does. */
    private void chooseOk(FarmSelectorActivity selector) {
        shadowOf(selector).clickMenuItem(R.id.action_ok);
        // getNextStartedActivity consumes the selector request, so the next started activity read
        // afterwards is the one the start screen starts.
        shadowOf(startup).receiveResult(shadowOf(startup).getNextStartedActivity(), Activity.RESULT_OK, shadowOf(selector).getResultIntent());
        idle();
    }

    @Test
    public void importListsTheFarmsAndTheChosenFarmsControllers() {
        FarmSelectorActivity selector = importAndPickFarm(0);
        Spinner farmSpinner = selector.findViewById(R.id.spinnerFarmSelector);
        Spinner controllerSpinner = selector.findViewById(R.id.spinnerControllerSelector);
        // The sample has two farms, and farm 1 has two controllers.
        assertEquals(2, farmSpinner.getAdapter().getCount());
        assertEquals("2 - Meadow", farmSpinner.getAdapter().getItem(1).toString());
        assertEquals(2, controllerSpinner.getAdapter().getCount());
        // Import stores every farm before OK is pressed.
        assertEquals(2, DatabaseAdapter.getInstance().getFarmComplex().get_farms().size());

        farmSpinner.setSelection(1);
        idle();
        // Farm 2 has one controller.
        assertEquals(1, controllerSpinner.getAdapter().getCount());
        shadowOf(selector).clickMenuItem(R.id.action_ok);
        Intent choice = shadowOf(selector).getResultIntent();
        assertEquals(Activity.RESULT_OK, shadowOf(selector).getResultCode());
        assertEquals(2, choice.getIntExtra(Keys.FARM_ID, -1));
        assertEquals(1, choice.getIntExtra(Keys.PROCESS_CONTROLLER_ID, -1));
        assertEquals("Stable", choice.getStringExtra(Keys.PROCESS_CONTROLLER_NAME));
        // The controller's curves come back serialized in the result.
        assertEquals("Standard", ((Curve[]) choice.getSerializableExtra(Keys.PROCESS_CONTROLLER_CURVES))[0].Name);

        FarmSelectorActivity cancelled = importAndPickFarm(0);
        shadowOf(cancelled).clickMenuItem(R.id.action_cancel);
        assertEquals(Activity.RESULT_CANCELED, shadowOf(cancelled).getResultCode());
        // Cancel's result intent carries no choice.
        assertFalse(shadowOf(cancelled).getResultIntent().hasExtra(Keys.FARM_ID));
    }

    @Test
    public void importWithTheWebserviceDownSaysSo() {
        // Stopped before the click, so GetFarms cannot connect.
        stub.stop();
        startup.findViewById(R.id.btnImport).performClick();
        idle();

        assertEquals(string(R.string.err_conect_to_webservice_failed), ShadowToast.getTextOfLatestToast());
        assertEquals(null, shadowOf(startup).getNextStartedActivity());
    }

    @Test
    public void importStoresTheChosenControllerAndOpensItsPens() {
        chooseOk(importAndPickFarm(0));

        Intent started = shadowOf(startup).getNextStartedActivity();
        assertEquals(PenListActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(1, started.getIntExtra(Keys.PROCESS_CONTROLLER_ID, -1));
        // OK stores the chosen controller with its pens, curves and mixtures fetched from the
        // server.
        assertEquals("Barn A", DatabaseAdapter.getInstance().getProcessController(1, 1).Name);
        assertEquals(2, DatabaseAdapter.getInstance().getPens(1, 1).length);
        assertEquals("Finishers", DatabaseAdapter.getInstance().getCurves(1, 1)[2].Name);
        assertEquals("Grower", DatabaseAdapter.getInstance().getMixtures(1, 1)[2].Name);
    }

    /** Changes pen 1 of Barn A here, imports Barn A again and answers the prompt. */
    private Pen reimportChangedPen(int answer) {
        store(0, 0);
        // Updated is set, so the re-import finds a local change and asks before overwriting it.
        change(1, 1, 1, "Changed here");

        chooseOk(importAndPickFarm(0));
        AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(prompt.isShowing());
        prompt.getButton(answer).performClick();
        idle();
        List<Pen> changed = DatabaseAdapter.getInstance().getUpdatedPens();
        // Null when no pen is marked updated any more.
        return changed.isEmpty() ? null : changed.get(0);
    }

    @Test
    public void importOverLocalChangesAsksAndNoKeepsThem() {
        // No keeps the local pen and does not open the pen list.
        Pen kept = reimportChangedPen(DialogInterface.BUTTON_NEGATIVE);

        assertEquals("Changed here", kept.Name);
        assertEquals(null, shadowOf(startup).getNextStartedActivity());
    }

    @Test
    public void importOverLocalChangesAsksAndYesDownloadsOverThem() {
        // Yes downloads over the change, leaving no updated pen and putting the sample name back.
        assertEquals(null, reimportChangedPen(DialogInterface.BUTTON_POSITIVE));

        assertEquals("Pen 1", DatabaseAdapter.getInstance().getPen(1, 1, 1).Name);
        assertEquals(PenListActivity.class.getName(), shadowOf(startup).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void exportNeedsTheAppSerial() {
        startup.findViewById(R.id.btnExport).performClick();
        idle();

        // The Export button checks app_serial first, and this test sets none.
        assertEquals(string(R.string.err_app_serial_missing), ShadowToast.getTextOfLatestToast());
    }

    /** Starts the task that the Export button starts once the serial check has passed. */
    private void export() throws Exception {
        // The task is reached by reflection so that export starts without the serial check.
        Class<?> task = Class.forName(StartupActivity.class.getName() + "$SendPenChangesToWebserviceTask");
        // An inner class's constructor takes its enclosing instance as its first parameter, here
        // the start screen.
        Constructor<?> constructor = task.getDeclaredConstructor(StartupActivity.class);
        constructor.setAccessible(true);
        ((AsyncTask<Void, Void, Void>) constructor.newInstance(startup)).execute();
        // execute ran the background work inline; idle runs its posted result, the toast included.
        idle();
    }

    private static void change(int farmId, int processControllerId, int penId, String name) {
        Pen pen = DatabaseAdapter.getInstance().getPen(farmId, processControllerId, penId);
        pen.Name = name;
        // Updated marks the pen as changed, the flag that getUpdatedPens and export go by.
        pen.Updated = true;
        DatabaseAdapter.getInstance().updatePen(pen);
    }

    @Test
    public void exportSendsTheChangedPensAndClearsTheStore() throws Exception {
        ProcessController barnA = store(0, 0);
        change(1, 1, 2, "Sent");
        export();

        assertEquals(string(R.string.msg_export_completed), ShadowToast.getTextOfLatestToast());
        // A fully accepted export empties the stored farm complex.
        assertTrue(DatabaseAdapter.getInstance().getFarmComplex().get_farms().isEmpty());
        // The server now holds the sent name for pen 2, at index 1.
        assertEquals("Sent", WebserviceAdapter.getInstance().getPens(barnA)[1].Name);
    }

    @Test
    public void exportKeepsTheRefusedPensOnly() throws Exception {
        // Only the local copy gets id 99; the server reads its own file, so it holds no pen 99 and
        // answers 0 for it.
        farms[0].ProcessControllers.get(1).Pens[0].Id = 99;
        store(0, 0);
        store(0, 1);
        change(1, 1, 1, "Sent");
        change(1, 2, 99, "Unknown there");
        export();

        assertEquals(string(R.string.err_export_to_webservice_failed), ShadowToast.getTextOfLatestToast());
        Farm farm = DatabaseAdapter.getInstance().getFarmComplex().get_farms().get(0);
        // Only the refused pen and its controller stay stored, still marked updated.
        assertEquals(1, farm.ProcessControllers.size());
        Pen[] kept = farm.ProcessControllers.get(0).Pens;
        assertEquals(1, kept.length);
        assertEquals(99, kept[0].Id);
        assertTrue(kept[0].Updated);
    }

    @Test
    public void exportWithTheWebserviceDownSaysSoAndKeepsThePens() throws Exception {
        store(0, 0);
        change(1, 1, 1, "Not sent");
        stub.stop();
        export();

        assertEquals(string(R.string.err_conect_to_webservice_failed), ShadowToast.getTextOfLatestToast());
        assertEquals("Not sent", DatabaseAdapter.getInstance().getUpdatedPens().get(0).Name);
    }

    @Test
    public void exportWithAWrongPasswordSaysSoAndKeepsThePens() throws Exception {
        store(0, 0);
        change(1, 1, 1, "Not sent");
        // The server answers -1 for a wrong login, which the app shows as an authentication error.
        prefs().edit().putString("password", "wrong").commit();
        export();

        assertEquals(string(R.string.err_authentication_failed), ShadowToast.getTextOfLatestToast());
        List<Pen> changed = DatabaseAdapter.getInstance().getUpdatedPens();
        assertEquals("Not sent", changed.get(0).Name);
        // Nothing was removed: both pens of controller 1 remain.
        assertEquals(2, DatabaseAdapter.getInstance().getPens(1, 1).length);
    }
}
