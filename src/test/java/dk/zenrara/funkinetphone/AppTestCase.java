/*
 * Base class for the Robolectric tests: before each test it drops the DatabaseAdapter singleton,
 * makes AsyncTasks run inline and reloads the sample farms from JSON. Its helpers store sample
 * data, build activity intents and reach preferences, strings and the main looper.
 */
package dk.zenrara.funkinetphone;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;

import com.google.gson.Gson;

import dk.zenrara.funkinetphone.adapter.DatabaseAdapter;
import dk.zenrara.funkinetphone.model.Farm;
import dk.zenrara.funkinetphone.model.FarmComplex;
import dk.zenrara.funkinetphone.model.Keys;
import dk.zenrara.funkinetphone.model.ProcessController;

import java.io.FileReader;
import java.io.Reader;
import java.lang.reflect.Field;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/** Runs the app under Robolectric with the stand-in's sample data at hand. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {
    /** The sample farms of stubs/, pens included; a test may change them before storing them. */
    protected Farm[] farms;

    @Before
    public void setUpApp() throws Exception {
        // The adapter outlives a test, while each test has a new application and database.
        Field instance = DatabaseAdapter.class.getDeclaredField("_instance");
        instance.setAccessible(true);
        // A null target works because _instance is static.
        instance.set(null, null);
        // Background work then finishes inside execute(); what the task posts to the main looper
        // still waits for idle().
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // Relative to the working directory of the test run.
        try (Reader reader = new FileReader("stubs/sample-farms.json")) {
            // Parsed afresh for each test, so one test's edits to farms never reach another.
            farms = new Gson().fromJson(reader, Farm[].class);
        }
    }

    /** Stores a sample farm and one of its controllers with its pens, as an import stores them. */
    protected ProcessController store(int farm, int controller) {
        FarmComplex complex = new FarmComplex();
        complex.get_farms().add(farms[farm]);
        DatabaseAdapter.getInstance().updateFarmComplex(complex);
        // farm and controller are array indexes, not ids: store(0, 0) stores farm id 1 with
        // controller id 1, and store(1, 0) stores farm id 2 with controller id 1.
        ProcessController processController = farms[farm].ProcessControllers.get(controller);
        DatabaseAdapter.getInstance().insertProcessController(processController);
        return processController;
    }

    protected static Intent intentFor(Class<?> activity, ProcessController processController) {
        return new Intent(RuntimeEnvironment.getApplication(), activity)
                .putExtra(Keys.FARM_ID, processController.FarmId)
                .putExtra(Keys.PROCESS_CONTROLLER_ID, processController.Id);
    }

    protected static SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
    }

    protected static String string(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    /**
     * Runs the work queued on the paused main looper, such as posted task results.
     */
    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
