/*
 * Robolectric tests of the pen list, pen detail and pen overview screens on sample farm 1,
 * controller 1. They store the sample data with store(0, 0), choose the visible columns through
 * pen_data_select, drive the screens through menu items and clicks, and check both the views and
 * what DatabaseAdapter.getUpdatedPens() reports as changed. The large qualifier is used to reach
 * the two-pane pen list.
 */
package dk.zenrara.funkinetphone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import dk.zenrara.funkinetphone.activity.PenDetailActivity;
import dk.zenrara.funkinetphone.activity.PenListActivity;
import dk.zenrara.funkinetphone.activity.PenOverviewActivity;
import dk.zenrara.funkinetphone.activity.SettingsActivity;
import dk.zenrara.funkinetphone.adapter.DatabaseAdapter;
import dk.zenrara.funkinetphone.model.Curve;
import dk.zenrara.funkinetphone.model.Keys;
import dk.zenrara.funkinetphone.model.Mixture;
import dk.zenrara.funkinetphone.model.Pen;
import dk.zenrara.funkinetphone.model.ProcessController;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;

/** J6 pen list, J7 pen details, J8 pen overview, on the sample's Barn A (pens 1 and 2). */
public class PenScreensTest extends AppTestCase {

    private static void showColumns(String... columns) {
        // The set holds column codes as strings; the overview test shows 2 as name, 12 as valve
        // status, 13 as mixture and 14 as curve. commit() writes at once, so the activity built
        // next reads the choice.
        prefs().edit().putStringSet("pen_data_select", new HashSet<String>(Arrays.asList(columns))).commit();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private PenListActivity openPenList() {
        // store(0, 0) puts farm 1, controller 1 in the database before the activity reads it.
        return Robolectric.buildActivity(PenListActivity.class, intentFor(PenListActivity.class, store(0, 0))).setup().get();
    }

    /** Opens the pen list and chooses pen 2. */
    private PenListActivity penList() {
        PenListActivity activity = openPenList();
        ListView list = activity.findViewById(android.R.id.list);
        assertEquals(2, list.getAdapter().getCount());
        assertTrue(list.getAdapter().getItem(1).toString().startsWith("2 - Pen 2"));
        // Position 1 is pen 2, the second row.
        shadowOf(list).performItemClick(1);
        return activity;
    }

    @Test
    public void penListOpensTheChosenPensDetails() {
        // With the default screen size the click starts the detail activity instead of showing the
        // details beside the list.
        Intent started = shadowOf(penList()).getNextStartedActivity();

        assertEquals(PenDetailActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(1, started.getIntExtra(Keys.FARM_ID, -1));
        assertEquals(1, started.getIntExtra(Keys.PROCESS_CONTROLLER_ID, -1));
        assertEquals(2, started.getIntExtra(Keys.PEN_ID, -1));
    }

    @Test
    @Config(qualifiers = "large")
    public void penListShowsTheDetailsBesideItOnALargeScreen() {
        PenListActivity activity = penList();
        // Lets the work posted by the click finish before the detail view is read.
        idle();

        // Two-pane: nothing is started, and the pen's id shows in this activity's own views.
        assertEquals(null, shadowOf(activity).getNextStartedActivity());
        assertEquals("2", text(activity, R.id.txtPenId));
    }

    @Test
    @Config(qualifiers = "large")
    public void penListSaveAndCancelBeforeAPenIsChosenDoNothing() {
        PenListActivity activity = openPenList();
        // No pen is chosen yet, so neither item has a pen to save or restore.
        shadowOf(activity).clickMenuItem(R.id.action_save);
        shadowOf(activity).clickMenuItem(R.id.action_cancel);

        assertTrue(DatabaseAdapter.getInstance().getUpdatedPens().isEmpty());
    }

    private PenDetailActivity penDetails() {
        Intent intent = intentFor(PenDetailActivity.class, store(0, 0)).putExtra(Keys.PEN_ID, 2);
        return Robolectric.buildActivity(PenDetailActivity.class, intent).setup().get();
    }

    private static void edit(PenDetailActivity activity) {
        ((EditText) activity.findViewById(R.id.txtPenName)).setText("Renamed");
        ((EditText) activity.findViewById(R.id.txtSectionId)).setText("4");
        ((EditText) activity.findViewById(R.id.txtPercentOfMaxDailyQuantity)).setText("75.0");
        ((Spinner) activity.findViewById(R.id.spinnerValuestatus)).setSelection(3);
        ((Spinner) activity.findViewById(R.id.spinnerMixture)).setSelection(1);
    }

    @Test
    public void detailsShowTheChosenGroupsAndSaveStoresTheEdits() {
        // 13 is chosen and 14 is not, so the mixture spinner shows while the curve spinner and the
        // pen age are gone.
        showColumns("1", "2", "10", "12", "13");
        PenDetailActivity activity = penDetails();
        assertEquals("Pen 2", text(activity, R.id.txtPenName));
        assertEquals("90.0", text(activity, R.id.txtPercentOfMaxDailyQuantity));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.spinnerMixture).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.txtPenAge).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.spinnerCurve).getVisibility());

        edit(activity);
        shadowOf(activity).clickMenuItem(R.id.action_save);

        List<Pen> changed = DatabaseAdapter.getInstance().getUpdatedPens();
        // Only pen 2 was edited, so it is the only pen marked updated.
        assertEquals(1, changed.size());
        Pen pen = changed.get(0);
        assertEquals(2, pen.Id);
        assertEquals("Renamed", pen.Name);
        assertEquals(4, pen.SectionId);
        assertEquals(75.0, pen.PercentOfMaxDailyQuantity, 0);
        // ValveStatus takes the spinner position, 3.
        assertEquals(3, pen.ValveStatus);
        assertEquals(1, pen.Mixture);
        // The curve spinner is hidden, so the stored curve 2 is kept.
        assertEquals(2, pen.CurveId);
    }

    @Test
    public void detailsCancelPutsTheStoredValuesBackAndUpSavesAndCloses() {
        showColumns("1", "2", "10", "12");
        PenDetailActivity activity = penDetails();
        edit(activity);
        // Cancel puts the stored values back into the views, for example section 1 and mixture
        // position 2, and stores nothing.
        shadowOf(activity).clickMenuItem(R.id.action_cancel);

        assertEquals("Pen 2", text(activity, R.id.txtPenName));
        assertEquals("1", text(activity, R.id.txtSectionId));
        assertEquals("90.0", text(activity, R.id.txtPercentOfMaxDailyQuantity));
        assertEquals(0, ((Spinner) activity.findViewById(R.id.spinnerValuestatus)).getSelectedItemPosition());
        assertEquals(2, ((Spinner) activity.findViewById(R.id.spinnerMixture)).getSelectedItemPosition());
        assertTrue(DatabaseAdapter.getInstance().getUpdatedPens().isEmpty());

        // Up saves whatever the views hold, here the stored values restored by cancel, so pen 2 is
        // marked updated without changes and the activity finishes.
        shadowOf(activity).clickMenuItem(android.R.id.home);
        assertTrue(activity.isFinishing());
        Pen pen = DatabaseAdapter.getInstance().getUpdatedPens().get(0);
        assertEquals("Pen 2", pen.Name);
        assertEquals(0, pen.ValveStatus);
    }

    @Test
    public void detailsAndOverviewFindTheMixtureAndCurveByTheirIds() {
        // Barn A's mixtures and curves get the ids 2 and 3, so pen 2's mixture and curve 2 are the
        // first of each.
        ProcessController barnA = farms[0].ProcessControllers.get(0);
        // The ids change before penDetails() calls store(0, 0), so the stored mixtures and curves
        // carry them.
        for (int i = 0; i < 2; i++)
            barnA.Mixtures[i].Id = barnA.Curves[i].Id = i + 2;
        showColumns("2", "13", "14");
        PenDetailActivity activity = penDetails();
        // The spinner selects by id: id 2 is now at position 0, not position 2.
        assertEquals("Starter", ((Mixture) ((Spinner) activity.findViewById(R.id.spinnerMixture)).getSelectedItem()).Name);
        assertEquals("Weaners", ((Curve) ((Spinner) activity.findViewById(R.id.spinnerCurve)).getSelectedItem()).Name);
        shadowOf(activity).clickMenuItem(R.id.action_save);
        Pen pen = DatabaseAdapter.getInstance().getUpdatedPens().get(0);
        // Save writes the selected item's Id, 2, not its position 0.
        assertEquals(2, pen.Mixture);
        assertEquals(2, pen.CurveId);

        PenOverviewActivity overview = Robolectric.buildActivity(PenOverviewActivity.class, intentFor(PenOverviewActivity.class, barnA)).setup().get();
        // Row 0 is the header, so row 2 is pen 2; cells 2 and 3 are mixture and curve, because the
        // columns 2, 13 and 14 follow the Id cell.
        TableRow row = (TableRow) ((TableLayout) overview.findViewById(R.id.penOverview)).getChildAt(2);
        assertEquals("Starter", ((TextView) row.getChildAt(2)).getText().toString());
        assertEquals("Weaners", ((TextView) row.getChildAt(3)).getText().toString());
    }

    /** Opens the overview from the pen list's menu. */
    private PenOverviewActivity penOverview() {
        PenListActivity penList = openPenList();
        shadowOf(penList).clickMenuItem(R.id.action_showpenoverview);
        Intent started = shadowOf(penList).getNextStartedActivity();
        assertEquals(PenOverviewActivity.class.getName(), started.getComponent().getClassName());
        // Built from the intent the menu item started, so the overview gets the list's farm and
        // controller ids.
        return Robolectric.buildActivity(PenOverviewActivity.class, started).setup().get();
    }

    @Test
    public void overviewShowsARowPerPenWithTheChosenColumns() {
        showColumns("2", "12", "13", "14");
        PenOverviewActivity activity = penOverview();

        TableLayout table = activity.findViewById(R.id.penOverview);
        // A header row and one row per pen.
        assertEquals(3, table.getChildCount());
        // The Id column comes first under the literal header Id, and valve status shows as a label
        // string rather than a number.
        String[][] expected = {
                {"Id", string(R.string.lbl_name), string(R.string.lbl_valuestatus), string(R.string.lbl_mixture), string(R.string.lbl_curve)},
                {"1", "Pen 1", string(R.string.lbl_valvestatus_1), "Starter", "Weaners"},
                {"2", "Pen 2", string(R.string.lbl_valvestatus_0), "Grower", "Finishers"}};
        for (int row = 0; row < expected.length; row++) {
            TableRow cells = (TableRow) table.getChildAt(row);
            assertEquals(expected[row].length, cells.getChildCount());
            for (int cell = 0; cell < expected[row].length; cell++)
                assertEquals(expected[row][cell], ((TextView) cells.getChildAt(cell)).getText().toString());
        }
    }

    @Test
    public void overviewSettingsItemOpensTheSettings() {
        PenOverviewActivity activity = penOverview();
        // The settings item opens SettingsActivity from this screen too.
        shadowOf(activity).clickMenuItem(R.id.action_settings);

        assertEquals(SettingsActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
