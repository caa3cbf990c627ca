/*
 * Shows the list of pens and, when the layout also contains a detail container, a detail pane
 * beside it. Two-pane mode is detected once in onCreate, and it decides both the menu and how a
 * selected pen is shown: as a new PenDetailFragment in the pane, or in PenDetailActivity. The
 * current detail fragment's changes are saved before another pen replaces it, and before Up
 * finishes. The list is refreshed on every resume, so changes made on other screens show on
 * return.
 */
package dk.zenrara.funkinetphone.activity;

import android.app.ActionBar;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.Menu;
import android.view.MenuItem;

import dk.zenrara.funkinetphone.R;
import dk.zenrara.funkinetphone.fragment.PenDetailFragment;
import dk.zenrara.funkinetphone.fragment.PenListFragment;
import dk.zenrara.funkinetphone.model.Keys;

public class PenListActivity extends FragmentActivity implements PenListFragment.Callbacks
{
	/**
	 * True only when the inflated layout has pen_detail_container; set in onCreate and read by the
	 * menu and selection handlers.
	 */
	private boolean mTwoPane;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pen_list);

		// Only the two-pane layout has a detail container; in that case the list fragment is also
		// switched to activate-on-click mode.
		if (findViewById(R.id.pen_detail_container) != null)
		{
			mTwoPane = true;
			((PenListFragment) getSupportFragmentManager().findFragmentById(R.id.pen_list)).setActivateOnItemClick(true);
		}

		ActionBar actionBar = getActionBar();
		actionBar.setDisplayHomeAsUpEnabled(true);
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		PenListFragment fragment = (PenListFragment) getSupportFragmentManager().findFragmentById(R.id.pen_list);
		// Runs on every resume, including a return from PenDetailActivity, settings or the
		// overview.
		fragment.refresh();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		// In two-pane mode the menu offers save and cancel for the embedded detail; in single pane
		// it offers the list's own actions.
		if (mTwoPane)
			getMenuInflater().inflate(R.menu.save_cancel_menu, menu);
		else
			getMenuInflater().inflate(R.menu.penlist_action_menu, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		boolean result = true;
		switch (item.getItemId())
		{
		case android.R.id.home:
			if (mTwoPane)
			{
				PenDetailFragment frag = (PenDetailFragment) getSupportFragmentManager().findFragmentById(R.id.pen_detail_container);
				if (frag != null)
					frag.saveChanges();
			}
			finish();
			break;
		case R.id.action_settings:
			Intent settingsIntent = new Intent(this, SettingsActivity.class);
			startActivity(settingsIntent);
			break;
		case R.id.action_cancel:
			PenDetailFragment fragment1 = (PenDetailFragment) getSupportFragmentManager().findFragmentById(R.id.pen_detail_container);
			// Null while no pen has been selected yet.
			if (fragment1 != null)
				fragment1.cancelChanges();
			break;
		case R.id.action_showpenoverview:
			Intent i = getIntent();
			// The ids come from the intent that started this list, with -1 when one is absent, and
			// are passed on unchanged.
			int farmId = i.getIntExtra(Keys.FARM_ID, -1);
			int controllerId = i.getIntExtra(Keys.PROCESS_CONTROLLER_ID, -1);
			Intent showPenOverviewIntent = new Intent(this, PenOverviewActivity.class);
			showPenOverviewIntent.putExtra(Keys.FARM_ID, farmId);
			showPenOverviewIntent.putExtra(Keys.PROCESS_CONTROLLER_ID, controllerId);
			startActivity(showPenOverviewIntent);
			break;
		case R.id.action_save:
			PenDetailFragment fragment2 = (PenDetailFragment) getSupportFragmentManager().findFragmentById(R.id.pen_detail_container);
			if (fragment2 != null)
				fragment2.saveChanges();
			break;
		default:
			result = super.onOptionsItemSelected(item);
		}
		return result;
	}

	/**
	 * Callback method from {@link PenListFragment.Callbacks} indicating that the
	 * pen given as "farmId#processControllerId#penId" was selected.
	 */
	@Override
	public void onItemSelected(String penData)
	{
		// For example "3#7#12" gives farm 3, controller 7 and pen 12. Any other part count leaves
		// all three at -1, and a part that is not a number makes parseInt throw
		// NumberFormatException.
		String[] penDataParts = penData.split("#");
		int farmId = -1;
		int processControllerId = -1;
		int penId = -1;
		if (penDataParts.length == 3)
		{
			farmId = Integer.parseInt(penDataParts[0]);
			processControllerId = Integer.parseInt(penDataParts[1]);
			penId = Integer.parseInt(penDataParts[2]);
		}
		if (mTwoPane)
		{
			PenDetailFragment fragment = (PenDetailFragment) getSupportFragmentManager().findFragmentById(R.id.pen_detail_container);
			// Saving before the replace keeps the edits to the previous pen, whose fragment is
			// removed by the transaction below.
			if (fragment != null)
				fragment.saveChanges();

			Bundle arguments = new Bundle();
			arguments.putInt(Keys.FARM_ID, farmId);
			arguments.putInt(Keys.PROCESS_CONTROLLER_ID, processControllerId);
			arguments.putInt(Keys.PEN_ID, penId);
			PenDetailFragment newFragment = new PenDetailFragment();
			newFragment.setArguments(arguments);
			getSupportFragmentManager().beginTransaction().replace(R.id.pen_detail_container, newFragment).commit();

		}
		else
		{
			// In single pane the detail screen receives the same three ids as extras.
			// PenDetailActivity then turns them into the fragment's arguments.
			Intent detailIntent = new Intent(this, PenDetailActivity.class);

			detailIntent.putExtra(Keys.FARM_ID, farmId);
			detailIntent.putExtra(Keys.PROCESS_CONTROLLER_ID, processControllerId);
			detailIntent.putExtra(Keys.PEN_ID, penId);

			startActivity(detailIntent);
		}
	}
}
