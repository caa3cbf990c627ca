/*
 * Hosts the pen detail fragment on its own screen, which PenListActivity opens when it has no
 * side-by-side detail pane. On first creation it copies the farm, process controller and pen ids
 * from the launching intent into the fragment's arguments, using -1 for any that are absent. The
 * menu actions go to the fragment found in pen_detail_container: Up saves and then finishes, Save
 * saves, and Cancel asks the fragment to cancel its changes.
 */
package dk.zenrara.funkinetphone.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.Menu;
import android.view.MenuItem;

import dk.zenrara.funkinetphone.R;
import dk.zenrara.funkinetphone.fragment.PenDetailFragment;
import dk.zenrara.funkinetphone.model.Keys;

public class PenDetailActivity extends FragmentActivity
{

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pen_detail);

		getActionBar().setDisplayHomeAsUpEnabled(true);
		// Skipped on recreation because the fragment manager restores the fragment it already had;
		// adding again would put a second fragment in the container.
		if (savedInstanceState == null)
		{
			Bundle arguments = new Bundle();
			arguments.putInt(Keys.FARM_ID, getIntent().getIntExtra(Keys.FARM_ID, -1));
			arguments.putInt(Keys.PROCESS_CONTROLLER_ID, getIntent().getIntExtra(Keys.PROCESS_CONTROLLER_ID, -1));
			arguments.putInt(Keys.PEN_ID, getIntent().getIntExtra(Keys.PEN_ID, -1));
			PenDetailFragment fragment = new PenDetailFragment();
			fragment.setArguments(arguments);
			getSupportFragmentManager().beginTransaction()
					.add(R.id.pen_detail_container, fragment)
					.commit();
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		getMenuInflater().inflate(R.menu.save_cancel_menu, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		boolean result = true;
		switch (item.getItemId())
		{
		// Up saves before finishing, so leaving through the action bar keeps the edits.
		case android.R.id.home:
			PenDetailFragment fragment = (PenDetailFragment) getSupportFragmentManager().findFragmentById(R.id.pen_detail_container);
			fragment.saveChanges();
			finish();
			break;
		case R.id.action_settings:
			Intent settingsIntent = new Intent(this, SettingsActivity.class);
			startActivity(settingsIntent);
			break;
		// Cancel leaves the activity open; only the fragment is told to drop its changes.
		case R.id.action_cancel:
			PenDetailFragment fragment1 = (PenDetailFragment) getSupportFragmentManager().findFragmentById(R.id.pen_detail_container);
			fragment1.cancelChanges();
			break;
		case R.id.action_save:
			PenDetailFragment fragment2 = (PenDetailFragment) getSupportFragmentManager().findFragmentById(R.id.pen_detail_container);
			fragment2.saveChanges();
			break;
		default:
			result = super.onOptionsItemSelected(item);
		}
		return result;
	}

}
