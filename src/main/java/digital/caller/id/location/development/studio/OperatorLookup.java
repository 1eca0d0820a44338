package digital.caller.id.location.development.studio;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import digital.caller.id.location.development.studio.Utils.OperatorInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads operator rows from "truecalldatabase", the database DatabaseImporter builds on the splash
 * screen. Each lookup opens the file read-only and closes it again.
 */
public class OperatorLookup {

    private final Context context;

    public OperatorLookup(Context context) {
        this.context = context;
    }

    /**
     * Rows whose prefix equals the one given, e.g. "9876" or "415". Throws when the database has
     * not been imported yet; every caller catches that.
     */
    public List<OperatorInfo> findByPrefix(String prefix) {
        List<OperatorInfo> result = new ArrayList<>();
        // This is the file DatabaseImporter opens by name. Opening read-only never creates it, so
        // before the import this throws instead of making an empty database.
        SQLiteDatabase db = SQLiteDatabase.openDatabase(context.getDatabasePath(DatabaseImporter.DATABASE_NAME).getPath(),
                null, SQLiteDatabase.OPEN_READONLY);
        Cursor cursor = null;
        try {
            // The prefix must match exactly and is bound as an argument. No matching rows gives an
            // empty list.
            cursor = db.query(DatabaseImporter.TABLE_NAME,
                    new String[]{"operator", "state", "icon", "latitude", "longitude"},
                    "prefix = ?", new String[]{prefix}, null, null, null);
            while (cursor.moveToNext()) {
                // Indexes follow the projection order: 0 operator, 1 state, 2 icon read as int, 3
                // latitude, 4 longitude.
                result.add(new OperatorInfo(cursor.getString(0), cursor.getString(1),
                        cursor.getInt(2), cursor.getString(3), cursor.getString(4)));
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            // Runs in finally, so the file is closed even when the query throws.
            db.close();
        }
        return result;
    }
}
