/*
 * Shows the pens of one farm and process controller as a table. The farm and controller ids arrive
 * as intent extras. onCreate loads pens, curves, mixtures and valve statuses from the shared
 * DatabaseAdapter. It reads which optional columns to show from the default shared preferences,
 * then adds one header row and one row per pen. Header and data cells are chosen by the same
 * fourteen key checks in the same order, so each column's heading sits over its values. The action
 * bar menu opens the settings screen, and the home arrow closes this screen.
 */
package dk.zenrara.funkinetphone.activity;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import dk.zenrara.funkinetphone.App.FunkiNetPhoneApp;
import dk.zenrara.funkinetphone.R;
import dk.zenrara.funkinetphone.adapter.DatabaseAdapter;
import dk.zenrara.funkinetphone.model.Curve;
import dk.zenrara.funkinetphone.model.Keys;
import dk.zenrara.funkinetphone.model.Mixture;
import dk.zenrara.funkinetphone.model.Pen;
import dk.zenrara.funkinetphone.model.ValveStatus;

import java.util.Set;

/**
 * Keeps no fields: all table content lives in the views built once in onCreate, so nothing here
 * refreshes the table after it is drawn.
 */
public class PenOverviewActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pen_overview);

        //Read parameters send to view
        Intent intent = getIntent();
        // -1 is the value used when the extra is absent; it is passed to the queries as is, the
        // same as a real id.
        int farmId = intent.getIntExtra(Keys.FARM_ID, -1);
        int controllerId = intent.getIntExtra(Keys.PROCESS_CONTROLLER_ID, -1);

        //Load data
        Pen[] pens = DatabaseAdapter.getInstance().getPens(farmId, controllerId);
        Curve[] curves = DatabaseAdapter.getInstance().getCurves(farmId, controllerId);
        Mixture[] mixtures = DatabaseAdapter.getInstance().getMixtures(farmId, controllerId);
        // Unlike the three queries above, valve statuses are not filtered by farm or controller;
        // the array is later read by position using each pen's ValveStatus value.
        ValveStatus[] valveStatuses = DatabaseAdapter.getInstance().getValveStatus();

        //Read prefs
        SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(FunkiNetPhoneApp.getContext());
        // Holds string keys, one per optional column; the checks below test "1" through "14", and
        // each key turns on one header cell and one cell in every data row. The default is null
        // when the preference has never been stored.
        Set<String> columnSelections = sharedPrefs.getStringSet("pen_data_select", null);

        // The table is found in the layout set just above, so setContentView must run before this
        // lookup.
        TableLayout table = (TableLayout) findViewById(R.id.penOverview);

        //Get current context
        Context context = FunkiNetPhoneApp.getContext();

        //Construct table header
        TableRow header = new TableRow(this);

        //Add Id always - for now we keep it at least...
        TextView tv = new TextView(this);
        // Header cells use header_cell_shape with white text, while data cells further down take
        // an alternating even or odd shape and keep the default text colour.
        tv.setBackground(getResources().getDrawable(R.drawable.header_cell_shape));
        tv.setTextColor(Color.parseColor("#FFFFFF"));
        tv.setText("Id");
        header.addView(tv);

        //Show options, based on pref (options selected)
        if(columnSelections.contains("1")) {
            tv = new TextView(this);
            tv.setBackground(getResources().getDrawable(R.drawable.header_cell_shape));
            tv.setTextColor(Color.parseColor("#FFFFFF"));
            tv.setText(context.getString(R.string.lbl_section));
            header.addView(tv);
        }

        if(columnSelections.contains("2")) {
            tv = new TextView(this);
            tv.setBackground(getResources().getDrawable(R.drawable.header_cell_shape));
            tv.setTextColor(Color.parseColor("#FFFFFF"));
            tv.setText(context.getString(R.string.lbl_name));
            header.addView(tv);
        }

        if(columnSelections.contains("3")) {
            tv = new TextView(this);
            tv.setBackground(getResources().getDrawable(R.drawable.header_cell_shape));
            tv.setTextColor(Color.parseColor("#FFFFFF"));
            tv.setText(context.getString(R.string.lbl_age));
            header.addView(tv);
        }

        if(columnSelections.contains("4")) {
            tv = new TextView(this);
            tv.setBackground(getResources().getDrawable(R.drawable.header_cell_shape));
            tv.setTextColor(Color.parseColor("#FFFFFF"));
            tv.setText(context.getString(R.string.lbl_weight));
            header.addView(tv);
        }

        if(columnSelections.contains("5")) {
            tv = new TextView(this);
            tv.setBackground(getResources().getDrawable(R.drawable.header_cell_shape));
            tv.setTextColor(Color.parseColor("#FFFFFF"));
            tv.setText(context.getString(R.string.lbl_number_of_sows));
            header.addView(tv);
        }

        if(columnSelections.contains("6")) {
            tv = new TextView(this);
            tv.setBackground(getResources().getDrawable(R.drawable.header_cell_shape));
            tv.setTextColor(Color.parseColor("#FFFFFF"));
            tv.setText(context.getString(R.string.lbl_number_of_pigs));
            header.addView(tv);
        }

        if(columnSelections.contains("7")) {
            tv = new TextView(this);
            tv.setBackground(getResources().getDrawable(R.drawable.header_cell_shape));
            tv.setTextColor(Color.parseColor("#FFFFFF"));
            tv.setText(context.getString(R.string.lbl_deviation));
            header.addView(tv);
        }

        if(columnSelections.contains("8")) {
            tv = new TextView(this);
            tv.setBackground(getResources().getDrawable(R.drawable.header_cell_shape));
            tv.setTextColor(Color.parseColor("#FFFFFF"));
            tv.setText(context.getString(R.string.lbl_deviation_percent));
            header.addView(tv);
        }

        if(columnSelections.contains("9")) {
            tv = new TextView(this);
            tv.setBackground(getResources().getDrawable(R.drawable.header_cell_shape));
            tv.setTextColor(Color.parseColor("#FFFFFF"));
            tv.setText(context.getString(R.string.lbl_deviation_days));
            header.addView(tv);
        }

        if(columnSelections.contains("10")) {
            tv = new TextView(this);
            tv.setBackground(getResources().getDrawable(R.drawable.header_cell_shape));
            tv.setTextColor(Color.parseColor("#FFFFFF"));
            tv.setText(context.getString(R.string.lbl_percent_of_max_daily_quantity));
            header.addView(tv);
        }

        if(columnSelections.contains("11")) {
            tv = new TextView(this);
            tv.setBackground(getResources().getDrawable(R.drawable.header_cell_shape));
            tv.setTextColor(Color.parseColor("#FFFFFF"));
            tv.setText(context.getString(R.string.lbl_fixed_amount));
            header.addView(tv);
        }

        if(columnSelections.contains("12")) {
            tv = new TextView(this);
            tv.setBackground(getResources().getDrawable(R.drawable.header_cell_shape));
            tv.setTextColor(Color.parseColor("#FFFFFF"));
            tv.setText(context.getString(R.string.lbl_valuestatus));
            header.addView(tv);
        }

        if(columnSelections.contains("13")) {
            tv = new TextView(this);
            tv.setBackground(getResources().getDrawable(R.drawable.header_cell_shape));
            tv.setTextColor(Color.parseColor("#FFFFFF"));
            tv.setText(context.getString(R.string.lbl_mixture));
            header.addView(tv);
        }

        if(columnSelections.contains("14")) {
            tv = new TextView(this);
            tv.setBackground(getResources().getDrawable(R.drawable.header_cell_shape));
            tv.setTextColor(Color.parseColor("#FFFFFF"));
            tv.setText(context.getString(R.string.lbl_curve));
            header.addView(tv);
        }

        // Inserting at index 0 puts the header first; data rows are then inserted from index 1
        // upward.
        table.addView(header, 0);

        //For each Pen, insert a row in our table!
        for(int i = 0; i < pens.length; i++) {
            int cellShape;

            // Row 0 takes the even shape, row 1 the odd one, and so on, which gives the table
            // alternating row backgrounds.
            if(i % 2 == 0)
                cellShape = R.drawable.cell_shape_even;
            else
                cellShape = R.drawable.cell_shape_odd;

            Pen pen = pens[i];
            TableRow row = new TableRow(this);

            //Child 1 / Always show Id
            tv = new TextView(this);
            tv.setBackground(getResources().getDrawable(cellShape));
            // Concatenating with "" turns the numeric field into its decimal text; the same
            // pattern is used for every numeric column below.
            tv.setText("" + pen.Id);
            row.addView(tv);

            if(columnSelections.contains("1")) {
                //Child 2 / SectionId
                tv = new TextView(this);
                tv.setBackground(getResources().getDrawable(cellShape));
                tv.setText("" + pen.SectionId);
                row.addView(tv);
            }

            if(columnSelections.contains("2")) {
                //Child 3 / Name
                tv = new TextView(this);
                tv.setBackground(getResources().getDrawable(cellShape));
                tv.setText(pen.Name);
                row.addView(tv);
            }

            if(columnSelections.contains("3")) {
                //Child 4 / Days / Age!
                tv = new TextView(this);
                tv.setBackground(getResources().getDrawable(cellShape));
                tv.setText("" + pen.Days);
                row.addView(tv);
            }

            if(columnSelections.contains("4")) {
                //Child 5 / Weight
                tv = new TextView(this);
                tv.setBackground(getResources().getDrawable(cellShape));
                tv.setText("" + pen.Weight);
                row.addView(tv);
            }

            if(columnSelections.contains("5")) {
                //Child 6 / NoOfSows
                tv = new TextView(this);
                tv.setBackground(getResources().getDrawable(cellShape));
                tv.setText("" + pen.NoOfSows);
                row.addView(tv);
            }

            if(columnSelections.contains("6")) {
                //Child 7 / NoOfPigs
                tv = new TextView(this);
                tv.setBackground(getResources().getDrawable(cellShape));
                tv.setText("" + pen.NoOfPigs);
                row.addView(tv);
            }

            if(columnSelections.contains("7")) {
                //Child 8 / Deviation
                tv = new TextView(this);
                tv.setBackground(getResources().getDrawable(cellShape));
                tv.setText(pen.Deviation);
                row.addView(tv);
            }

            if(columnSelections.contains("8")) {
                //Child 9 / DeviationPercent
                tv = new TextView(this);
                tv.setBackground(getResources().getDrawable(cellShape));
                tv.setText("" + pen.DeviationPercent);
                row.addView(tv);
            }

            if(columnSelections.contains("9")) {
                //Child 10 / DeviationDays
                tv = new TextView(this);
                tv.setBackground(getResources().getDrawable(cellShape));
                tv.setText("" + pen.DeviationDays);
                row.addView(tv);
            }

            if(columnSelections.contains("10")) {
                //Child 11 / PercentOfMaxDailyQuantity
                tv = new TextView(this);
                tv.setBackground(getResources().getDrawable(cellShape));
                tv.setText("" + pen.PercentOfMaxDailyQuantity);
                row.addView(tv);
            }

            if(columnSelections.contains("11")) {
                //Child 12 / FixedQuantity
                tv = new TextView(this);
                tv.setBackground(getResources().getDrawable(cellShape));
                tv.setText("" + pen.FixedQuantity);
                row.addView(tv);
            }

            if(columnSelections.contains("12")) {
                //Child 13 / Snabeltrug Status
                tv = new TextView(this);
                tv.setBackground(getResources().getDrawable(cellShape));
                // The pen's ValveStatus number is used directly as an array index, so the status
                // with value n must sit at position n in the array returned by getValveStatus.
                tv.setText(valveStatuses[pen.ValveStatus].Name);
                row.addView(tv);
            }

            if(columnSelections.contains("13")) {
                //Child 14 / Mixture
                tv = new TextView(this);
                tv.setBackground(getResources().getDrawable(cellShape));
                // Mixture ids need not follow their positions in mixtures, so the name is found by
                // Id. 0 or below means no mixture, shown as an empty cell.
                if(pen.Mixture > 0) {
                    // A new TextView starts with empty text, so if no mixture has a matching Id
                    // the cell stays blank; if several match, the name of the last one in the
                    // array is shown.
                    for(Mixture mixture : mixtures) if(mixture.Id == pen.Mixture) tv.setText(mixture.Name);
                }
                else tv.setText("");
                row.addView(tv);
            }

            if(columnSelections.contains("14")) {
                //Child 15 / Curve
                tv = new TextView(this);
                tv.setBackground(getResources().getDrawable(cellShape));
                // Curves are found by Id the same way as mixtures, and 0 or below leaves the cell
                // empty.
                if(pen.CurveId > 0) {
                    // As with mixtures, a missing match leaves the cell blank and several matches
                    // show the last curve's name.
                    for(Curve curve : curves) if(curve.Id == pen.CurveId) tv.setText(curve.Name);
                }
                else tv.setText("");
                row.addView(tv);
            }

            // The offset of one keeps the header at index 0, so pen i ends up directly under the
            // header in array order.
            table.addView(row, i + 1);
        }

        // Turning on the up arrow makes the home button send android.R.id.home to
        // onOptionsItemSelected, which closes this screen.
        ActionBar actionBar = getActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.pen_overview, menu);
        // Returning true lets the inflated pen_overview menu be shown.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings) {
            // This screen stays on the back stack while settings is open. Because the table is
            // built only in onCreate, column choices changed there show up only when this activity
            // is created again.
            startActivity(new Intent(this, SettingsActivity.class));
            return true;
        } else if (id == android.R.id.home) {
            // Ends this activity so the user returns to whatever screen started it; no parent
            // activity is launched explicitly.
            finish();
            return true;
        }

        // Any other item is passed on to the default Activity handling.
        return super.onOptionsItemSelected(item);
    }
}
