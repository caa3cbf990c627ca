/*
 * List fragment that loads pens from DatabaseAdapter by the farm and process controller ids in the
 * host activity's intent, and reports a clicked pen to the host as one '#'-joined string. The list
 * stays empty until the host calls refresh, which needs the fragment attached because it reads
 * getActivity().
 */
package dk.zenrara.funkinetphone.fragment;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.ListFragment;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import dk.zenrara.funkinetphone.adapter.DatabaseAdapter;
import dk.zenrara.funkinetphone.model.Keys;
import dk.zenrara.funkinetphone.model.Pen;

/**
 * Lists the stored pens of the farm and process controller given in the activity's intent, and
 * tells the activity which pen was chosen.
 */
public class PenListFragment extends ListFragment {

    /**
     * Implemented by the activity that holds this fragment.
     */
    public interface Callbacks {
        /**
         * Called with "farmId#processControllerId#penId" of the chosen pen.
         */
        public void onItemSelected(String penData);
    }

    private Callbacks _callbacks = null;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Throws ClassCastException if the host does not implement Callbacks.
        _callbacks = (Callbacks) activity;
    }

    @Override
    public void onListItemClick(ListView listView, View view, int position, long id) {
        super.onListItemClick(listView, view, position, id);
        Pen pen = (Pen) getListAdapter().getItem(position);
        // Farm 1, controller 1, pen 2 gives "1#1#2".
        _callbacks.onItemSelected(pen.FarmId + "#" + pen.ProcessControllerId + "#" + pen.Id);
    }

    /**
     * With true, the chosen pen stays marked, as in the two-pane layout.
     */
    public void setActivateOnItemClick(boolean activateOnItemClick) {
        getListView().setChoiceMode(activateOnItemClick ? ListView.CHOICE_MODE_SINGLE : ListView.CHOICE_MODE_NONE);
    }

    /**
     * Reads the pens again from the database.
     */
    public void refresh() {
        Intent intent = getActivity().getIntent();
        // A missing extra reads as -1.
        Pen[] pens = DatabaseAdapter.getInstance().getPens(intent.getIntExtra(Keys.FARM_ID, -1), intent.getIntExtra(Keys.PROCESS_CONTROLLER_ID, -1));
        // Each row shows the pen's toString; the activated layout lets single choice mode mark the
        // chosen row.
        setListAdapter(new ArrayAdapter<Pen>(getActivity(), android.R.layout.simple_list_item_activated_1, pens));
    }
}
