/*
 * Robolectric tests of the recent-calls list and the call details screen over a fake call log.
 * setUp imports the operator database, grants READ_CALL_LOG, registers FakeCallLog under
 * CallLog.AUTHORITY and empties CALLS. Each test adds rows with call before openList, because the
 * provider reads CALLS at query time. row builds a row view from the list's adapter, and
 * tapForDetails clicks a row and builds the details activity from the intent it started. The
 * expected operators and states come from the imported operators csv.
 */
package digital.caller.id.location.development.studio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.CallLog;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Recent-calls list over a fake call log, and the details screen a tap opens. */
@RunWith(RobolectricTestRunner.class)
public class CallLogTest {

    /**
     * Static because Robolectric creates the provider instance and the test holds no reference to
     * it. Clearing it in setUp keeps rows from leaking between tests.
     */
    static final List<Object[]> CALLS = new ArrayList<>();
    /**
     * Every call gets the same timestamp, so the expected date string is formatted only once.
     */
    static final long DATE = 1700000000000L;

    /** Stands in for the system call log: answers with the rows in CALLS. */
    public static class FakeCallLog extends QueryOnlyProvider {
        @Override public Cursor query(Uri u, String[] p, String s, String[] a, String o) {
            // The column order matches the array that call builds: name, number, type, date,
            // duration.
            MatrixCursor c = new MatrixCursor(new String[]{CallLog.Calls.CACHED_NAME, CallLog.Calls.NUMBER,
                    CallLog.Calls.TYPE, CallLog.Calls.DATE, CallLog.Calls.DURATION});
            for (Object[] row : CALLS) c.addRow(row);
            return c;
        }
    }

    @Before
    public void setUp() throws Exception {
        // The import must come first because OperatorLookup throws when the table is missing.
        new DatabaseImporter(RuntimeEnvironment.getApplication()).importDatabase();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CALL_LOG);
        Robolectric.buildContentProvider(FakeCallLog.class).create(CallLog.AUTHORITY);
        CALLS.clear();
    }

    private static void call(String name, String number, int type, long seconds) {
        CALLS.add(new Object[]{name, number, type, DATE, seconds});
    }

    private static Development_Activity_Recent_Call openList() throws InterruptedException {
        Development_Activity_Recent_Call screen =
                Robolectric.buildActivity(Development_Activity_Recent_Call.class).setup().get();
        ListView list = screen.findViewById(R.id.calllog_listview);
        TextView info = screen.findViewById(R.id.info);
        // Either condition means the load has finished: with calls an adapter is set, and with
        // none the info message shows.
        Wait.until(() -> list.getAdapter() != null || info.getVisibility() == View.VISIBLE);
        return screen;
    }

    private static View row(Activity screen, int position) {
        ListView list = screen.findViewById(R.id.calllog_listview);
        // A null convertView makes the adapter build a fresh row, so rows off screen can be
        // checked without scrolling.
        return list.getAdapter().getView(position, null, list);
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    private static int icon(View v, int id) {
        // Compares the resource id that the drawable was created from.
        return shadowOf(((ImageView) v.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    /** Taps the row and returns the details screen it opens. */
    private static View tapForDetails(Activity screen, int position) {
        ((ListView) screen.findViewById(R.id.calllog_listview)).performItemClick(row(screen, position), position, position);
        // Replays the intent started by the click into a new activity and returns its decor view,
        // which holds the shown fields.
        return Robolectric.buildActivity(Development_Activity_Call.class,
                shadowOf(screen).getNextStartedActivity()).setup().get().getWindow().getDecorView();
    }

    @Test
    public void listShowsEachCallWithDurationDateOperatorAndIcons() throws Exception {
        call("Asha", "+919876543210", CallLog.Calls.INCOMING_TYPE, 125);
        call(null, "9811012345", CallLog.Calls.OUTGOING_TYPE, 3725);
        call(null, "1234", CallLog.Calls.MISSED_TYPE, 0);
        Activity screen = openList();
        String date = DateFormat.getDateTimeInstance().format(new java.util.Date(DATE));

        View first = row(screen, 0);
        assertEquals("Asha", text(first, R.id.tv1));
        // 125 s is 0 h 2 min 5 s, shown as "00:2:5": zero hours appear as "00", and minutes and
        // seconds are unpadded.
        assertEquals("00:2:5", text(first, R.id.tv2));
        assertEquals(date, text(first, R.id.tv3));
        assertEquals("Airtel", text(first, R.id.tv4));
        assertEquals("Punjab", text(first, R.id.tv5));
        assertEquals(R.drawable.in, icon(first, R.id.calltype));
        assertEquals(R.drawable.airtel, icon(first, R.id.icon));

        View second = row(screen, 1);
        assertEquals("9811012345", text(second, R.id.tv1));
        // 3725 s is 1 h 2 min 5 s, hence "1:2:5".
        assertEquals("1:2:5", text(second, R.id.tv2));
        assertEquals("Vodafone", text(second, R.id.tv4));
        assertEquals("Delhi", text(second, R.id.tv5));
        assertEquals(R.drawable.out, icon(second, R.id.calltype));
        assertEquals(R.drawable.vodafone, icon(second, R.id.icon));

        View third = row(screen, 2);
        assertEquals("1234", text(third, R.id.tv1));
        // "1234" matches no prefix, so the row shows "Number not found.", an empty state and the
        // invalid icon.
        assertEquals("Number not found.", text(third, R.id.tv4));
        assertEquals("", text(third, R.id.tv5));
        assertEquals(R.drawable.miscall, icon(third, R.id.calltype));
        assertEquals(R.drawable.invalid, icon(third, R.id.icon));
    }

    /**
     * A rejected call has a type other than incoming, outgoing or missed, yet its operator must
     * still resolve.
     */
    @Test
    public void rejectedCallStillShowsItsOperatorInListAndDetails() throws Exception {
        call(null, "9876543210", CallLog.Calls.REJECTED_TYPE, 0);
        Activity screen = openList();
        assertEquals(R.drawable.airtel, icon(row(screen, 0), R.id.icon));
        assertEquals("Airtel", text(tapForDetails(screen, 0), R.id.tv3));
    }

    @Test
    public void secondListScreenLeavesTheFirstOnesRowsAlone() throws Exception {
        call(null, "9876543210", CallLog.Calls.INCOMING_TYPE, 1);
        call(null, "9811012345", CallLog.Calls.INCOMING_TYPE, 1);
        Activity first = openList();
        // Changes the fake log before a second screen loads. The first screen's row 0 must still
        // show the operator of 9876543210.
        CALLS.remove(0);
        openList();
        assertEquals("Airtel", text(row(first, 0), R.id.tv4));
        assertEquals("Airtel", text(tapForDetails(first, 0), R.id.tv3));
    }

    @Test
    public void emptyCallLogShowsNoCallLogsMessage() throws Exception {
        Activity screen = openList();
        assertEquals("NO CALL LOGS EXISTS.", text(screen.getWindow().getDecorView(), R.id.info));
    }

    @Test
    public void tapOpensDetailsWhoseButtonsMessageAndCallTheNumber() throws Exception {
        call(null, "+919876543210", CallLog.Calls.INCOMING_TYPE, 10);
        call("Ravi", "09811012345", CallLog.Calls.OUTGOING_TYPE, 65);
        Activity screen = openList();
        ListView list = screen.findViewById(R.id.calllog_listview);
        list.performItemClick(row(screen, 1), 1, 1);

        Intent open = shadowOf(screen).getNextStartedActivity();
        assertEquals(Development_Activity_Call.class.getName(), open.getComponent().getClassName());
        Activity details = Robolectric.buildActivity(Development_Activity_Call.class, open).setup().get();
        View v = details.getWindow().getDecorView();
        assertEquals("Ravi", text(v, R.id.tv1));
        assertEquals("09811012345", text(v, R.id.tv2));
        assertEquals("Vodafone", text(v, R.id.tv3));
        assertEquals("Delhi", text(v, R.id.tv4));
        assertEquals("00:1:5", text(v, R.id.tv6));

        v.findViewById(R.id.msg).performClick();
        Intent sms = shadowOf(details).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, sms.getAction());
        assertEquals("vnd.android-dir/mms-sms", sms.getType());
        assertEquals("09811012345", sms.getStringExtra("address"));

        v.findViewById(R.id.call).performClick();
        Intent dial = shadowOf(details).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, dial.getAction());
        assertEquals(Uri.parse("tel:09811012345"), dial.getData());
    }

    /**
     * setUp has already imported the database, so pausing and resuming the details screen must not
     * start any splash activity.
     */
    @Test
    public void detailsScreenDoesNotReopenSplashOnceDatabaseIsImported() {
        Activity details = Robolectric.buildActivity(Development_Activity_Call.class)
                .setup().pause().resume().get();
        // Drains every started intent, so a splash launched at any step fails the test.
        for (Intent i; (i = shadowOf(details).getNextStartedActivity()) != null; )
            assertFalse(i.toString(), String.valueOf(i.getComponent()).contains("Splash"));
    }

    @Test
    public void prefixIsCutFromEachNumberForm() throws Exception {
        // "+91", "91" and "0" in front of a mobile number must resolve like the bare ten-digit
        // number, and "+1" and "1" in front of a 415 number must resolve to USA, California.
        // "+9198" must match nothing.
        String[][] cases = {
                {"+919811012345", "Vodafone", "Delhi"},
                {"919876543210", "Airtel", "Punjab"},
                {"09811012345", "Vodafone", "Delhi"},
                {"+14155550100", "USA", "California"},
                {"14155550100", "USA", "California"},
                {"9876543210", "Airtel", "Punjab"},
                {"9167123456", "Vodafone", "Mumbai"},
                {"+9198", "Number not found.", ""},
        };
        for (String[] c : cases) call(null, c[0], CallLog.Calls.INCOMING_TYPE, 1);
        Activity screen = openList();
        for (int i = 0; i < cases.length; i++) {
            View r = row(screen, i);
            // The dialled number is the assertion message, so a failure names its case.
            assertEquals(cases[i][0], cases[i][1], text(r, R.id.tv4));
            assertEquals(cases[i][0], cases[i][2], text(r, R.id.tv5));
        }
    }

    @Test
    public void durationIsShownAsUnpaddedHoursMinutesSeconds() throws Exception {
        long[] seconds = {0, 7, 65, 3725, 90061};
        // 65 s is 0 h 1 min 5 s, shown as "00:1:5". 90061 s is 25 h 1 min 1 s but is shown as
        // "1:1:1", so hours wrap at 24, because 90061 - 86400 = 3661 = 1 h 1 min 1 s.
        String[] shown = {"00:00:00", "00:00:7", "00:1:5", "1:2:5", "1:1:1"};
        for (long s : seconds) call(null, "9876543210", CallLog.Calls.INCOMING_TYPE, s);
        Activity screen = openList();
        for (int i = 0; i < seconds.length; i++) {
            assertEquals(seconds[i] + " s", shown[i], text(row(screen, i), R.id.tv2));
        }
    }
}
