/*
 * Pager adapter with exactly one page, titled "Blocked", whose fragment lists the block list from
 * CallDatabase. BlockedListFragment opens the database when its activity is created and fills a
 * SimpleAdapter from queryBlockedCallers. It keeps rowIds parallel to the list positions, so a
 * long press deletes the entry at that position and then rebuilds both the rows and the ids.
 */
package digital.caller.id.location.development.studio.adapter;

import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.ListFragment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.SimpleAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import digital.caller.id.location.development.studio.CallDatabase;

/**
 * A single "Blocked" page listing the block list.
 */
public class TabPagerAdapter extends FragmentPagerAdapter {

    public TabPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        // position is always 0 because getCount returns 1. FragmentPagerAdapter calls this only
        // when it holds no fragment for the page.
        return new BlockedListFragment();
    }

    @Override
    public int getCount() {
        return 1;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return "Blocked";
    }

    /**
     * Each row shows the name over the number. A long press removes that entry and reloads the
     * list.
     */
    public static class BlockedListFragment extends ListFragment {

        /**
         * Assigned in onActivityCreated, so it is null until then.
         */
        CallDatabase blockStore;
        /**
         * The rowid of each shown entry, by list position.
         */
        List<String> rowIds = new ArrayList<String>();

        @Override
        public void onActivityCreated(Bundle savedInstanceState) {
            super.onActivityCreated(savedInstanceState);
            setEmptyText("No blocked numbers");
            blockStore = new CallDatabase(getActivity()).open();
            getListView().setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
                @Override
                public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                    // position indexes rowIds correctly because showBlockedCallers fills rowIds
                    // and the shown rows from the same cursor in the same order. Returning true
                    // consumes the press, so no ordinary click follows.
                    blockStore.deleteBlockedCaller(rowIds.get(position));
                    showBlockedCallers();
                    return true;
                }
            });
            showBlockedCallers();
        }

        void showBlockedCallers() {
            // Cleared so that ids from the previous load cannot shift positions after a deletion.
            rowIds.clear();
            List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
            Cursor cursor = blockStore.queryBlockedCallers();
            try {
                while (cursor.moveToNext()) {
                    // Column 0 is the row id, column 1 the name and column 2 the number, as these
                    // reads take them.
                    rowIds.add(cursor.getString(0));
                    Map<String, String> row = new HashMap<String, String>();
                    row.put("personname", cursor.getString(1));
                    row.put("mobilenumber", cursor.getString(2));
                    rows.add(row);
                }
            } finally {
                cursor.close();
            }
            // simple_list_item_2 puts the name in text1 and the number in text2. A new adapter
            // replaces the old list on every reload.
            setListAdapter(new SimpleAdapter(getActivity(), rows, android.R.layout.simple_list_item_2,
                    new String[]{"personname", "mobilenumber"}, new int[]{android.R.id.text1, android.R.id.text2}));
        }
    }
}
