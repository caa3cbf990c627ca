/*
 * Lets the user pick a farm, then one of that farm's process controllers, from two spinners, and
 * hands the choice back to the caller as an activity result. The farm complex arrives as a
 * serializable extra. Choosing a farm rebuilds the controller spinner from that farm's
 * controllers. OK packs the ids, names, curves and mixtures of both selections into the result
 * intent, and Cancel returns RESULT_CANCELED.
 */
package dk.zenrara.funkinetphone.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import dk.zenrara.funkinetphone.R;
import dk.zenrara.funkinetphone.model.Farm;
import dk.zenrara.funkinetphone.model.FarmComplex;
import dk.zenrara.funkinetphone.model.Keys;
import dk.zenrara.funkinetphone.model.ProcessController;

public class FarmSelectorActivity extends Activity
{

	/**
	 * Set from the launching intent in onCreate; the farm spinner's listener later indexes into
	 * its farm list.
	 */
	private FarmComplex _farmComplex = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.farm_selector_activity);
		
		Intent intent = getIntent();
		// The caller must supply this extra; if it is absent this stays null and the adapter
		// construction below cannot get the farm list.
		_farmComplex = (FarmComplex) intent.getSerializableExtra(Keys.FARM_COMPLEX);
	
    	Spinner spinnerFarmSelector = (Spinner) findViewById(R.id.spinnerFarmSelector);
    	ArrayAdapter<Farm> myAdapter = new ArrayAdapter<Farm>(
    			this,
    			R.layout.spinner_item_text,
    			_farmComplex.get_farms());
    	
    	spinnerFarmSelector.setAdapter(myAdapter);
    	spinnerFarmSelector.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

				@Override
				public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
				{
					// The position is valid for get_farms() because the farm adapter was built on
					// that same list.
					Farm selectedFarm = _farmComplex.get_farms().get(position);
			    	Spinner spinnerControllerSelector = (Spinner) findViewById(R.id.spinnerControllerSelector);
			    	ArrayAdapter<ProcessController> myAdapter = new ArrayAdapter<ProcessController>(
			    			FarmSelectorActivity.this,
			    			R.layout.spinner_item_text,
			    			selectedFarm.ProcessControllers);
			    	// A new adapter replaces the previous one on each farm selection, so the
			    	// controller choices always belong to the farm now selected.
			    	spinnerControllerSelector.setAdapter(myAdapter);
				}

				@Override
				public void onNothingSelected(AdapterView<?> parent)
				{
				}
    	});

	}
	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		getMenuInflater().inflate(R.menu.ok_cancel_menu, menu);
		return true;
	}
	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		boolean exitResult = false;
		switch (item.getItemId()) {
		case R.id.action_settings:
			Intent settingsIntent = new Intent(this, SettingsActivity.class);
			startActivity(settingsIntent);
			exitResult = true;
			break;
		case R.id.action_cancel:
			Intent returnIntent = new Intent();
			setResult(RESULT_CANCELED, returnIntent);  
			finish();
			exitResult = true;
			break;
		case R.id.action_ok:
			// getSelectedItem returns null when a spinner has no items, for example a farm with no
			// controllers; hence the fallbacks below.
			Farm selectedFarm = (Farm) ((Spinner)findViewById(R.id.spinnerFarmSelector)).getSelectedItem();
			ProcessController selectedController = (ProcessController) ((Spinner)findViewById(R.id.spinnerControllerSelector)).getSelectedItem();
			
			Intent returnIntent2 = new Intent();
			// Without a selection the ids fall back to -1, the names to an empty string, and the
			// curves and mixtures to null.
			returnIntent2.putExtra(Keys.FARM_ID, (selectedFarm != null) ? selectedFarm.Id : -1);
			returnIntent2.putExtra(Keys.FARM_NAME, (selectedFarm != null) ? selectedFarm.Name : "");
			returnIntent2.putExtra(Keys.PROCESS_CONTROLLER_ID, (selectedController != null) ? selectedController.Id : -1);
			returnIntent2.putExtra(Keys.PROCESS_CONTROLLER_NAME, (selectedController != null) ? selectedController.Name : "");
			returnIntent2.putExtra(Keys.PROCESS_CONTROLLER_CURVES, (selectedController != null) ? selectedController.Curves : null);
			returnIntent2.putExtra(Keys.PROCESS_CONTROLLER_MIXTURES, (selectedController != null) ? selectedController.Mixtures : null);
			setResult(RESULT_OK, returnIntent2);
			
			finish();
			exitResult = true;
			break;
		default:
			exitResult = super.onOptionsItemSelected(item);
		}
		return exitResult;
	}

}
