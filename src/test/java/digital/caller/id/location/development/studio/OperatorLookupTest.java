/*
 * Checks OperatorLookup.findByPrefix over the imported operators data: a known prefix returns
 * exactly one row, an unknown prefix returns an empty list, and a query before any import throws
 * SQLiteException. row flattens a result into operator, state, icon index, latitude and longitude
 * joined by commas, so one string comparison checks every field.
 */
package digital.caller.id.location.development.studio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.database.sqlite.SQLiteException;

import digital.caller.id.location.development.studio.Utils.OperatorInfo;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** OperatorLookup.findByPrefix over the imported operators.csv. */
@RunWith(RobolectricTestRunner.class)
public class OperatorLookupTest {

    private final Context context = RuntimeEnvironment.getApplication();

    private static String row(OperatorInfo r) {
        return r.getOperatorName() + "," + r.getStateName() + "," + r.getIconIndex() + ","
                + r.getLatitude() + "," + r.getLongitude();
    }

    @Test
    public void findsRowsOfImportedPrefixesOnly() throws Exception {
        new DatabaseImporter(context).importDatabase();
        OperatorLookup lookup = new OperatorLookup(context);

        List<OperatorInfo> india = lookup.findByPrefix("9876");
        assertEquals(1, india.size());
        // The double fields print as stored, for example 30.7333 and 76.7794, and the icon index
        // here is 2.
        assertEquals("Airtel,Punjab,2,30.7333,76.7794", row(india.get(0)));

        // A three-digit prefix also matches: the US area code 415 gives one row.
        List<OperatorInfo> us = lookup.findByPrefix("415");
        assertEquals(1, us.size());
        assertEquals("USA,California,0,37.7749,-122.4194", row(us.get(0)));

        // An unknown prefix yields an empty list, not null or an exception.
        assertTrue(lookup.findByPrefix("1234").isEmpty());
    }

    @Test
    public void throwsBeforeImport() {
        // No import runs in this test, so the query is expected to fail for lack of the database.
        assertThrows(SQLiteException.class, () -> new OperatorLookup(context).findByPrefix("9876"));
    }
}
