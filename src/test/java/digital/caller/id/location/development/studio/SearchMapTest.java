/*
 * Drives the search screen as a user would: pick a country in the spinner, type a number, click
 * submit, then read either the input error or the map screen that was started. setUp imports the
 * database and builds a fresh search screen for each test. openMap waits until the map's main
 * layout turns visible, which the tests treat as the lookup being done. marker reads the text of
 * the map fragment's view to check the label and the coordinates.
 */
package digital.caller.id.location.development.studio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.ContactsContract;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

/** Search screen → map screen, as a user types a number, picks a country and submits. */
@RunWith(RobolectricTestRunner.class)
public class SearchMapTest {

    private Development_Activity_Search_Call search;
    private EditText input;

    @Before
    public void setUp() throws Exception {
        new DatabaseImporter(RuntimeEnvironment.getApplication()).importDatabase();
        search = Robolectric.buildActivity(Development_Activity_Search_Call.class).setup().get();
        input = search.findViewById(R.id.et1);
    }

    /** Picks the country, types the number, clicks submit and waits for an error or the map screen. */
    private Intent submit(String country, String number) throws Exception {
        Spinner spinner = search.findViewById(R.id.spincountry);
        // The loop does not stop at the first match; items are compared with equals, so they must
        // equal strings such as "INDIA".
        for (int i = 0; i < spinner.getCount(); i++) {
            if (country.equals(spinner.getItemAtPosition(i))) spinner.setSelection(i);
        }
        // Spinner selection callbacks are posted to the main looper, so idling lets them run
        // before the number is typed.
        shadowOf(Looper.getMainLooper()).idle();
        input.setText(number);
        search.findViewById(R.id.submit).performClick();
        ShadowActivity shadow = shadowOf(search);
        // peekNextStartedActivity leaves the intent in place, so getNextStartedActivity below
        // still returns it, or null when only an error was set.
        Wait.until(() -> input.getError() != null || shadow.peekNextStartedActivity() != null);
        return shadow.getNextStartedActivity();
    }

    private String error() {
        // getError is a CharSequence, or null when the field has no error.
        return input.getError() == null ? null : input.getError().toString();
    }

    private FragmentActivity openMap(Intent intent) throws Exception {
        assertEquals(Development_Activity_Showon_Map.class.getName(), intent.getComponent().getClassName());
        FragmentActivity map = Robolectric.buildActivity(Development_Activity_Showon_Map.class, intent).setup().get();
        // A visible main layout is taken to mean the lookup finished and filled the fields.
        Wait.until(() -> map.findViewById(R.id.show_mainviewlay).getVisibility() == View.VISIBLE);
        return map;
    }

    private static String text(FragmentActivity map, int id) {
        return ((TextView) map.findViewById(id)).getText().toString();
    }

    private static int icon(FragmentActivity map) {
        return shadowOf(((ImageView) map.findViewById(R.id.show_operatorImage)).getDrawable()).getCreatedFromResId();
    }

    private static String marker(FragmentActivity map) {
        // support-v4 wraps the fragment's view (the stand-in map's TextView) in a frame
        View view = map.getSupportFragmentManager().findFragmentById(R.id.show_map).getView();
        // Child 0 of the wrapping frame is the map's TextView.
        return ((TextView) ((ViewGroup) view).getChildAt(0)).getText().toString();
    }

    @Test
    public void indianSeriesOpensMapWithOperatorStateCountryAndMarker() throws Exception {
        FragmentActivity map = openMap(submit("INDIA", "9876543210"));
        assertEquals("Airtel", text(map, R.id.show_operator));
        assertEquals(R.drawable.airtel, icon(map));
        assertEquals("Punjab", text(map, R.id.show_state));
        assertEquals("INDIA", text(map, R.id.show_country));
        // The label rounds to two decimals: 30.7333 gives 30.73 and 76.7794 gives 76.78.
        assertEquals("Punjab (30.73, 76.78)", marker(map));
    }

    @Test
    public void mapReadyOnlyAfterTheLookupStillGetsTheMarker() throws Exception {
        // Only create runs at first, so the lookup finishes before start and resume; the marker
        // must still appear once the map becomes ready later.
        ActivityController<Development_Activity_Showon_Map> controller =
                Robolectric.buildActivity(Development_Activity_Showon_Map.class, submit("INDIA", "9876543210")).create();
        Wait.until(() -> controller.get().findViewById(R.id.show_mainviewlay).getVisibility() == View.VISIBLE);
        controller.start().resume();
        assertEquals("Punjab (30.73, 76.78)", marker(controller.get()));
    }

    @Test
    public void inputRules() throws Exception {
        // Every submit reuses the same screen, and each call replaces the previous error: India
        // needs at least 4 digits, USA at least 3.
        assertNull(submit("INDIA", ""));
        assertEquals("Please enter any number.", error());
        assertNull(submit("INDIA", "987"));
        assertEquals("Please enter atlest 4 numbers.", error());
        assertNull(submit("USA", "41"));
        assertEquals("Please enter atlest 3 numbers.", error());
    }

    @Test
    public void usAreaCodeOpensMap() throws Exception {
        FragmentActivity map = openMap(submit("USA", "415"));
        assertEquals("USA", text(map, R.id.show_operator));
        assertEquals("California", text(map, R.id.show_state));
        assertEquals("USA", text(map, R.id.show_country));
        assertEquals("California (37.77, -122.42)", marker(map));
    }

    @Test
    public void unknownPrefixShowsNotFound() throws Exception {
        // Ten digits pass the length rule, but no row has this prefix.
        assertNull(submit("INDIA", "1234567890"));
        assertEquals("Phone number not found.", error());
    }

    @Test
    public void pakistaniNumberOpensMapAtFixedCoordinates() throws Exception {
        FragmentActivity map = openMap(submit("PAKISTAN", "3001234567"));
        assertEquals("Mobilink", text(map, R.id.show_operator));
        assertEquals(R.drawable.moblink, icon(map));
        assertEquals("Pakistan", text(map, R.id.show_state));
        // The marker shows the coordinates this test expects for Pakistan, and no error is set.
        assertEquals("Pakistan (24.86, 67.01)", marker(map));
        assertNull(error());
    }

    @Test
    public void contactsNumberShowsNameInsteadOfCountry() throws Exception {
        // Registering under ContactsContract.AUTHORITY routes the screen's PhoneLookup queries to
        // Contacts.
        Robolectric.buildContentProvider(Contacts.class).create(ContactsContract.AUTHORITY);
        FragmentActivity map = openMap(submit("INDIA", "9876543210"));
        assertEquals(View.VISIBLE, map.findViewById(R.id.show_name).getVisibility());
        assertEquals("Mom", text(map, R.id.show_name));
        // When a contact name is found, the name field replaces the country field.
        assertEquals(View.GONE, map.findViewById(R.id.show_country).getVisibility());
    }

    @Test
    public void shareSendsStoreLinkThroughChooser() {
        shadowOf(search).clickMenuItem(R.id.menu_like);
        Intent chooser = shadowOf(search).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The two-argument getParcelableExtra is the typed form of the lookup.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT, Intent.class);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("text/plain", send.getType());
        assertEquals("http://play.google.com/store/apps/details?id=" + search.getPackageName(),
                send.getStringExtra(Intent.EXTRA_TEXT));
    }

    /** Contacts answering PhoneLookup for 9876543210 only. */
    public static class Contacts extends QueryOnlyProvider {
        @Override public Cursor query(Uri uri, String[] projection, String sel, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(new String[]{ContactsContract.PhoneLookup.DISPLAY_NAME});
            // The last path segment of a PhoneLookup URI is the number; any other number gets an
            // empty cursor, as for a number not in contacts.
            if ("9876543210".equals(uri.getLastPathSegment())) cursor.addRow(new Object[]{"Mom"});
            return cursor;
        }
    }
}
