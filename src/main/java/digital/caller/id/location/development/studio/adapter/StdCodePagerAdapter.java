package digital.caller.id.location.development.studio.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * One page per state of std_codes.csv, in the order the states first appear in the file. The
 * file is on the class path, so the state titles are known without a context.
 */
public class StdCodePagerAdapter extends FragmentPagerAdapter {

    static final String STD_FILE = "std_codes.csv";

    List<String> states = new ArrayList<String>();

    public StdCodePagerAdapter(FragmentManager fm) {
        super(fm);
        // A state is added on first sight only. Rows for A, B, A give two pages, A then B.
        for (String[] row : CodeListFragment.readRows(STD_FILE)) {
            if (!states.contains(row[0]))
                states.add(row[0]);
        }
    }

    @Override
    public Fragment getItem(int position) {
        // FragmentPagerAdapter calls this only when no fragment for that position is already
        // attached.
        return CodeListFragment.newInstance(STD_FILE, states.get(position));
    }

    @Override
    public int getCount() {
        // A missing or empty file gives zero pages.
        return states.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return states.get(position);
    }
}
