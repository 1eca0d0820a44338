/*
 * Reacts to phone-state broadcasts. When a call rings and the incoming switch in shared
 * preferences is on, it looks up the caller's contact name, cuts an operator prefix from the
 * number and shows a custom full-width toast with an operator icon, the operator name and a
 * region. When the state returns to idle, it starts Development_Activity_Caller_Screen_Popup with
 * the number. The preferences, prefix, caller name, operator list and current toast are held in
 * fields shared by onReceive, showCallerInfo and the toast thread, so onReceive must set context
 * and screenWidth before showCallerInfo runs. Numbers without +92 are resolved through
 * OperatorLookup, while +92 numbers use a fixed two-digit table, and most failures are caught
 * without feedback.
 */
package digital.caller.id.location.development.studio;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.ContactsContract;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import digital.caller.id.location.development.studio.Utils.OperatorInfo;

import java.util.List;

/**
 * Turns off lint's new-API check for the whole class; Context.getColor, used to colour the toast
 * row, exists only from API level 23.
 */
@SuppressLint("NewApi")
public class IncomingCallReceiver extends BroadcastReceiver {

    /**
     * Built afresh from the current context on each showCallerInfo call.
     */
    OperatorLookup operatorDb;
    /**
     * Set by the extraction branches in showCallerInfo; when extraction throws, the field keeps
     * whatever it already held (null on a fresh instance).
     */
    String numberPrefix;
    public Context context;
    /**
     * Shared with the thread started by showToastRepeatedly, which reads this field on every pass,
     * so a toast built later for another operator entry replaces the one being repeated.
     */
    Toast toast;
    Thread toastThread;

    String phoneNumber;
    String callerName;
    /**
     * Set true only by the two +92 branches; when true, the database lookup is skipped and the
     * hard-coded two-digit table is used instead.
     */
    Boolean isPakistanNumber = false;

    SharedPreferences prefs;
    /**
     * Read from preference inChecked (default true) on every broadcast; it gates only the ringing
     * branch, not the idle branch.
     */
    public boolean incomingEnabled;
    public boolean outgoingEnabled;

    /**
     * Result of OperatorLookup.findByPrefix; null for +92 numbers or when creating or querying the
     * lookup throws.
     */
    List<OperatorInfo> operators;

    /**
     * Display width in pixels, read in onReceive just before showCallerInfo; it selects text size
     * 15, 16 or 17.
     */
    int screenWidth;

    /**
     * Indexed by OperatorInfo.getIconIndex(), so valid indexes are 0 to 24 (25 entries), with 0
     * the invalid icon; an index outside that range throws into the outer catch of showCallerInfo
     * and no toast appears.
     */
    Integer[] operatorIcons =
            {
                    R.drawable.invalid,
                    R.drawable.aircel,
                    R.drawable.airtel,
                    R.drawable.bsnlcdma,

                    R.drawable.bsnlgsm,
                    R.drawable.datacom,
                    R.drawable.mtnldolphin,
                    R.drawable.etisalatindia,

                    R.drawable.idea,
                    R.drawable.loopmobile,
                    R.drawable.mtsindia,
                    R.drawable.pingcdma,

                    R.drawable.reliancemobilecdma,
                    R.drawable.reliancemobilegsm,
                    R.drawable.spicecommunications,
                    R.drawable.stel,

                    R.drawable.ttewntyfour,
                    R.drawable.tatadocomo,
                    R.drawable.tataindicom,
                    R.drawable.uninor,

                    R.drawable.virginmobilecdma,
                    R.drawable.virginmobilegsm,
                    R.drawable.vodafone,

                    R.drawable.videoconmobile,

                    R.drawable.reliancejio
            };

    /**
     * Six icons, slots 0 to 5, chosen by the hard-coded prefix branches in showCallerInfo; slot 0
     * is the invalid icon, which prefix 35 uses.
     */
    Integer[] pakistanIcons =
            {
                    R.drawable.invalid,

                    R.drawable.moblink,
                    R.drawable.telenor,

                    R.drawable.ufone,
                    R.drawable.warid,

                    R.drawable.zong
            };

    /**
     * Parsed from preference pos: 1 places the toast at the centre, 2 at the bottom, and any other
     * value at the top.
     */
    int toastPosition = 0;

    public IncomingCallReceiver() {

    }

    /**
     * Calls show four times, 100 ms apart, from a new background thread; each call starts its own
     * thread, so several operator entries give several concurrent threads.
     */
    private void showToastRepeatedly()
    {
        toastThread = new Thread()
        {
            public void run()
            {
                int cnt = 4;
                // the counter only advances once the toast has been shown
                for (int i = 0; i < cnt; )
                {
                    try
                    {
                        if(toast!=null) {
                            toast.show();
                            sleep(100);
                            i++;
                        }
                    } catch (Exception e)
                    {
                        // Any failure, including an interrupted sleep, is logged under tag
                        // LongToast, cancels the toast and ends the loop early.
                        Log.e("LongToast", "", e);
                        toast.cancel();
                        break;
                    }
                }
            }
        };
        toastThread.start();
    }

    /**
     * Cuts numberPrefix from the number, then either builds one toast per OperatorInfo found or,
     * for +92 numbers, one toast from the two-digit table. It falls back to a short Number not
     * found toast and relies on context, screenWidth, toastPosition and callerName set beforehand.
     */
    public void showCallerInfo(String incomingNumber)
    {
        if (incomingNumber.length() > 0) {
            // Numbers of four characters or fewer skip extraction entirely, leaving numberPrefix
            // as it was.
            if (incomingNumber.length() > 4) {

                // extract the operator prefix that follows the country code
                try {
                    // The tests use contains rather than a start match and run in order, so the
                    // first match wins; for example, +919876543210 gives substring(3,7) = 9876.
                    if (incomingNumber.contains("+91")) {
                        numberPrefix = incomingNumber.substring(3, 7);
                    } else if (incomingNumber.contains("+1")) {
                        numberPrefix = incomingNumber.substring(2, 5);
                    } else if (incomingNumber.contains("+001")) {
                        numberPrefix = incomingNumber.substring(4, 7);
                    } else if (incomingNumber.contains("+92")) {
                        // Example: +923001234567 gives 300, which the +92 path later shortens to
                        // 30.
                        numberPrefix = incomingNumber.substring(3, 6);
                        isPakistanNumber = true;
                    } else if (incomingNumber.length() > 10 && incomingNumber.substring(0, 2).contains("91")) {
                        numberPrefix = incomingNumber.substring(2, 6);
                    } else if (incomingNumber.length() > 10 && incomingNumber.substring(0, 2).contains("92")) {
                        isPakistanNumber = true;
                        numberPrefix = incomingNumber.substring(2, 5);
                    } else if (incomingNumber.substring(0, 1).contains("1")) {
                        numberPrefix = incomingNumber.substring(1, 4);
                    } else if (incomingNumber.substring(0, 3).contains("001")) {
                        numberPrefix = incomingNumber.substring(3, 6);
                    } else if (incomingNumber.substring(0, 1).contains("0")) {
                        numberPrefix = incomingNumber.substring(1, 5);
                    } else if (incomingNumber.substring(0, 1).contains("+")) {
                        numberPrefix = incomingNumber.substring(1, 5);
                    } else {
                        // Fallback to the first four characters. If a branch reads past the end of
                        // the string, for example +91123 with substring(3,7), the exception is
                        // swallowed and numberPrefix is left unchanged.
                        numberPrefix = incomingNumber.substring(0, 4);
                    }
                } catch (Exception e) {
                }
            }

        }

        try {
            // If the constructor or the query throws, operators becomes null, which sends a number
            // without +92 to the Number not found toast.
            operatorDb = new OperatorLookup(context);

            if (isPakistanNumber) {
                operators = null;
            }
            else {
                operators = operatorDb.findByPrefix(numberPrefix);
            }

        } catch (Exception e) {
            operators = null;
        }

        try {
            // Each OperatorInfo gets its own toast, assigned to the shared field, and its own show
            // thread.
            if (operators != null && operators.size() > 0) {


                for (OperatorInfo operatorInfo : operators) {
                    String log = "OperatorName: " + operatorInfo.getOperatorName() + " ,State Name: " + operatorInfo.getStateName() + " ,Icon Val: " + operatorInfo.getIconIndex();
                    Log.d("Name: ", log);
                    toast = new Toast(context);
                    if (toastPosition == 1) {
                        toast.setGravity(Gravity.FILL_HORIZONTAL | Gravity.CENTER, 0, 0);
                    }else if (toastPosition == 2) {
                        toast.setGravity(Gravity.FILL_HORIZONTAL | Gravity.BOTTOM, 0, 0);
                    }
                    else
                        toast.setGravity(Gravity.FILL_HORIZONTAL | Gravity.TOP, 0, 0);

                    // A full-width horizontal row, with the icon on the left and three lines of
                    // text on the right.
                    LinearLayout toastLinearLayout = new LinearLayout(context);
                    toastLinearLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                    toastLinearLayout.setOrientation(LinearLayout.HORIZONTAL);
                    toastLinearLayout.setBackgroundColor(context.getColor(R.color.backroundcolor));
                    toastLinearLayout.setPadding(2, 4, 2, 4);

                    TextView toastText = new TextView(context);
                    // The contact name found in onReceive replaces the raw number on the first
                    // line; operator and state follow on their own lines.
                    if (callerName == null) {
                        toastText.setText(" " + incomingNumber + "\n " + operatorInfo.getOperatorName() + "\n " + operatorInfo.getStateName());
                    } else {
                        toastText.setText(" " + callerName + "\n " + operatorInfo.getOperatorName() + "\n " + operatorInfo.getStateName());
                    }
                    ImageView toastImg = new ImageView(context);
                    // Thresholds are in pixels: a width of 320 gives size 15, 480 gives 16, and
                    // 1080 gives 17 plus extra padding on the icon and the row.
                    if (screenWidth < 360) {
                        toastText.setTextSize(15);
                    } else if (screenWidth < 500) {
                        toastText.setTextSize(16);
                    } else {
                        toastText.setTextSize(17);
                        toastImg.setPadding(2, 4, 2, 4);
                        toastLinearLayout.setPadding(4, 8, 4, 8);
                    }
                    toastText.setTypeface(Typeface.DEFAULT_BOLD);
                    toastText.setTextColor(Color.WHITE);
                    toastImg.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
                    toastImg.setImageResource(operatorIcons[operatorInfo.getIconIndex()]);
                    toastLinearLayout.addView(toastImg);
                    toastLinearLayout.addView(toastText);
                    toast.setView(toastLinearLayout);
                    toast.setDuration(Toast.LENGTH_LONG);
                    // Started only after setView, because the thread calls show on whatever the
                    // toast field holds at that moment.
                    showToastRepeatedly();

                }
            } else {
                if (isPakistanNumber) {
                    String operatorName = "";
                    // Keeps the first two of the three digits cut from a +92 number; a null or
                    // too-short prefix throws here and ends silently in the outer catch.
                    numberPrefix = numberPrefix.substring(0, 2);
                    // Only prefixes 30 to 35 produce a toast; any other two-digit prefix falls to
                    // Number not found.
                    if (numberPrefix.equals("31") || numberPrefix.equals("32") || numberPrefix.equals("33") || numberPrefix.equals("34") || numberPrefix.equals("35") || numberPrefix.equals("30")) {
                        toast = new Toast(context);
                        if (toastPosition == 1) {
                            toast.setGravity(Gravity.FILL_HORIZONTAL | Gravity.CENTER, 0, 0);
                        }
                        else if (toastPosition == 2) {
                            toast.setGravity(Gravity.FILL_HORIZONTAL | Gravity.BOTTOM, 0, 0);
                        }
                        else
                            toast.setGravity(Gravity.FILL_HORIZONTAL | Gravity.TOP, 0, 0);

                        LinearLayout toastLinearLayout = new LinearLayout(context);
                        toastLinearLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                        toastLinearLayout.setOrientation(LinearLayout.HORIZONTAL);
                        toastLinearLayout.setBackgroundColor(context.getColor(R.color.backroundcolor));
                        toastLinearLayout.setPadding(2, 4, 2, 4);

                        TextView toastText = new TextView(context);
                        ImageView toastImg = new ImageView(context);
                        toastImg.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
                        // Each prefix sets the operator text and the pakistanIcons slot together;
                        // prefix 35 uses slot 0.
                        if (numberPrefix.equals("30")) {
                            operatorName = "Mobilink";
                            toastImg.setImageResource(pakistanIcons[1]);
                        } else if (numberPrefix.equals("31")) {
                            operatorName = "ZONG";
                            toastImg.setImageResource(pakistanIcons[5]);
                        } else if (numberPrefix.equals("32")) {
                            operatorName = "Warid";
                            toastImg.setImageResource(pakistanIcons[4]);
                        } else if (numberPrefix.equals("33")) {
                            operatorName = "Ufone";
                            toastImg.setImageResource(pakistanIcons[3]);
                        } else if (numberPrefix.equals("34")) {
                            operatorName = "Telenor";
                            toastImg.setImageResource(pakistanIcons[2]);
                        } else if (numberPrefix.equals("35")) {
                            operatorName = "SCOM";
                            toastImg.setImageResource(pakistanIcons[0]);
                        }
                        if (callerName == null) {
                            toastText.setText(" " + incomingNumber + "\n " + operatorName + "\n Pakistan");
                        } else {
                            toastText.setText(" " + callerName + "\n " + operatorName + "\n Pakistan");
                        }

                        // The icon is added before the text, giving the same layout order as the
                        // database path.
                        toastLinearLayout.addView(toastImg);
                        if (screenWidth < 360) {
                            toastText.setTextSize(15);
                        } else if (screenWidth < 500) {
                            toastText.setTextSize(16);
                        } else {
                            toastText.setTextSize(17);
                            toastImg.setPadding(2, 4, 2, 4);
                            toastLinearLayout.setPadding(4, 8, 4, 8);
                        }
                        toastText.setTypeface(Typeface.DEFAULT_BOLD);
                        toastText.setTextColor(Color.WHITE);
                        toastLinearLayout.addView(toastText);
                        toast.setView(toastLinearLayout);
                        toast.setDuration(Toast.LENGTH_LONG);
                        showToastRepeatedly();
                    } else {

                        Toast.makeText(context, "Number not found", Toast.LENGTH_SHORT).show();
                    }
                } else {

                    // Reached when a number without +92 found no operator entries.
                    Toast.makeText(context, "Number not found", Toast.LENGTH_SHORT).show();
                }
            }
        } catch (Exception e4) {
        }
    }

    /**
     * Reads preferences, then acts on the state extra: on ringing it shows caller info, and on
     * idle it starts the popup activity.
     */
    @Override
    public void onReceive(final Context context, Intent intent) {
        Bundle b = intent.getExtras();
        try {
            // Preferences are re-read on every broadcast, so changed settings take effect at the
            // next call.
            prefs = context.getSharedPreferences("myPrefs", Context.MODE_PRIVATE);
            this.context = context;

            if (b != null) {
                try {
                    // A non-numeric pos throws here and also skips both boolean reads, leaving
                    // them at their field values (false on a new instance).
                    toastPosition = Integer.parseInt(prefs.getString("pos", "0"));
                    incomingEnabled = prefs.getBoolean("inChecked", true);
                    outgoingEnabled = prefs.getBoolean("outChecked", true);

                } catch (Exception e3) {
                }

                // If the state extra is missing, getString returns null and equalsIgnoreCase
                // throws; the outer catch then ends the broadcast with no action.
                if (b.getString("state").equalsIgnoreCase(TelephonyManager.EXTRA_STATE_RINGING) && incomingEnabled == true){
                    try {

                        screenWidth = this.context.getResources().getDisplayMetrics().widthPixels;
                        String incomingNumber = b.getString("incoming_number").trim();
                        // Numbers containing *, # or a space skip both the contact lookup and the
                        // toast.
                        if (!incomingNumber.contains("*") && !incomingNumber.contains("#") && !incomingNumber.contains(" ")) {
                            try {
                                // Queries the contacts phone-lookup URI for the encoded number,
                                // asking only for the display name.
                                Uri lookupUri = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI,
                                        Uri.encode(incomingNumber));
                                String[] columns = new String[]{ContactsContract.PhoneLookup.DISPLAY_NAME};
                                Cursor cursor =
                                        this.context.getContentResolver().query(lookupUri,columns,null,
                                                null,null);
                                // Only the first matching contact is used; if the query throws,
                                // callerName is reset to null.
                                if (cursor.moveToFirst()) {
                                    callerName = cursor.getString(cursor.getColumnIndex(ContactsContract.PhoneLookup.DISPLAY_NAME));
                                }
                                cursor.close();
                            }
                            catch (Exception e2) {
                                callerName = null;
                            }

                            showCallerInfo(incomingNumber);
                        }
                    } catch (Exception e1) {
                    }
                }
                // This check ignores the incomingEnabled switch, so any idle broadcast with extras
                // starts the popup activity.
                if (b.getString("state").equalsIgnoreCase(TelephonyManager.EXTRA_STATE_IDLE)) {
                    phoneNumber = b.getString("incoming_number").trim();

                    // Posted with zero delay to the looper of the current thread; the runnable
                    // then sleeps 500 ms on that same thread before starting the activity.
                    new Handler().postDelayed(new Runnable() {

                        public void run() {

                            try {

                                Thread.sleep(500);
                                Intent popupIntent = new Intent(IncomingCallReceiver.this.context, Development_Activity_Caller_Screen_Popup.class);

                                popupIntent.putExtra("phonenumber", phoneNumber);
                                // Required because the activity is started from a receiver's
                                // context rather than from an activity.
                                popupIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                IncomingCallReceiver.this.context.startActivity(popupIntent);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }
                    }, 0);
                }

            }

        }
        catch (Exception e){

                    }
    }
}
