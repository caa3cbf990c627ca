/*
 * This is the start screen, and it runs three flows: import, edit and export. Import fetches the
 * farm complex from the webservice in a background task, stores it locally and opens the farm
 * selector with request code 1. The chosen controller comes back to onActivityResult, which
 * fetches its pens and opens the pen list, asking first when the local copy holds updated pens.
 * Edit reads the local database and either opens the pen list directly or opens the selector with
 * request code 2. Export sends updated pens to the webservice and prunes the local database.
 */
package dk.zenrara.funkinetphone.activity;

import android.accounts.NetworkErrorException;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import dk.zenrara.funkinetphone.R;
import dk.zenrara.funkinetphone.adapter.DatabaseAdapter;
import dk.zenrara.funkinetphone.adapter.WebserviceAdapter;
import dk.zenrara.funkinetphone.exception.InvalidLoginException;
import dk.zenrara.funkinetphone.handler.IdHandler;
import dk.zenrara.funkinetphone.model.Curve;
import dk.zenrara.funkinetphone.model.FarmComplex;
import dk.zenrara.funkinetphone.model.Keys;
import dk.zenrara.funkinetphone.model.Mixture;
import dk.zenrara.funkinetphone.model.Pen;
import dk.zenrara.funkinetphone.model.ProcessController;

import java.util.Arrays;
import java.util.List;

public class StartupActivity extends Activity {
	/**
	 * Holds the controller built in onActivityResult while the override dialog is open. It must be
	 * set before the dialog shows, because the yes button reads it.
	 */
	private ProcessController _processController = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.startup_activity);
		
		SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
		// Runs on every creation and overwrites any earlier value, so the stored system_id always
		// matches what IdHandler reports at that start.
		sharedPreferences.edit().putString("system_id", IdHandler.instance().getDeviceId()).apply();
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean retVal = true;

		// Only the settings item is handled here. Any other item goes to the base class, and its
		// result is returned.
		switch (item.getItemId()) {
		case R.id.action_settings:
			Intent i = new Intent(this, SettingsActivity.class);
			startActivity(i);
			break;
		default:
			retVal = super.onOptionsItemSelected(item);
			break;
		}

		return retVal;
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.main_action_menu, menu);
		return true;
	}
	
	public void btnImportClicked(View view) {
		// Import
		GetFarmComplexFromWebserviceTask task = new GetFarmComplexFromWebserviceTask();
		// The task's result opens the farm selector with request code 1, and that result is
		// handled in onActivityResult.
		task.execute();
	}
	
	public void btnEditClicked(View view) {
		// Edit
		LoadFarmsForEditTask task = new LoadFarmsForEditTask();
		// Edit reads only the local database and makes no network call.
		task.execute();
	}
	
	public void btnExportClicked(View view) {
		// Export
		SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
		String appSerial = sharedPreferences.getString("app_serial", "");
		// Export runs only when the app_serial preference equals the serial IdHandler gives for
		// this device. Otherwise a toast is shown and nothing is sent.
		if(IdHandler.instance().getAppDeviceSerial().equals(appSerial)) {
			SendPenChangesToWebserviceTask task = new SendPenChangesToWebserviceTask();
			task.execute();
		}
		else
			Toast.makeText(this, getResources().getString(R.string.err_app_serial_missing), Toast.LENGTH_LONG).show();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request code 1 comes from the import flow and 2 from the edit flow. Other codes, and any
		// result other than RESULT_OK, are ignored.
		if(requestCode == 1) {
			if(resultCode == RESULT_OK) {
				// The default -1 stands for a missing extra, and it is passed on without a check.
				int farmId = data.getIntExtra(Keys.FARM_ID, -1);
				
				int processControllerId = data.getIntExtra(Keys.PROCESS_CONTROLLER_ID, -1);
				String processControllerName = data.getStringExtra(Keys.PROCESS_CONTROLLER_NAME);
				
				// Serialized arrays come back as Object[], so copy them into typed arrays
				Object[] curveObjects = (Object[])data.getSerializableExtra(Keys.PROCESS_CONTROLLER_CURVES);
				// Copying with Curve[].class builds a truly typed array, where a direct cast of
				// the Object[] would throw ClassCastException. An element that is not a Curve
				// makes copyOf throw ArrayStoreException.
				Curve[] curves = Arrays.copyOf(curveObjects, curveObjects.length, Curve[].class);
				
				Object[] mixtureObjects = (Object[])data.getSerializableExtra(Keys.PROCESS_CONTROLLER_MIXTURES);
				Mixture[] mixtures = Arrays.copyOf(mixtureObjects, mixtureObjects.length, Mixture[].class);
				
				ProcessController processController = new ProcessController();
				processController.FarmId = farmId;
				processController.Id = processControllerId;
				processController.Name = processControllerName;
				processController.Mixtures = mixtures;
				processController.Curves = curves;
				
				// Looks up the same farm and controller in the local database to see whether an
				// earlier import is stored.
				ProcessController existingProcessController = DatabaseAdapter.getInstance().getProcessController(processController.FarmId, processController.Id);
				boolean overrideChanges = false;
				
				// If any stored pen is flagged Updated, a refetch would replace local edits, so
				// the user is asked first. With no stored controller, or no updated pens, the
				// fetch starts at once.
				if(existingProcessController != null) {
					// Check if existing pens contains updated pens
					for(int i = 0; i < existingProcessController.Pens.length; i++)
						if(existingProcessController.Pens[i].Updated) {
							overrideChanges = true;
							break;
						}
				}
				
				if(overrideChanges) {
					// Kept in the field because the listener is a separate object that cannot see
					// this local variable.
					_processController = processController;
					AlertDialog.Builder builder = new AlertDialog.Builder(this);
					builder.setMessage(getResources().getString(R.string.msg_override_local_changes))
						   .setPositiveButton(getResources().getString(R.string.opt_yes), dialogClickListener)
						   .setNegativeButton(getResources().getString(R.string.opt_no), dialogClickListener)
						   .show();
				}
				else {
					GetPensFromWebserviceTask task = new GetPensFromWebserviceTask();
					task.execute(processController);
				}
			}
		}
		else if(requestCode == 2) {
			if(resultCode == RESULT_OK) {
				int farmId = data.getIntExtra(Keys.FARM_ID, -1);
				
				int processControllerId = data.getIntExtra(Keys.PROCESS_CONTROLLER_ID, -1);
				
				// Edit result: the selected ids go straight to the pen list with no webservice
				// call.
				Intent intent = new Intent(this, PenListActivity.class);
				intent.putExtra(Keys.FARM_ID, farmId);
				intent.putExtra(Keys.PROCESS_CONTROLLER_ID, processControllerId);
				startActivity(intent);
			}
		}
	}
	
	/**
	 * Reads the stored farm complex off the main thread. Any exception is swallowed and leaves
	 * null, which onPostExecute reports as a load error.
	 */
	private class LoadFarmsForEditTask extends AsyncTask<Void, Void, FarmComplex> {
		private ProgressDialog _progressDialog = null;
		
		@Override
		protected FarmComplex doInBackground(Void... p) {
			FarmComplex complex = null;
			
			try {
				complex = DatabaseAdapter.getInstance().getFarmComplex();
			} catch(Exception ex) { }
			
			return complex;
		}
		
		@Override
	    protected void onPostExecute(FarmComplex farmComplex) {
			if(farmComplex != null) {
				int processControllerCount = 0;
				ProcessController lonelyProcessController = null;
				
				// Counts controllers across all farms and keeps the last one seen, so when the
				// count is 1 it is the only controller. For example, farms with 0 and 1
				// controllers give a count of 1 and open the pen list directly; farms with 2 and 1
				// give 3 and open the selector.
				for(int i = 0; i < farmComplex.get_farms().size(); i++) {
					for(int j = 0; j < farmComplex.get_farms().get(i).ProcessControllers.size(); j++) {
						processControllerCount++;
						lonelyProcessController = farmComplex.get_farms().get(i).ProcessControllers.get(j);
					}
				}
				
				if(processControllerCount == 0)
					Toast.makeText(StartupActivity.this, getResources().getString(R.string.msg_there_are_no_data_to_edit), Toast.LENGTH_LONG).show();
				else if(processControllerCount == 1) {
					Intent intent = new Intent(StartupActivity.this, PenListActivity.class);
					intent.putExtra(Keys.FARM_ID, lonelyProcessController.FarmId);
					intent.putExtra(Keys.PROCESS_CONTROLLER_ID, lonelyProcessController.Id);
					startActivity(intent);
				}
				else {
					Intent intent = new Intent(StartupActivity.this, FarmSelectorActivity.class);
					intent.putExtra(Keys.FARM_COMPLEX, farmComplex);
					startActivityForResult(intent, 2);
				}
			}
			else {
				Toast.makeText(StartupActivity.this, getResources().getString(R.string.err_load_farm_data_failed), Toast.LENGTH_LONG).show();
			}
			
			// onPreExecute showed this dialog on the UI thread, and it is dismissed only after the
			// result has been handled.
			_progressDialog.dismiss();
		}
		
		@Override
		protected void onPreExecute()
		{
			_progressDialog = ProgressDialog.show(
					StartupActivity.this, 
					"", 
					getResources().getString(R.string.msg_loading_from_database));
		}
	}
	
	/**
	 * Pushes locally changed pens to the webservice and removes what was sent, and it shows one
	 * toast for the outcome.
	 */
	private class SendPenChangesToWebserviceTask extends AsyncTask<Void, Void, Void> {
		private ProgressDialog _progressDialog = null;
		private boolean _networkError = false;
		private boolean _exportError = false;
		private boolean _loginError = false;
		
		@Override
		protected Void doInBackground(Void... temp) {
			try {
				List<Pen> updatedPens = DatabaseAdapter.getInstance().getUpdatedPens();
				_exportError = false;
				
				// When updatePen returns false, that pen stays in the database and _exportError is
				// set, but the loop goes on with the remaining pens.
				for(int i = 0; i < updatedPens.size(); i++) {
					if(WebserviceAdapter.getInstance().updatePen(updatedPens.get(i)))
						DatabaseAdapter.getInstance().deletePen(updatedPens.get(i).FarmId, updatedPens.get(i).ProcessControllerId, updatedPens.get(i).Id);
					else
						_exportError = true;
				}
				
				// When every pen was sent, the whole database is cleared. Otherwise only unchanged
				// pens and controllers left empty are removed, so the failed pens stay for a later
				// export.
				if(!_exportError)
					DatabaseAdapter.getInstance().clearDatabase();
				else {
					List<Pen> unchangedPens = DatabaseAdapter.getInstance().getUnchangedPens();
					for(int i = 0; i < unchangedPens.size(); i++)
						DatabaseAdapter.getInstance().deletePen(unchangedPens.get(i).FarmId, unchangedPens.get(i).ProcessControllerId, unchangedPens.get(i).Id);
					DatabaseAdapter.getInstance().deleteEmptyProcessControllers();
				}
			} catch(InvalidLoginException ex) {
				// A login or network failure stops the loop where it happened. Pens already sent
				// have been deleted, and the rest stay stored.
				_loginError = true;
			} catch(NetworkErrorException ex) {
				_networkError = true;
			}
			
			return null;
		}
		
		@Override
	    protected void onPostExecute(Void temp) {
			// A network error takes precedence, then a login error, then an export error. Success
			// is shown only when none of the three is set.
			if(_networkError)
				Toast.makeText(StartupActivity.this, getResources().getString(R.string.err_conect_to_webservice_failed), Toast.LENGTH_LONG).show();
			else if(_loginError)
				Toast.makeText(StartupActivity.this, getResources().getString(R.string.err_authentication_failed), Toast.LENGTH_LONG).show();
			else if(_exportError)
				Toast.makeText(StartupActivity.this, getResources().getString(R.string.err_export_to_webservice_failed), Toast.LENGTH_LONG).show();
			else
				Toast.makeText(StartupActivity.this, getResources().getString(R.string.msg_export_completed), Toast.LENGTH_LONG).show();
			
			_progressDialog.dismiss();
		}
		
		@Override
		protected void onPreExecute() {
			_progressDialog = ProgressDialog.show(
					StartupActivity.this, 
					"", 
					getResources().getString(R.string.msg_sending_changes_to_webservice));
		}
	}
	
	/**
	 * Fetches the pens for one controller, attaches them to it and writes the whole controller to
	 * the database. It returns the controller so the pen list can open on it.
	 */
	private class GetPensFromWebserviceTask extends AsyncTask<ProcessController, Void, ProcessController> {
		private ProgressDialog _progressDialog = null;
		private boolean _networkError = false;
		
		@Override
		protected ProcessController doInBackground(ProcessController... processControllers) {
			try {
				// Only the first controller is used. With none, null is returned and the load error
				// is shown.
				if(processControllers.length <= 0)
					return null;
				
				ProcessController processController = processControllers[0];
				// The pens replace whatever Pens array the controller carried, and this is how a
				// confirmed override discards local edits.
				processController.Pens =  WebserviceAdapter.getInstance().getPens(processController);
				
				DatabaseAdapter.getInstance().insertProcessController(processController);
				
				return processController;
			} catch(NetworkErrorException ex) {
				_networkError = true;
				return null;
			} catch(Exception ex) {
				// Any other failure, for instance from the database insert, returns null without
				// setting _networkError, so the generic load error is shown.
				return null;
			}
		}
		
		@Override
	    protected void onPostExecute(ProcessController processController) {
			if(processController != null) {
				Intent intent = new Intent(StartupActivity.this, PenListActivity.class);
				intent.putExtra(Keys.FARM_ID, processController.FarmId);
				intent.putExtra(Keys.PROCESS_CONTROLLER_ID, processController.Id);
				startActivity(intent);
			}
			else if(_networkError)
				Toast.makeText(StartupActivity.this, getResources().getString(R.string.err_conect_to_webservice_failed), Toast.LENGTH_LONG).show();
			else
				Toast.makeText(StartupActivity.this, getResources().getString(R.string.err_load_farm_data_failed), Toast.LENGTH_LONG).show();
			
			_progressDialog.dismiss();
		}
		
		@Override
		protected void onPreExecute()
		{
			_progressDialog = ProgressDialog.show(
					StartupActivity.this, 
					"", 
					getResources().getString(R.string.msg_loading_from_webservice));
		}
	}
	
	/**
	 * Fetches the farm complex and stores it locally before the selector opens. The String
	 * parameters are never read.
	 */
	private class GetFarmComplexFromWebserviceTask extends AsyncTask<String, Void, FarmComplex> {
		private ProgressDialog _progressDialog = null;
		private boolean _networkError = false;
		
		@Override
		protected FarmComplex doInBackground(String... p) {
			FarmComplex complex = null;
			
			try {
				complex =  WebserviceAdapter.getInstance().getFarmComplex();
				// If the database update throws, the fetched complex is dropped and null is
				// returned. The selector therefore opens only when both the fetch and the store
				// succeed.
				DatabaseAdapter.getInstance().updateFarmComplex(complex);
			} catch(NetworkErrorException ex) {
				_networkError = true;
				complex = null;
			} catch(Exception ex) {
				complex = null;
			}
			
			return complex;
		}
		
		@Override
	    protected void onPostExecute(FarmComplex farmComplex) {
			// The complex travels to the selector as an extra, and the selector's answer returns
			// under request code 1.
			if(farmComplex != null) {
				Intent intent = new Intent(StartupActivity.this, FarmSelectorActivity.class);
				intent.putExtra(Keys.FARM_COMPLEX, farmComplex);
				startActivityForResult(intent, 1);
			}
			else if(_networkError)
				Toast.makeText(StartupActivity.this, getResources().getString(R.string.err_conect_to_webservice_failed), Toast.LENGTH_LONG).show();
			else
				Toast.makeText(StartupActivity.this, getResources().getString(R.string.err_load_farm_data_failed), Toast.LENGTH_LONG).show();
			
			_progressDialog.dismiss();
		}
		
		@Override
		protected void onPreExecute()
		{
			_progressDialog = ProgressDialog.show(
					StartupActivity.this, 
					"", 
					getResources().getString(R.string.msg_loading_from_webservice));
		}
	}
	
	/**
	 * Handles the override dialog. Yes fetches pens for the saved controller, replacing its local
	 * data; no keeps the local copy and does nothing more.
	 */
	DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
	    @Override
	    public void onClick(DialogInterface dialog, int which) {
	        switch (which){
	        case DialogInterface.BUTTON_POSITIVE:
	        	GetPensFromWebserviceTask task = new GetPensFromWebserviceTask();
				task.execute(_processController);
	            break;

	        case DialogInterface.BUTTON_NEGATIVE:
	            break;
	        }
	    }
	};
}
