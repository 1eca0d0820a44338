/*
 * Drives the call receivers and the caller popup directly against the imported operator database,
 * and checks the toast card or popup each call state produces for several number forms. Before
 * each test, setUp imports the database so lookups have rows. phoneState builds a phone-state
 * intent and hands it straight to IncomingCallReceiver.onReceive. Results arrive asynchronously,
 * so every check first goes through Wait.until, which runs the main looper until the expected
 * toasts or a started activity appear. Toast counts add up within one test, so a second card in
 * the same test waits for a higher total than the first.
 */
package digital.caller.id.location.development.studio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.telephony.TelephonyManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** The caller card the call receivers toast, and the popup opened when a call ends. */
@RunWith(RobolectricTestRunner.class)
public class CallerIdTest {

    /**
     * The Robolectric application, used as the receiver context and as the place where activity
     * starts are recorded.
     */
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // Runs before every test, because OperatorLookupTest shows that lookups throw
        // SQLiteException when no import has happened.
        new DatabaseImporter(app).importDatabase();
    }

    private void phoneState(String state, String number) {
        // The literal keys "state" and "incoming_number" are the values of
        // TelephonyManager.EXTRA_STATE and EXTRA_INCOMING_NUMBER.
        Intent intent = new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED)
                .putExtra("state", state).putExtra("incoming_number", number);
        // Calling onReceive directly skips broadcast delivery, so no manifest registration or
        // permission is involved.
        new IncomingCallReceiver().onReceive(app, intent);
    }

    /** Waits for all repeated shows (none may leak into the next test), then checks the card. */
    private static void assertCard(int shows, int icon, String text) throws InterruptedException {
        // shows is a running total for the whole test, because ShadowToast counts every toast
        // shown so far; the second ring in ringingKnownNumberShowsCallerCard therefore waits for
        // 8, four per ring.
        Wait.until(() -> ShadowToast.shownToastCount() >= shows);
        // The card is expected to hold the operator icon at child 0 and the text at child 1, so a
        // change to that layout fails the casts here.
        LinearLayout card = (LinearLayout) ShadowToast.getLatestToast().getView();
        // Compares the drawable's source resource id, not its pixels.
        assertEquals(icon, shadowOf(((ImageView) card.getChildAt(0)).getDrawable()).getCreatedFromResId());
        // Each line of the text starts with a space: number, operator, region, as in "
        // +919876543210\n Airtel\n Punjab".
        assertEquals(text, ((TextView) card.getChildAt(1)).getText().toString());
    }

    private static Activity popup(Intent intent) {
        // setup runs create, start and resume, so the returned popup already has its views filled
        // from the intent.
        return Robolectric.buildActivity(Development_Activity_Caller_Screen_Popup.class, intent).setup().get();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void ringingKnownNumberShowsCallerCard() throws Exception {
        // The +91 form keeps its country code in the displayed number.
        phoneState(TelephonyManager.EXTRA_STATE_RINGING, "+919876543210");
        assertCard(4, R.drawable.airtel, " +919876543210\n Airtel\n Punjab");
        phoneState(TelephonyManager.EXTRA_STATE_RINGING, "9167123456"); // ten digits: no country code
        assertCard(8, R.drawable.vodafone, " 9167123456\n Vodafone\n Mumbai");
    }

    @Test
    public void ringingPakistaniNumberShowsMobilinkCard() throws Exception {
        phoneState(TelephonyManager.EXTRA_STATE_RINGING, "+923001234567");
        assertCard(4, R.drawable.moblink, " +923001234567\n Mobilink\n Pakistan");
    }

    @Test
    public void ringingUnknownNumberToastsNumberNotFound() throws Exception {
        // No row has this prefix, so the test expects a plain text toast instead of a card, and
        // reads it with getTextOfLatestToast.
        phoneState(TelephonyManager.EXTRA_STATE_RINGING, "+919999912345");
        Wait.until(() -> ShadowToast.shownToastCount() > 0);
        assertEquals("Number not found", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void idleOpensPopupShowingCallerThatClosesOnTap() throws Exception {
        // When a call ends, the idle state starts the popup activity instead of showing a toast.
        phoneState(TelephonyManager.EXTRA_STATE_IDLE, "+919811012345");
        Intent[] next = new Intent[1];
        // A lambda can capture only effectively final locals, so the array holds the result;
        // getNextStartedActivity removes the intent, so it is kept on the same poll that finds it.
        Wait.until(() -> (next[0] = shadowOf(app).getNextStartedActivity()) != null);
        assertEquals(Development_Activity_Caller_Screen_Popup.class.getName(), next[0].getComponent().getClassName());
        assertEquals("+919811012345", next[0].getStringExtra("phonenumber"));

        // The popup is built from the exact intent that was started and kept in a controller, so
        // later lifecycle steps can be driven by hand.
        ActivityController<Development_Activity_Caller_Screen_Popup> controller =
                Robolectric.buildActivity(Development_Activity_Caller_Screen_Popup.class, next[0]).setup();
        Activity popup = controller.get();
        // No contacts provider is registered in this test, and the name field is expected to read
        // Unknown.
        assertEquals("Unknown", text(popup, R.id.toast_txt_contact_name));
        assertEquals("+919811012345", text(popup, R.id.toast_txt_contact_no));
        assertEquals("Vodafone", text(popup, R.id.toast_txt_operator_name));
        assertEquals("Delhi", text(popup, R.id.toast_txt_state_name));
        ImageView icon = popup.findViewById(R.id.toast_operator_icon);
        assertEquals(R.drawable.vodafone, shadowOf(icon.getDrawable()).getCreatedFromResId());

        // Tapping close only finishes the popup; isShowing stays true until the controller walks
        // it through pause, stop and destroy.
        popup.findViewById(R.id.img_close).performClick();
        assertTrue(popup.isFinishing());
        assertTrue(Development_Activity_Caller_Screen_Popup.isShowing);
        controller.pause().stop().destroy();
        assertFalse(Development_Activity_Caller_Screen_Popup.isShowing);
    }

    @Test
    public void outgoingCallShowsCardForDialledNumber() throws Exception {
        // The key is the literal value of Intent.EXTRA_PHONE_NUMBER.
        Intent intent = new Intent(Intent.ACTION_NEW_OUTGOING_CALL)
                .putExtra("android.intent.extra.PHONE_NUMBER", "09811012345");
        new OutgoingCallReceiver().onReceive(app, intent);
        // An outgoing call is expected to toast three times, and the leading 0 stays in the
        // displayed number.
        assertCard(3, R.drawable.vodafone, " 09811012345\n Vodafone\n Delhi");
    }

    @Test
    public void prefixIsCutFromEachNumberForm() {
        // Each row holds a number, its expected operator and its expected region; the forms cover
        // +91, +1 and +92, the same codes without the plus, a leading 0, and bare ten digits.
        String[][] cases = {
                {"+919876543210", "Airtel", "Punjab"},
                {"+14155550100", "USA", "California"},
                {"+923451234567", "Telenor", "Pakistan"},
                {"923351234567", "Ufone", "Pakistan"},
                {"919811012345", "Vodafone", "Delhi"},
                {"09811012345", "Vodafone", "Delhi"},
                {"14155550100", "USA", "California"},
                {"9876543210", "Airtel", "Punjab"},
                {"9212345678", "Tata Indicom", "Delhi"},
        };
        for (String[] c : cases) {
            // A fresh popup for each case, built from an intent made here rather than by a
            // receiver.
            Activity p = popup(new Intent(app, Development_Activity_Caller_Screen_Popup.class).putExtra("phonenumber", c[0]));
            // The number is passed as the assertion message, so a failure names the failing row.
            assertEquals(c[0], c[1], text(p, R.id.toast_txt_operator_name));
            assertEquals(c[0], c[2], text(p, R.id.toast_txt_state_name));
        }
    }
}
