package digital.caller.id.location.development.studio.Utils;

import android.content.Context;
import android.widget.ArrayAdapter;

/**
 * Adapter for the country Spinner. ArrayAdapter ids equal positions, which getSelectedItemId()
 * relies on.
 */
public class CodeAdapterFactory {

    public ArrayAdapter<String> createAdapter(String[] items, Context context) {
        // The closed spinner uses simple_spinner_item; rows of the open list use
        // simple_spinner_dropdown_item.
        ArrayAdapter<String> adapter = new ArrayAdapter<>(context, android.R.layout.simple_spinner_item, items);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        return adapter;
    }
}
