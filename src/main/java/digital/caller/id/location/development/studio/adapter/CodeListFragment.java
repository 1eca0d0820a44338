package digital.caller.id.location.development.studio.adapter;

import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.widget.ArrayAdapter;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

/**
 * One list of "name code" rows read from a comma separated file that ships on the class path.
 * The ISD screen shows the whole of isd_codes.csv (country,code). Each STD page shows the rows of
 * std_codes.csv (state,city,code) whose first column is its state, without that column.
 */
public class CodeListFragment extends ListFragment {

    /**
     * Argument keys. The arguments Bundle survives the fragment being recreated, so the list can
     * be rebuilt from them.
     */
    static final String FILE = "file";
    static final String GROUP = "group";

    /**
     * With a null group every row of the file is listed.
     */
    public static CodeListFragment newInstance(String file, String group) {
        Bundle args = new Bundle();
        args.putString(FILE, file);
        args.putString(GROUP, group);
        CodeListFragment fragment = new CodeListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Every line of the file split at its commas. A missing file gives an empty list.
     */
    static List<String[]> readRows(String file) {
        List<String[]> rows = new ArrayList<String[]>();
        try {
            BufferedReader reader = new BufferedReader(new InputStreamReader(
                    CodeListFragment.class.getResourceAsStream("/" + file), "UTF-8"));
            try {
                String line;
                while ((line = reader.readLine()) != null) {
                    // Blank lines are skipped. Trimming before the split keeps outer spaces out of
                    // the first and last fields.
                    if (line.trim().length() > 0)
                        rows.add(line.trim().split(","));
                }
            } finally {
                reader.close();
            }
        } catch (Exception e) {
        }
        return rows;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        String group = getArguments().getString(GROUP);
        List<String> items = new ArrayList<String>();
        for (String[] row : readRows(getArguments().getString(FILE))) {
            // A row needs two fields, or three when grouped, or indexing throws. With a group set,
            // rows of any other state are dropped.
            if (group == null)
                items.add(row[0] + " " + row[1]);
            else if (group.equals(row[0]))
                items.add(row[1] + " " + row[2]);
        }
        // The file is read again every time the activity is created.
        setListAdapter(new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1, items));
    }
}
