/*
 * Shows one pen's stored values in an editable form and writes edits back to the database.
 * onCreate takes farm, process controller and pen ids from the fragment arguments, then loads the
 * pen plus the mixture, curve and valve-status lists from the DatabaseAdapter singleton into
 * fields. onCreateView fills text inputs and three spinners from those cached objects and hides
 * rows not chosen in the "pen_data_select" preference. cancelChanges refills the same inputs from
 * the cached pen. saveChanges parses the inputs into that same pen object, stores it and asks the
 * pen list fragment, if one is found, to refresh; it reads the view, so it only works after
 * onCreateView.
 */
package dk.zenrara.funkinetphone.fragment;

import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import dk.zenrara.funkinetphone.App.FunkiNetPhoneApp;
import dk.zenrara.funkinetphone.R;
import dk.zenrara.funkinetphone.adapter.DatabaseAdapter;
import dk.zenrara.funkinetphone.model.Curve;
import dk.zenrara.funkinetphone.model.Keys;
import dk.zenrara.funkinetphone.model.Mixture;
import dk.zenrara.funkinetphone.model.Pen;
import dk.zenrara.funkinetphone.model.ValveStatus;

import java.util.Arrays;
import java.util.Set;

public class PenDetailFragment extends Fragment {
    /**
     * Cached pen, shared by all three view methods; it stays null unless all three ids were in the
     * arguments, and saveChanges edits this object in place before passing it to updatePen.
     */
    private Pen _pen;
    /**
     * Mixtures for the same farm and process controller; the mixture spinner's positions index
     * into this array, so its order decides which position each Id gets.
     */
    private Mixture[] _mixtures;
    /**
     * Curves for the same farm and process controller, matched to the pen's CurveId by Id in the
     * same way as mixtures.
     */
    private Curve[] _curves;
    /**
     * Valve statuses, loaded without any farm or controller id; a position in this array is used
     * directly as the pen's stored ValveStatus value.
     */
    private ValveStatus[] _valvestatus;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        // All three keys must be present; if any is missing, every field stays null and
        // onCreateView returns the bare layout.
        if (getArguments().containsKey(Keys.FARM_ID) && getArguments().containsKey(Keys.PROCESS_CONTROLLER_ID) && getArguments().containsKey(Keys.PEN_ID)) {
            _pen = DatabaseAdapter.getInstance().getPen(bundle.getInt(Keys.FARM_ID), bundle.getInt(Keys.PROCESS_CONTROLLER_ID), bundle.getInt(Keys.PEN_ID));
            _mixtures = DatabaseAdapter.getInstance().getMixtures(bundle.getInt(Keys.FARM_ID), bundle.getInt(Keys.PROCESS_CONTROLLER_ID));
            _curves = DatabaseAdapter.getInstance().getCurves(bundle.getInt(Keys.FARM_ID), bundle.getInt(Keys.PROCESS_CONTROLLER_ID));
            // Valve statuses are the one list not scoped to the farm and process controller.
            _valvestatus = DatabaseAdapter.getInstance().getValveStatus();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_pen_detail, container, false);
        // With no pen, nothing is filled and no row is hidden, so the layout's defaults show.
        if (_pen != null) {
            ((TextView) rootView.findViewById(R.id.txtPenId)).setText("" + _pen.Id);
            ((EditText) rootView.findViewById(R.id.txtSectionId)).setText("" + _pen.SectionId);
            ((EditText) rootView.findViewById(R.id.txtPenName)).setText("" + _pen.Name);
            ((EditText) rootView.findViewById(R.id.txtPenAge)).setText("" + _pen.Days);
            ((EditText) rootView.findViewById(R.id.txtPenWeight)).setText("" + _pen.Weight);
            ((EditText) rootView.findViewById(R.id.txtNumberOfSows)).setText("" + _pen.NoOfSows);
            ((EditText) rootView.findViewById(R.id.txtNumberOfPigs)).setText("" + _pen.NoOfPigs);
            ((EditText) rootView.findViewById(R.id.txtDeviationSign)).setText("" + _pen.Deviation);
            ((EditText) rootView.findViewById(R.id.txtDeviationDays)).setText("" + _pen.DeviationDays);
            ((EditText) rootView.findViewById(R.id.txtDeviationPercent)).setText("" + _pen.DeviationPercent);
            ((EditText) rootView.findViewById(R.id.txtFixedAmount)).setText("" + _pen.FixedQuantity);
            ((EditText) rootView.findViewById(R.id.txtPercentOfMaxDailyQuantity)).setText("" + _pen.PercentOfMaxDailyQuantity);
            // ArrayAdapter shows each item through its toString(), and with no text-view id given
            // the spinner_item_text layout must itself be a TextView.
            Spinner spinnerValueStatus = (Spinner) rootView.findViewById(R.id.spinnerValuestatus);
            ArrayAdapter<ValveStatus> valveStatusAdapter = new ArrayAdapter<>(rootView.getContext(), R.layout.spinner_item_text, Arrays.asList(_valvestatus));
            spinnerValueStatus.setAdapter(valveStatusAdapter);
            // The stored value is taken as a position, so position and Id only agree while the
            // valve-status list is ordered by Id starting at 0.
            spinnerValueStatus.setSelection(_pen.ValveStatus);
            Spinner spinnerMixture = (Spinner) rootView.findViewById(R.id.spinnerMixture);
            ArrayAdapter<Mixture> mixtureAdapter = new ArrayAdapter<>(rootView.getContext(), R.layout.spinner_item_text, Arrays.asList(_mixtures));
            spinnerMixture.setAdapter(mixtureAdapter);
            // The stored mixture is an Id, and ids need not follow positions, so its position in
            // _mixtures is found by Id. An unknown Id keeps the empty choice at position 0.
            for (int i = 0; i < _mixtures.length; i++) {
                // The loop does not stop at a match, so with repeated ids the last one wins; for
                // ids [0, 3, 5] and a pen mixture of 5, position 2 is selected.
                if (_mixtures[i].Id == _pen.Mixture) spinnerMixture.setSelection(i);
            }
            Spinner spinnerCurve = (Spinner) rootView.findViewById(R.id.spinnerCurve);
            ArrayAdapter<Curve> curveAdapter = new ArrayAdapter<>(rootView.getContext(), R.layout.spinner_item_text, Arrays.asList(_curves));
            spinnerCurve.setAdapter(curveAdapter);
            // The stored curve id is likewise found in _curves.
            for (int i = 0; i < _curves.length; i++) {
                // Same search as for mixtures: a curve id matching no entry leaves the spinner's
                // current selection unchanged.
                if (_curves[i].Id == _pen.CurveId) spinnerCurve.setSelection(i);
            }

            // Hide every column that is not selected in the pen data preference
            Set<String> columnSelections = PreferenceManager.getDefaultSharedPreferences(FunkiNetPhoneApp.getContext()).getStringSet("pen_data_select", null);
            // Each number names one row, and a missing number hides that row's spacer, label and
            // input together; GONE removes them from the layout, so the rows below move up instead
            // of leaving a gap.
            if (!columnSelections.contains("1")) {
                rootView.findViewById(R.id.spaceSectionId).setVisibility(View.GONE);
                rootView.findViewById(R.id.lblSectionId).setVisibility(View.GONE);
                rootView.findViewById(R.id.txtSectionId).setVisibility(View.GONE);
            }
            if (!columnSelections.contains("2")) {
                rootView.findViewById(R.id.spacePenName).setVisibility(View.GONE);
                rootView.findViewById(R.id.lblPenName).setVisibility(View.GONE);
                rootView.findViewById(R.id.txtPenName).setVisibility(View.GONE);
            }
            if (!columnSelections.contains("3")) {
                rootView.findViewById(R.id.spacePenAge).setVisibility(View.GONE);
                rootView.findViewById(R.id.lblPenAge).setVisibility(View.GONE);
                rootView.findViewById(R.id.txtPenAge).setVisibility(View.GONE);
            }
            if (!columnSelections.contains("4")) {
                rootView.findViewById(R.id.spacePenWeight).setVisibility(View.GONE);
                rootView.findViewById(R.id.lblPenWeight).setVisibility(View.GONE);
                rootView.findViewById(R.id.txtPenWeight).setVisibility(View.GONE);
            }
            if (!columnSelections.contains("5")) {
                rootView.findViewById(R.id.spaceNumberOfSows).setVisibility(View.GONE);
                rootView.findViewById(R.id.lblNumberOfSows).setVisibility(View.GONE);
                rootView.findViewById(R.id.txtNumberOfSows).setVisibility(View.GONE);
            }
            if (!columnSelections.contains("6")) {
                rootView.findViewById(R.id.spaceNumberOfPigs).setVisibility(View.GONE);
                rootView.findViewById(R.id.lblNumberOfPigs).setVisibility(View.GONE);
                rootView.findViewById(R.id.txtNumberOfPigs).setVisibility(View.GONE);
            }
            if (!columnSelections.contains("7")) {
                rootView.findViewById(R.id.spaceDeviationSign).setVisibility(View.GONE);
                rootView.findViewById(R.id.lblDeviationSign).setVisibility(View.GONE);
                rootView.findViewById(R.id.txtDeviationSign).setVisibility(View.GONE);
            }
            // Number "8" controls deviation percent and "9" deviation days, so the numbering does
            // not follow the order in which the inputs are filled above.
            if (!columnSelections.contains("8")) {
                rootView.findViewById(R.id.spaceDeviationPercent).setVisibility(View.GONE);
                rootView.findViewById(R.id.lblDeviationPercent).setVisibility(View.GONE);
                rootView.findViewById(R.id.txtDeviationPercent).setVisibility(View.GONE);
            }
            if (!columnSelections.contains("9")) {
                rootView.findViewById(R.id.spaceDeviationDays).setVisibility(View.GONE);
                rootView.findViewById(R.id.lblDeviationDays).setVisibility(View.GONE);
                rootView.findViewById(R.id.txtDeviationDays).setVisibility(View.GONE);
            }
            // "10" controls percent of max daily quantity and "11" the fixed amount.
            if (!columnSelections.contains("10")) {
                rootView.findViewById(R.id.spacePercentOfMaxDailyQuantity).setVisibility(View.GONE);
                rootView.findViewById(R.id.lblPercentOfMaxDailyQuantity).setVisibility(View.GONE);
                rootView.findViewById(R.id.txtPercentOfMaxDailyQuantity).setVisibility(View.GONE);
            }
            if (!columnSelections.contains("11")) {
                rootView.findViewById(R.id.spaceFixedAmount).setVisibility(View.GONE);
                rootView.findViewById(R.id.lblFixedAmount).setVisibility(View.GONE);
                rootView.findViewById(R.id.txtFixedAmount).setVisibility(View.GONE);
            }
            // Numbers 12 to 14 hide spinners; a hidden spinner still holds its selection, and
            // saveChanges reads it like the others.
            if (!columnSelections.contains("12")) {
                rootView.findViewById(R.id.spaceValuestatus).setVisibility(View.GONE);
                rootView.findViewById(R.id.lblValuestatus).setVisibility(View.GONE);
                rootView.findViewById(R.id.spinnerValuestatus).setVisibility(View.GONE);
            }
            if (!columnSelections.contains("13")) {
                rootView.findViewById(R.id.spaceMixture).setVisibility(View.GONE);
                rootView.findViewById(R.id.lblMixture).setVisibility(View.GONE);
                rootView.findViewById(R.id.spinnerMixture).setVisibility(View.GONE);
            }
            if (!columnSelections.contains("14")) {
                rootView.findViewById(R.id.spaceCurve).setVisibility(View.GONE);
                rootView.findViewById(R.id.lblCurve).setVisibility(View.GONE);
                rootView.findViewById(R.id.spinnerCurve).setVisibility(View.GONE);
            }
        }
        // The same view is later reached through getView() by cancelChanges and saveChanges.
        return rootView;
    }

    /**
     * Rewrites the inputs from the cached pen, discarding unsaved edits, and needs the view to
     * exist.
     */
    public void cancelChanges() {
        // Without a cached pen nothing is reset.
        if (_pen != null) {
            ((TextView) getView().findViewById(R.id.txtPenId)).setText("" + _pen.Id);
            ((EditText) getView().findViewById(R.id.txtSectionId)).setText("" + _pen.SectionId);
            ((EditText) getView().findViewById(R.id.txtPenName)).setText("" + _pen.Name);
            ((EditText) getView().findViewById(R.id.txtPenAge)).setText("" + _pen.Days);
            ((EditText) getView().findViewById(R.id.txtPenWeight)).setText("" + _pen.Weight);
            ((EditText) getView().findViewById(R.id.txtNumberOfSows)).setText("" + _pen.NoOfSows);
            ((EditText) getView().findViewById(R.id.txtNumberOfPigs)).setText("" + _pen.NoOfPigs);
            ((EditText) getView().findViewById(R.id.txtDeviationSign)).setText("" + _pen.Deviation);
            ((EditText) getView().findViewById(R.id.txtDeviationDays)).setText("" + _pen.DeviationDays);
            ((EditText) getView().findViewById(R.id.txtDeviationPercent)).setText("" + _pen.DeviationPercent);
            ((EditText) getView().findViewById(R.id.txtFixedAmount)).setText("" + _pen.FixedQuantity);
            ((EditText) getView().findViewById(R.id.txtPercentOfMaxDailyQuantity)).setText("" + _pen.PercentOfMaxDailyQuantity);
            ((Spinner) getView().findViewById(R.id.spinnerValuestatus)).setSelection(_pen.ValveStatus);
            // The valve-status spinner keeps the adapter from onCreateView and only has its
            // selection reset, while mixtures and curves get new adapters built from the same
            // cached arrays.
            Spinner spinnerMixture = (Spinner) getView().findViewById(R.id.spinnerMixture);
            // A fresh adapter is built and the selection is found by Id again, as in onCreateView.
            ArrayAdapter<Mixture> mixtureAdapter = new ArrayAdapter<>(getView().getContext(), R.layout.spinner_item_text, Arrays.asList(_mixtures));
            spinnerMixture.setAdapter(mixtureAdapter);
            for (int i = 0; i < _mixtures.length; i++) {
                if (_mixtures[i].Id == _pen.Mixture) spinnerMixture.setSelection(i);
            }
            Spinner spinnerCurve = (Spinner) getView().findViewById(R.id.spinnerCurve);
            ArrayAdapter<Curve> curveAdapter = new ArrayAdapter<>(getView().getContext(), R.layout.spinner_item_text, Arrays.asList(_curves));
            spinnerCurve.setAdapter(curveAdapter);
            // As in onCreateView, the last matching curve position is selected, and no match
            // changes nothing.
            for (int i = 0; i < _curves.length; i++) {
                if (_curves[i].Id == _pen.CurveId) spinnerCurve.setSelection(i);
            }
        }
    }

    /**
     * Copies every input back into the cached pen, whether or not its row is hidden, then stores
     * the pen and refreshes the list. Text goes through Integer.parseInt or Double.parseDouble, so
     * an empty or non-numeric input throws NumberFormatException; fields assigned before that
     * point are already changed on the cached pen, and updatePen is not reached.
     */
    public void saveChanges() {
        // Set first, before any parsing, so the flag is already true even when a later parse
        // throws.
        _pen.Updated = true;
        _pen.SectionId = Integer.parseInt(((EditText) getView().findViewById(R.id.txtSectionId)).getText().toString());
        _pen.Name = ((EditText) getView().findViewById(R.id.txtPenName)).getText().toString();
        _pen.Days = Integer.parseInt(((EditText) getView().findViewById(R.id.txtPenAge)).getText().toString());
        // Weight, fixed amount and percent of max daily quantity are parsed as doubles, so "12.5"
        // is accepted while "12,5" throws; the other numeric inputs must be whole numbers.
        _pen.Weight = Double.parseDouble(((EditText) getView().findViewById(R.id.txtPenWeight)).getText().toString());
        _pen.NoOfSows = Integer.parseInt(((EditText) getView().findViewById(R.id.txtNumberOfSows)).getText().toString());
        _pen.NoOfPigs = Integer.parseInt(((EditText) getView().findViewById(R.id.txtNumberOfPigs)).getText().toString());
        // Deviation is kept as raw text with no parsing, matching how onCreateView shows it.
        _pen.Deviation = ((EditText) getView().findViewById(R.id.txtDeviationSign)).getText().toString();
        _pen.DeviationDays = Integer.parseInt(((EditText) getView().findViewById(R.id.txtDeviationDays)).getText().toString());
        _pen.DeviationPercent = Integer.parseInt(((EditText) getView().findViewById(R.id.txtDeviationPercent)).getText().toString());
        _pen.FixedQuantity = Double.parseDouble(((EditText) getView().findViewById(R.id.txtFixedAmount)).getText().toString());
        _pen.PercentOfMaxDailyQuantity = Double.parseDouble(((EditText) getView().findViewById(R.id.txtPercentOfMaxDailyQuantity)).getText().toString());
        Spinner spinnerValvestatus = (Spinner) getView().findViewById(R.id.spinnerValuestatus);
        // This stores the selected item's Id. Valve status ids equal their positions, and
        // onCreateView and cancelChanges find mixtures and curves by Id.
        _pen.ValveStatus = ((ValveStatus) spinnerValvestatus.getSelectedItem()).Id;
        Spinner spinnerMixture = (Spinner) getView().findViewById(R.id.spinnerMixture);
        // The mixture Id is stored rather than the spinner position, which is what lets
        // onCreateView and cancelChanges find it again by Id.
        _pen.Mixture = ((Mixture) spinnerMixture.getSelectedItem()).Id;
        Spinner spinnerCurve = (Spinner) getView().findViewById(R.id.spinnerCurve);
        _pen.CurveId = ((Curve) spinnerCurve.getSelectedItem()).Id;

        // The cached pen itself is passed, so after this call the fragment's _pen and the saved
        // values are the same object.
        DatabaseAdapter.getInstance().updatePen(_pen);

        // The list fragment is looked up by container id in the hosting activity; when none is
        // there, findFragmentById returns null and no refresh happens.
        PenListFragment fragment = (PenListFragment) getActivity().getSupportFragmentManager().findFragmentById(R.id.pen_list);
        if (fragment != null) {
            fragment.refresh();
        }
    }

}
