/*
 * Rebuilds the operators table of "truecalldatabase" from the bundled operators csv.
 * importDatabase opens the database, drops and recreates the table, and then binds the six fields
 * of each data line into one compiled insert. All of this runs in a single transaction that is
 * marked successful only after the last row. The enclosing try blocks close the reader and the
 * database whatever the outcome. OperatorLookup reads the file and table through the two shared
 * name constants.
 */
package digital.caller.id.location.development.studio;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

/**
 * Builds "truecalldatabase" from res/raw/operators.csv. The csv has one header line, then
 * prefix,operator,state,icon,latitude,longitude per line, with no commas inside values.
 */
public class DatabaseImporter {

    /**
     * Package-visible so that OperatorLookup opens the same file and table that this class writes.
     */
    static final String DATABASE_NAME = "truecalldatabase";
    static final String TABLE_NAME = "operators";

    private final Context context;

    public DatabaseImporter(Context context) {
        this.context = context;
    }

    /**
     * Replaces the table with the csv rows in one transaction, so a failed import leaves no
     * partial data behind.
     */
    public void importDatabase() throws IOException {
        SQLiteDatabase db = context.openOrCreateDatabase(DATABASE_NAME, Context.MODE_PRIVATE, null);
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(
                context.getResources().openRawResource(R.raw.operators), StandardCharsets.UTF_8))) {
            db.beginTransaction();
            try {
                // Dropping the table first makes a second import replace the rows instead of
                // adding duplicates. Because the drop is inside the transaction, a failed import
                // also restores the old table.
                db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);
                db.execSQL("CREATE TABLE " + TABLE_NAME + " (prefix TEXT NOT NULL, operator TEXT NOT NULL,"
                        + " state TEXT NOT NULL, icon INTEGER NOT NULL, latitude TEXT NOT NULL, longitude TEXT NOT NULL)");
                SQLiteStatement insert = db.compileStatement("INSERT INTO " + TABLE_NAME
                        + " (prefix, operator, state, icon, latitude, longitude) VALUES (?, ?, ?, ?, ?, ?)");

                // Skips the header. On an empty resource this returns null, the loop runs zero
                // times, and the import leaves an empty table.
                reader.readLine(); // header
                String line;
                while ((line = reader.readLine()) != null) {
                    // split drops trailing empty strings, so a line with an empty last field or
                    // fewer than six fields throws ArrayIndexOutOfBoundsException. A non-numeric
                    // icon throws NumberFormatException. Either way setTransactionSuccessful is
                    // skipped and endTransaction rolls everything back.
                    String[] f = line.split(",");
                    insert.bindString(1, f[0]);
                    insert.bindString(2, f[1]);
                    insert.bindString(3, f[2]);
                    insert.bindLong(4, Long.parseLong(f[3]));
                    insert.bindString(5, f[4]);
                    insert.bindString(6, f[5]);
                    // The one compiled statement is reused, and each row's bindString and bindLong
                    // calls overwrite the previous row's values.
                    insert.executeInsert();
                }
                insert.close();
                // Reached only after every line has been inserted without throwing.
                db.setTransactionSuccessful();
            } finally {
                db.endTransaction();
            }
        } finally {
            db.close();
        }
    }
}
