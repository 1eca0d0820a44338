/*
 * Reacts to outgoing-call broadcasts. When the outgoing switch in shared preferences is on, it
 * takes the dialled number from the android.intent.extra.PHONE_NUMBER extra, looks up a contact
 * name, cuts an operator prefix and shows a custom full-width toast with an operator icon, the
 * operator name and a region. Prefix extraction, the OperatorLookup query and the two-digit table
 * for +92 numbers follow the same steps as IncomingCallReceiver. The prefix, caller name, operator
 * list and current toast are fields shared by onReceive, showCallerInfo and the toast thread, and
 * most failures are caught without feedback.
 */
package digital.caller.id.location.development.studio;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.util.Log;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import digital.caller.id.location.development.studio.Utils.OperatorInfo;

import java.util.List;

public class OutgoingCallReceiver extends BroadcastReceiver {
    /**
     * Read by the show thread on each pass; each operator entry overwrites it with a new toast.
     */
    Toast toast;
    /**
     * Cut from the dialled number; left unchanged when extraction throws.
     */
    String numberPrefix;
    OperatorLookup operatorDb;
    public Context context;
    String callerName;
    Boolean unusedFlag = false;
    public boolean incomingEnabled;
    /**
     * From preference outChecked, default true; it is the only switch this receiver checks before
     * doing any work.
     */
    public boolean outgoingEnabled;

    SharedPreferences prefs;
    /**
     * Null for +92 numbers or when the lookup throws.
     */
    List<OperatorInfo> operators;

    /**
     * Pixel width read in onReceive; it selects text size 15, 16 or 17.
     */
    int screenWidth;

    /**
     * Slots 0 to 5 are picked by the hard-coded prefix branches; slot 0 is the invalid icon, which
     * prefix 35 shows.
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
     * Set by the two +92 branches; it skips the database lookup and sends display through the
     * two-digit table.
     */
    Boolean isPakistanNumber = false;


    /**
     * 25 icons indexed 0 to 24 by OperatorInfo.getIconIndex(), with slot 0 the invalid icon; an
     * index beyond 24 throws into the outer catch and no toast is shown.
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
     * Parsed from preference pos: 1 means centre, 2 means bottom, and anything else means top.
     */
    int toastPosition = 0;

    /**
     * Calls show three times back to back from a new thread, with no pause between calls and no
     * null check on the toast.
     */
    private void showToastRepeatedly() {
        Runnable shower = new Runnable() {
            public void run() {
                int cnt = 3;
                for (int i = 0; i < cnt; i++) {
                        try {

                            // Reads the shared field on each pass, so a toast built afterwards for
                            // another entry is the one that gets shown.
                            toast.show();
                        } catch (Exception e) {
                            // Any failure is logged under tag LongToast, cancels the toast and
                            // stops the loop.
                            Log.e("LongToast", "", e);
                            toast.cancel();
                            break;
                        }
                }
            }
        };
        new Thread(shower).start();
    }

    /**
     * Same flow as the incoming receiver: cut the prefix, look it up, then build one toast per
     * operator entry, or use the two-digit table for +92. It depends on context, screenWidth and
     * callerName being set in onReceive first.
     */
    public void showCallerInfo(String outgoingNumber)
    {
        if (outgoingNumber.length() > 0) {
            // Numbers of four characters or fewer skip extraction and keep the previous prefix.
            if (outgoingNumber.length() > 4) {
                // extract the operator prefix that follows the country code
                try {
                    // Tests use contains and run in order, so the first match wins; for example,
                    // +919876543210 gives substring(3,7) = 9876.
                    if (outgoingNumber.contains("+91")) {
                        numberPrefix = outgoingNumber.substring(3, 7);
                    } else if (outgoingNumber.contains("+1")) {
                        numberPrefix = outgoingNumber.substring(2, 5);
                    } else if (outgoingNumber.contains("+001")) {
                        numberPrefix = outgoingNumber.substring(4, 7);
                    } else if (outgoingNumber.contains("+92")) {
                        numberPrefix = outgoingNumber.substring(3, 6);
                        isPakistanNumber = true;
                    } else if (outgoingNumber.length() > 10 && outgoingNumber.substring(0, 2).contains("91")) {
                        numberPrefix = outgoingNumber.substring(2, 6);
                    } else if (outgoingNumber.length() > 10 && outgoingNumber.substring(0, 2).contains("92")) {
                        isPakistanNumber = true;
                        numberPrefix = outgoingNumber.substring(2, 5);
                    } else if (outgoingNumber.substring(0, 1).contains("1")) {
                        numberPrefix = outgoingNumber.substring(1, 4);
                    } else if (outgoingNumber.substring(0, 3).contains("001")) {
                        numberPrefix = outgoingNumber.substring(3, 6);
                    } else if (outgoingNumber.substring(0, 1).contains("0")) {
                        numberPrefix = outgoingNumber.substring(1, 5);
                    } else if (outgoingNumber.substring(0, 1).contains("+")) {
                        numberPrefix = outgoingNumber.substring(1, 5);
                    } else {
                        // Fallback to the first four characters; a substring past the end in any
                        // branch throws and is ignored.
                        numberPrefix = outgoingNumber.substring(0, 4);
                    }
                } catch (Exception e) {
                }
            }
        }

        try {
            // A new helper per call; a failure here also leads to the Number not found path.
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
            // One toast and one show thread per operator entry.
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
                    LinearLayout toastLinearLayout = new LinearLayout(context);
                    toastLinearLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                    toastLinearLayout.setOrientation(LinearLayout.HORIZONTAL);
                    // A plain black background, whereas the incoming receiver takes its colour
                    // from a resource.
                    toastLinearLayout.setBackgroundColor(Color.BLACK);
                    toastLinearLayout.setPadding(2, 4, 2, 4);
                    TextView toastText = new TextView(context);
                    // A contact name, when one was found, replaces the number on the first line.
                    if (callerName == null) {
                        toastText.setText(" " + outgoingNumber + "\n " + operatorInfo.getOperatorName() + "\n " + operatorInfo.getStateName());
                    } else {
                        toastText.setText(" " + callerName + "\n " + operatorInfo.getOperatorName() + "\n " + operatorInfo.getStateName());
                    }
                    ImageView toastImg = new ImageView(context);
                    // Example: a width of 720 px is not below 500, so the text is size 17 with
                    // wider padding.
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
                    toastImg.setImageResource(operatorIcons[operatorInfo.getIconIndex()]);
                    toastLinearLayout.addView(toastImg);
                    toastLinearLayout.addView(toastText);
                    toast.setView(toastLinearLayout);
                    toast.setDuration(Toast.LENGTH_LONG);
                    // Started last, so the thread shows the fully built toast.
                    showToastRepeatedly();
                }
            } else {
                if (isPakistanNumber) {
                    String operatorName = "";
                    // Keeps the two leading digits of the three cut earlier; 300 becomes 30.
                    numberPrefix = numberPrefix.substring(0, 2);
                    // Only 30 to 35 produce a toast; other prefixes show Number not found.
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
                        toastLinearLayout.setBackgroundColor(Color.BLACK);
                        toastLinearLayout.setPadding(2, 4, 2, 4);
                        TextView toastText = new TextView(context);
                        ImageView toastImg = new ImageView(context);
                        // The prefix picks the operator text and the icon slot together; prefix 35
                        // uses slot 0.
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
                            toastText.setText(" " + outgoingNumber + "\n " + operatorName + "\n Pakistan");
                        } else {
                            toastText.setText(" " + callerName + "\n " + operatorName + "\n Pakistan");
                        }
                        // The icon goes in before the text, in the same order as the lookup path.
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

                    // A number without +92 for which the lookup returned no entries.
                    Toast.makeText(context, "Number not found", Toast.LENGTH_SHORT).show();
                }
            }
        } catch (Exception e4) {
        }
    }

    /**
     * Does nothing when the intent has no extras or when outChecked is false; otherwise it
     * resolves a contact name and calls showCallerInfo.
     */
    @Override
    public void onReceive(final Context context, Intent intent) {
        try {
            this.context=context;
            prefs = context.getSharedPreferences("myPrefs", Context.MODE_PRIVATE);

            Bundle intentExtra = intent.getExtras();
            if (intentExtra != null) {
                try {
                    // A non-numeric pos throws and also skips both boolean reads, leaving them at
                    // their field values.
                    toastPosition = Integer.parseInt(prefs.getString("pos", "0"));
                    incomingEnabled = prefs.getBoolean("inChecked", true);
                    outgoingEnabled = prefs.getBoolean("outChecked", true);
                } catch (Exception e6) {
                }

                if (outgoingEnabled == true) {
                    screenWidth = context.getResources().getDisplayMetrics().widthPixels;
                    // A missing extra makes getStringExtra return null and trim throw; the outer
                    // catch absorbs it.
                    String outgoingNumber = intent.getStringExtra("android.intent.extra.PHONE_NUMBER").trim();

                    // Numbers containing *, # or a space skip both the contact lookup and the
                    // toast.
                    if (!outgoingNumber.contains("*") && !outgoingNumber.contains("#") && !outgoingNumber.contains(" ")) {
                        try {

                            Uri lookupUri = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI,
                                    Uri.encode(outgoingNumber));
                            String[] columns = new String[]{ContactsContract.PhoneLookup.DISPLAY_NAME};
                            // Looks the number up in the contacts phone lookup, asking only for
                            // the display name.
                            Cursor cursor = context.getContentResolver().query(lookupUri,columns,null,null,null);
                            // Only the first matching row is used; a query that throws resets
                            // callerName to null.
                            if (cursor.moveToFirst()) {
                                callerName = cursor.getString(cursor.getColumnIndex(ContactsContract.PhoneLookup.DISPLAY_NAME));
                            }
                            cursor.close();
                        }
                        catch(Exception e2)
                        {
                            callerName = null;
                        }

                        showCallerInfo(outgoingNumber);
                    }
                }
            }

        }
        catch (Exception e)
    {

    }
    }
}
