/*
 * Robolectric tests of the block-list screen that drive it through its options menu and add
 * dialog. openAddDialog clicks the addnumber menu item and returns the dialog it shows. block
 * types a name and a number and presses the block button. Each outcome is checked twice: on
 * screen, through shownRows, which waits for the pager's visible list to lay out, and in storage,
 * through storedNumbers, which reads the callblocking table directly in rowid order.
 */
package digital.caller.id.location.development.studio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The block list screen: its add dialog, the contact picker and removal by long press. */
@RunWith(RobolectricTestRunner.class)
public class BlockListTest {

    /**
     * Saving must show the toast, close the dialog and finish the screen, which then restarts
     * itself.
     */
    @Test
    public void addedNumberIsSavedAndListedOnTheReopenedScreen() throws Exception {
        Activity screen = Robolectric.buildActivity(Development_Activity_Contact_Block.class).setup().get();
        Dialog dialog = openAddDialog(screen);
        block(dialog, "Spam Caller", "9876543210");

        assertEquals("saved successfulluy", ShadowToast.getTextOfLatestToast());
        assertFalse(dialog.isShowing());
        assertTrue(screen.isFinishing());
        Intent restart = shadowOf(screen).getNextStartedActivity();
        assertEquals(Development_Activity_Contact_Block.class.getName(), restart.getComponent().getClassName());
        // Building an activity from the captured intent reproduces the restart that the screen
        // asked for.
        Activity reopened = Robolectric.buildActivity(Development_Activity_Contact_Block.class, restart).setup().get();
        assertEquals(List.of("Spam Caller|9876543210"), shownRows(reopened));
    }

    /**
     * Each bad pair must set an error on the field at fault. "+91-12345" is short either way: it
     * has 9 characters and 7 digits, both below 10.
     */
    @Test
    public void blockRejectsMissingNameMissingNumberAndShortNumber() throws Exception {
        Activity screen = Robolectric.buildActivity(Development_Activity_Contact_Block.class).setup().get();
        Dialog dialog = openAddDialog(screen);
        EditText name = dialog.findViewById(R.id.contact_name);
        EditText number = dialog.findViewById(R.id.phone_number);

        block(dialog, "  ", "9876543210");
        assertEquals("Please enter name", String.valueOf(name.getError()));
        block(dialog, "Spam Caller", " ");
        assertEquals("Please enter number", String.valueOf(number.getError()));
        block(dialog, "Spam Caller", "+91-12345");
        assertEquals("Enter atleast 10 digits", String.valueOf(number.getError()));

        // Taken together, these checks show that none of the three attempts saved anything: the
        // dialog is still open, no toast was shown, no restart was requested and the table is
        // empty.
        assertTrue(dialog.isShowing());
        assertNull(ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(screen).getNextStartedActivity());
        assertEquals(0, storedNumbers().size());
    }

    @Test
    public void pickedContactFillsNameAndNumber() throws Exception {
        Robolectric.buildContentProvider(PickedContact.class).create("test.contacts");
        Activity screen = Robolectric.buildActivity(Development_Activity_Contact_Block.class).setup().get();
        Dialog dialog = openAddDialog(screen);

        dialog.findViewById(R.id.add_contact).performClick();
        Intent pick = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        assertEquals(Phone.CONTENT_TYPE, pick.getType());
        // Delivers the pick back as if a contact had been chosen; the screen then queries that URI
        // and fills both fields.
        shadowOf(screen).receiveResult(pick, Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://test.contacts/data/1")));

        assertEquals("Ann Lee", ((EditText) dialog.findViewById(R.id.contact_name)).getText().toString());
        assertEquals("+15550001111", ((EditText) dialog.findViewById(R.id.phone_number)).getText().toString());
    }

    @Test
    public void longPressRemovesEntryFromListAndDatabase() throws Exception {
        // Both rows exist before the screen opens, so the first load lists them. The test expects
        // First at position 0, in insertion order.
        CallDatabase db = new CallDatabase(RuntimeEnvironment.getApplication()).open();
        db.insertBlockedCaller("First", "1111111111");
        db.insertBlockedCaller("Second", "2222222222");
        Activity screen = Robolectric.buildActivity(Development_Activity_Contact_Block.class).setup().get();
        ListView list = shownList(screen);

        // performLongClick returns true only if the long-click listener consumed the press.
        assertTrue(list.getChildAt(0).performLongClick());

        assertEquals(List.of("Second|2222222222"), shownRows(screen));
        assertEquals(List.of("2222222222"), storedNumbers());
    }

    /** Answers every query with one phone row. */
    public static class PickedContact extends QueryOnlyProvider {
        /**
         * Ignores the projection, selection and arguments, so every query gets the same single
         * row.
         */
        @Override public Cursor query(Uri uri, String[] p, String s, String[] a, String o) {
            MatrixCursor cursor = new MatrixCursor(new String[]{Phone.DISPLAY_NAME, Phone.NUMBER});
            cursor.addRow(new Object[]{"Ann Lee", "+15550001111"});
            return cursor;
        }
    }

    /**
     * Clicking the menu item must succeed and must leave a dialog showing.
     */
    private static Dialog openAddDialog(Activity screen) {
        assertTrue(shadowOf(screen).clickMenuItem(R.id.addnumber));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        return dialog;
    }

    private static void block(Dialog dialog, String name, String number) {
        ((EditText) dialog.findViewById(R.id.contact_name)).setText(name);
        ((EditText) dialog.findViewById(R.id.phone_number)).setText(number);
        dialog.findViewById(R.id.btn_block).performClick();
    }

    /** "name|number" of each shown row. */
    private static List<String> shownRows(Activity screen) throws InterruptedException {
        ListView list = shownList(screen);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            rows.add(((TextView) row.findViewById(android.R.id.text1)).getText() + "|"
                    + ((TextView) row.findViewById(android.R.id.text2)).getText());
        }
        return rows;
    }

    private static ListView shownList(Activity screen) throws InterruptedException {
        // An array, so that the lambda below can store the list it finds.
        ListView[] found = new ListView[1];
        // The condition holds once the pager's visible list exists, has no layout pending, and has
        // a child view for every adapter item. After that, child index equals adapter position.
        Wait.until(() -> (found[0] = Views.visibleList(screen.findViewById(R.id.pager))) != null
                && !found[0].isLayoutRequested() && found[0].getChildCount() == found[0].getCount());
        return found[0];
    }

    private static List<String> storedNumbers() {
        List<String> numbers = new ArrayList<>();
        // Reads the table without going through CallDatabase; ordering by rowid gives insertion
        // order.
        try (SQLiteDatabase db = RuntimeEnvironment.getApplication().openOrCreateDatabase("callblocking", 0, null);
             Cursor c = db.query("callblocktable", new String[]{"mobilenumber"}, null, null, null, null, "rowid")) {
            while (c.moveToNext()) numbers.add(c.getString(0));
        }
        return numbers;
    }
}
