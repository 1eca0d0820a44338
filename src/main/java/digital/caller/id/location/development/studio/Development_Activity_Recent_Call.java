/*
 * Lists the device call log with a guessed carrier and region for each number, and opens the call
 * screen when a row is tapped. onCreate sets up the ads and starts CallLogLoadTask. The task
 * replaces the static callLogs list and calls loadCallLogs, which reads the call log newest first
 * and turns each row into a map. Back on the UI thread the task shows the maps through
 * CallLogAdapter, or shows a message when there are none. The map keys written by loadCallLogs
 * (phno, no, date, duration, operator, state, icon, calltype) are the ones the adapter reads, so a
 * renamed key has to change in both places. A tapped row's position and list are stored in static
 * fields before the call screen is started, either when a loaded interstitial closes or at once.
 */
package digital.caller.id.location.development.studio;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.CallLog;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.VideoController;
import com.google.android.gms.ads.VideoOptions;
import com.google.android.gms.ads.formats.MediaView;
import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.NativeAppInstallAd;
import com.google.android.gms.ads.formats.NativeAppInstallAdView;
import com.startapp.android.publish.adsCommon.StartAppAd;
import com.startapp.android.publish.adsCommon.StartAppSDK;

import digital.caller.id.location.development.studio.Utils.OperatorInfo;

import java.sql.Date;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

@SuppressLint("NewApi")
public class Development_Activity_Recent_Call extends android.support.v7.app.AppCompatActivity {

    /**
     * Shared by every instance of this screen and read by the call screen. Each load fills a new
     * list here, and each adapter keeps reading the list it was given.
     */
    static ArrayList<HashMap<String, Object>> callLogs = null;
    static int clickCount = 2;
    /**
     * Position of the last tapped or long-pressed row. It is static so it outlives this instance
     * and is already set when the call screen starts.
     */
    static int selectedPosition;
    /**
     * Number of the row being read. It is a field rather than a local, so each loop pass
     * overwrites it and it holds the last row's number after loading.
     */
    String currentNumber;
    List<OperatorInfo> operators;
    ListView listView;
    TextView infoText;
    ProgressDialog progressDialog;
    public Context context;
    SharedPreferences preferences;
    SharedPreferences.Editor editor;
    CallDatabase helper;
    Boolean finished = false;
    Boolean hasDuration = false;
    /**
     * Reset to true for each call-log row, and cleared when the number is empty, has four or fewer
     * characters, or its prefix cannot be cut out.
     */
    Boolean numberValid = true;
    /**
     * Digits cut from the number after any country or trunk prefix, used as the key for the
     * operator lookup.
     */
    String numberPrefix;
    int attempts = 0;
    InterstitialAd interstitialAd;
    private StartAppAd startAppAd = new StartAppAd(this);

    static {
        // Gives the static list an empty starting value, so reads made before the first load see
        // no rows instead of null.
        callLogs = new ArrayList<HashMap<String, Object>>();
    }

    /**
     * Splits a millisecond count into hours (mod 24), minutes and seconds with no zero padding.
     * For example, 3725000 gives 1:2:5, 65000 gives 00:1:5, and anything under one second gives
     * 00:00:00.
     */
    private String formatDuration(long milliseconds) {
        int seconds = (int) (milliseconds / 1000) % 60;
        int minutes = (int) ((milliseconds / (1000 * 60)) % 60);
        int hours = (int) ((milliseconds / (1000 * 60 * 60)) % 24);
        return (hours >= 1) ? hours + ":" + minutes + ":" + seconds : ((minutes >= 1) ? "00:" + minutes + ":" + seconds : ((seconds < 1) ? "00:00:00" : "00:00:" + seconds));
    }

    /**
     * Binds one loaded app-install ad to its inflated view. The asset views are registered first
     * so that getHeadlineView and the other getters return them, the media view is chosen by
     * whether the ad has video, and setNativeAd runs after everything is filled in.
     */
    private void populateAdView(NativeAppInstallAd nativeAppInstallAd, NativeAppInstallAdView adView) {

        VideoController vc = nativeAppInstallAd.getVideoController();

        vc.setVideoLifecycleCallbacks(new VideoController.VideoLifecycleCallbacks() {
            @Override
            public void onVideoEnd() {
                super.onVideoEnd();
            }
        });

        adView.setHeadlineView(adView.findViewById(R.id.appinstall_headline));
        adView.setBodyView(adView.findViewById(R.id.appinstall_body));
        adView.setCallToActionView(adView.findViewById(R.id.appinstall_call_to_action));
        adView.setIconView(adView.findViewById(R.id.appinstall_app_icon));
        adView.setStarRatingView(adView.findViewById(R.id.appinstall_stars));

        ((TextView) adView.getHeadlineView()).setText(nativeAppInstallAd.getHeadline());
        ((TextView) adView.getBodyView()).setText(nativeAppInstallAd.getBody());
        ((Button) adView.getCallToActionView()).setText(nativeAppInstallAd.getCallToAction());
        ((ImageView) adView.getIconView()).setImageDrawable(nativeAppInstallAd.getIcon().getDrawable());

        MediaView mediaView = (MediaView) adView.findViewById(R.id.appinstall_media);
        ImageView mainImageView = (ImageView) adView.findViewById(R.id.appinstall_image);

        // With video, the media view plays it and the still image is hidden. Otherwise the first
        // image is shown, so an ad without video has to carry at least one image or get(0) throws.
        if (vc.hasVideoContent()) {
            adView.setMediaView(mediaView);
            mainImageView.setVisibility(View.GONE);
        } else {
            adView.setImageView(mainImageView);
            mediaView.setVisibility(View.GONE);
            mainImageView.setImageDrawable(
                    nativeAppInstallAd.getImages().get(0).getDrawable());
        }

        if (nativeAppInstallAd.getStarRating() == null) {
            // INVISIBLE keeps the rating bar's space in the layout, so the other assets do not
            // shift when an ad has no rating.
            adView.getStarRatingView().setVisibility(View.INVISIBLE);
        } else {
            ((RatingBar) adView.getStarRatingView())
                    .setRating(nativeAppInstallAd.getStarRating().floatValue());
            adView.getStarRatingView().setVisibility(View.VISIBLE);
        }

        adView.setNativeAd(nativeAppInstallAd);

    }

    /**
     * Initialises the ad SDK, requests one native app-install ad for the frame on this screen, and
     * preloads the interstitial that row taps show.
     */
    private void loadAds() {

        MobileAds.initialize(this, getResources().getString(R.string.App_Id));
        AdLoader.Builder builder = new AdLoader.Builder(this, getResources().getString(R.string.Native_Id));
        builder.forAppInstallAd(
                new NativeAppInstallAd.OnAppInstallAdLoadedListener() {
                    @Override
                    public void onAppInstallAdLoaded(NativeAppInstallAd appInstallAd) {
                        FrameLayout frameLayout =
                                (FrameLayout) findViewById(R.id.frame_native_video_place);
                        NativeAppInstallAdView adView = (NativeAppInstallAdView) getLayoutInflater().inflate(R.layout.native_ad_onlyvideowithinstall,null);
                        populateAdView(appInstallAd, adView);
                        // Clears the frame first so that each loaded ad replaces the previous
                        // content instead of being stacked under it.
                        frameLayout.removeAllViews();
                        frameLayout.addView(adView);
                    }
                });

        VideoOptions videoOptions =
                new VideoOptions.Builder().setStartMuted(false).build();

        NativeAdOptions adOptions =
                new NativeAdOptions.Builder().setVideoOptions(videoOptions).build();

        builder.withNativeAdOptions(adOptions);

        // A failed native load is ignored, so the frame keeps whatever its layout already holds.
        AdLoader adLoader = builder.withAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(int errorCode) {

            }
        }).build();

        adLoader.loadAd(new AdRequest.Builder().build());

        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getString(R.string.interstitial));
        interstitialAd.setAdListener(new AdListener() {
            public void onAdFailedToLoad(int errorCode) {
            }

            // Continues the row-tap path: when the interstitial is shown, the call screen is
            // opened only here, after the ad is dismissed.
            public void onAdClosed() {
                startActivity(new Intent(getApplicationContext(), Development_Activity_Call.class));
            }
        });
        interstitialAd.loadAd(new AdRequest.Builder().build());

    }

    /**
     * Runs on the task's background thread and appends one map to callLogs for each call-log row.
     * A row that throws is skipped, and a failure outside the loop ends the load while keeping the
     * rows added so far.
     */
    private void loadCallLogs() {
        Cursor calllogCursor;
        String callerName, callType, callDate, duration;
        int nameColumn, numberColumn, typeColumn;
        Integer[] callTypeIcons = {R.drawable.in, R.drawable.miscall, R.drawable.out}; //0-Incoming, 1-Missed, 2-Outgoing
        // Indexed by the icon index each lookup result carries. Index 0 is used for any number
        // that could not be resolved.
        Integer[] opIcons = {R.drawable.invalid, R.drawable.aircel, R.drawable.airtel, R.drawable.bsnlcdma,
                R.drawable.bsnlgsm, R.drawable.datacom, R.drawable.mtnldolphin, R.drawable.etisalatindia,
                R.drawable.idea, R.drawable.loopmobile, R.drawable.mtsindia, R.drawable.pingcdma,
                R.drawable.reliancemobilecdma, R.drawable.reliancemobilegsm, R.drawable.spicecommunications,
                R.drawable.stel, R.drawable.ttewntyfour, R.drawable.tatadocomo, R.drawable.tataindicom,
                R.drawable.uninor, R.drawable.virginmobilecdma, R.drawable.virginmobilegsm, R.drawable.vodafone,
                R.drawable.videoconmobile,R.drawable.reliancejio};
        //0-Invalid Number, 1-Aircel, 2-Airtel, 3-BSNL CDMA, 4-BSNL GSM, 5-Datacom, 6-MTNL DOLPHIN
        //7-Etisalat India, 8-Idea, 9-Loop Mobile, 10-MTS, 11-Ping CDMA, 12-Reliance CDMA, 13-Reliance GSM
        //14-Spice Communications, 15-STEL, 16-T24, 17-Docomo, 18-Tata Indicom, 19-Uninor, 20-Virgin CDMA
        //21-Virgin GSM, 22-Vodafone, 23-Videocon Mobile, 24-Reliance Jio
        try {
            // Without the permission the method returns at once and makes no request. The list
            // stays empty, so the screen shows the no-logs message.
            if (checkSelfPermission(Manifest.permission.READ_CALL_LOG) != PackageManager.PERMISSION_GRANTED) {
                return;
            }

            // A null projection returns every column. Sorting by DATE descending puts the newest
            // calls first, and that is the order the list shows.
            calllogCursor = getApplicationContext().getContentResolver().query(CallLog.Calls.CONTENT_URI, null, null, null, CallLog.Calls.DATE + " DESC");

            nameColumn = calllogCursor.getColumnIndex(CallLog.Calls.CACHED_NAME);
            numberColumn = calllogCursor.getColumnIndex(CallLog.Calls.NUMBER);
            typeColumn = calllogCursor.getColumnIndex(CallLog.Calls.TYPE);

            while (calllogCursor.moveToNext()) {

                try {
                    HashMap<String, Object> map;
                    // These fields are shared across loop passes, so they are reset for each row
                    // before its number is checked.
                    numberValid = true;
                    hasDuration = false;
                    attempts = 0;

                    callerName = calllogCursor.getString(nameColumn);
                    currentNumber = calllogCursor.getString(numberColumn);
                    callType = calllogCursor.getString(typeColumn);


                    callDate = DateFormat.getDateTimeInstance().format(new Date(calllogCursor.getLong(calllogCursor.getColumnIndex(CallLog.Calls.DATE))));
                    // The provider stores the duration in seconds, so it is scaled to milliseconds
                    // for formatDuration. For example, 125 becomes 125000, which gives 00:2:5.
                    duration = formatDuration(1000 * calllogCursor.getLong(calllogCursor.getColumnIndex(CallLog.Calls.DURATION)));
                    map = new HashMap<String, Object>();

                    // Cuts a four-character key, or three characters for the +1, leading-1 and 001
                    // cases, after the country or trunk prefix. The checks use contains, and the
                    // first match wins. Traced examples: +919876543210 gives 9876 from the +91
                    // branch, 09876543210 gives 9876 from the leading-0 branch, and 9876543210
                    // gives 9876 from the final branch.
                    if (currentNumber.length() > 0) {
                        if (currentNumber.length() > 4) {
                            try {
                                if (currentNumber.contains("+91")) {
                                    numberPrefix = currentNumber.substring(3, 7);
                                } else if (currentNumber.contains("+1")) {
                                    numberPrefix = currentNumber.substring(2, 5);
                                } else if (currentNumber.contains("+001")) {
                                    numberPrefix = currentNumber.substring(4, 7);
                                } else if (currentNumber.length() > 10 && currentNumber.substring(0, 2).contains("91")) {
                                    numberPrefix = currentNumber.substring(2, 6);
                                } else if (currentNumber.substring(0, 1).contains("1")) {
                                    numberPrefix = currentNumber.substring(1, 4);
                                } else if (currentNumber.substring(0, 3).contains("001")) {
                                    numberPrefix = currentNumber.substring(3, 6);
                                } else if (currentNumber.substring(0, 1).contains("0")) {
                                    numberPrefix = currentNumber.substring(1, 5);
                                } else if (currentNumber.substring(0, 1).contains("+")) {
                                    numberPrefix = currentNumber.substring(1, 5);
                                } else {
                                    numberPrefix = currentNumber.substring(0, 4);
                                }

                            } catch (Exception ex) {
                                numberValid = false;
                            }
                        } else {
                            numberValid = false;
                        }
                    } else {
                        numberValid = false;
                    }
                    if (numberValid) {
                        try {
                            // A new lookup is built for each row, using the application context
                            // that onCreate set before starting the task.
                            OperatorLookup lookup = new OperatorLookup(context);
                            operators = lookup.findByPrefix(numberPrefix);
                            String operatorName, stateName, info;
                            int iconIndex;
                            if (operators.size() > 0) {
                                // Every match writes the same three keys, so the row keeps the
                                // values of the last operator returned.
                                for (OperatorInfo operator : operators) {
                                    operatorName = operator.getOperatorName();
                                    stateName = operator.getStateName();
                                    iconIndex = operator.getIconIndex();
                                    info = "OperatorName: " + operatorName + " ,State Name: " + stateName + " ,Icon Val: " + iconIndex;

                                    map.put("operator", operatorName);
                                    map.put("state", stateName);
                                    // An icon index outside the table throws. The empty catch
                                    // below then leaves this row without an icon key.
                                    map.put("icon", opIcons[iconIndex]);
                                    Log.d("Name: ", info);
                                }
                            } else {
                                map.put("operator", "Number not found.");
                                map.put("state", "");
                                map.put("icon", opIcons[0]);
                            }
                        } catch (Exception ignored) {
                        }

                    } else {
                        map.put("operator", "Number not found.");
                        map.put("state", "");
                        map.put("icon", opIcons[0]);
                    }

                    // A cached contact name is shown when there is one, otherwise the number. The
                    // no key always holds the raw number either way.
                    if (callerName != null) {
                        try {
                            map.put("phno", callerName);
                        } catch (Exception ignored) {
                        }
                    } else {
                        map.put("phno", currentNumber);
                    }
                    map.put("no", currentNumber);
                    map.put("date", callDate);
                    map.put("duration", duration);

                    // Types other than incoming, missed and outgoing add no calltype key, and the
                    // adapter and the call screen then show no call-type icon.
                    switch (Integer.parseInt(callType)) {
                        case CallLog.Calls.INCOMING_TYPE:
                            map.put("calltype", callTypeIcons[0]);
                            break;
                        case CallLog.Calls.MISSED_TYPE:
                            map.put("calltype", callTypeIcons[1]);
                            break;
                        case CallLog.Calls.OUTGOING_TYPE:
                            map.put("calltype", callTypeIcons[2]);
                            break;
                    }

                    // Only rows that finish every step are added. For example, a call type that is
                    // not numeric makes parseInt throw, and the row is dropped below.
                    callLogs.add(map);

                } catch (Exception e) {
                    // Marks that at least one row was skipped. The loop then goes on to the next
                    // row.
                    finished = true;
                }

            }

            calllogCursor.close();

        } catch (Exception ignored) {
        }
    }

    @Override
    public void onBackPressed() {
        // The base call finishes this screen first, and then the StartApp ad is loaded and given
        // its back-press handling.
        super.onBackPressed();
        startAppAd.loadAd();
        startAppAd.onBackPressed();
    }

    /**
     * Order matters here. The layout is set before any findViewById, and context is assigned
     * before the task starts, because loadCallLogs passes it to each lookup.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.developemnt_allcall_logs);
        StartAppSDK.init(this, getString(R.string.ApplicationID), false);
        StartAppAd.disableSplash();

        context = getApplicationContext();
        preferences = PreferenceManager.getDefaultSharedPreferences(this);
        editor = preferences.edit();
        infoText = (TextView) findViewById(R.id.info);
        listView = (ListView) findViewById(R.id.calllog_listview);
        helper = new CallDatabase(this);
        // The database opened here stays open for the life of the activity and is closed in
        // onDestroy.
        helper.open();

        try {
            // getSupportActionBar can return null when the theme has no action bar. The resulting
            // exception is swallowed and the screen keeps its default bar.
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle("Your Calllogs");
            getSupportActionBar().setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.backroundcolor)));
        } catch (Exception ignored) {
        }

        loadAds();

        try {
            registerForContextMenu(listView);
            try {
                // The list is still empty when the listeners below are set. Its adapter is
                // attached later in onPostExecute on the UI thread.
                new CallLogLoadTask().execute();
            } catch (Exception ignored) {
            }

            listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
                @Override
                public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {

                    selectedPosition = position;
                    // Returning false leaves the long press unconsumed, so the context menu
                    // registered above still opens, with selectedPosition already set.
                    return false;
                }

            });

            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    try {
                        // Static, so the call screen opened next can read which row of this
                        // screen's list was chosen.
                        selectedPosition = position;
                        // Takes the list from the tapped adapter, so the static list matches the
                        // rows on screen even if another load has replaced callLogs since.
                        callLogs = ((CallLogAdapter) parent.getAdapter()).items;
                        clickCount++;
                        // When an ad is ready, it is shown first and onAdClosed opens the call
                        // screen. Otherwise the call screen opens straight away.
                        if (interstitialAd.isLoaded()) {
                            interstitialAd.show();
                        } else {
                            startActivity(new Intent(getApplicationContext(), Development_Activity_Call.class));
                        }
                    } catch (Exception ignored) {
                    }
                }
            });

        } catch (Exception ignored) {
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Closes the database opened in onCreate.
        helper.close();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        try {
            MenuInflater inflater = getMenuInflater();
            inflater.inflate(R.menu.share, menu);
        } catch (Exception ignored) {
        }
        // Returns true even when inflating fails, so the menu is still shown, possibly empty.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        boolean handled;
        // The share item sends plain text holding a store link for this app's package through a
        // chooser. Every other item, such as home, goes to the base class.
        switch (item.getItemId()) {
            case R.id.menu_like:
                String sAux = "http://play.google.com/store/apps/details?id=";
                sAux += getApplicationContext().getPackageName();
                Intent i = new Intent(Intent.ACTION_SEND);
                i.setType("text/plain");
                i.putExtra(Intent.EXTRA_SUBJECT, "Subject Here");
                i.putExtra(Intent.EXTRA_TEXT, sAux);
                startActivity(Intent.createChooser(i, "Application Share"));
                handled = true;
                break;
            default:
                handled = super.onOptionsItemSelected(item);
                break;
        }

        return handled;
    }

    /**
     * Keeps a reference to the list it was given, so later replacements of the static callLogs do
     * not change the rows it shows.
     */
    public class CallLogAdapter extends BaseAdapter {

        private ArrayList<HashMap<String, Object>> items;
        private LayoutInflater inflater;

        public CallLogAdapter(Context context, ArrayList<HashMap<String, Object>> items) {
            this.items = items;
            this.inflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // A layout is inflated only when there is no view to recycle. The holder is stored as
            // the view's tag so recycled rows skip findViewById.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.developemnt_calllog_list_item, null);
                holder = new ViewHolder();

                holder.callTypeIcon = (ImageView) convertView.findViewById(R.id.calltype);
                holder.operatorIcon = (ImageView) convertView.findViewById(R.id.icon);
                holder.numberText = (TextView) convertView.findViewById(R.id.tv1);
                holder.durationText = (TextView) convertView.findViewById(R.id.tv2);
                holder.dateText = (TextView) convertView.findViewById(R.id.tv3);
                holder.operatorText = (TextView) convertView.findViewById(R.id.tv4);
                holder.stateText = (TextView) convertView.findViewById(R.id.tv5);


                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            try {
                Integer callTypeIconVal = (Integer) items.get(position).get("calltype");
                Integer operatorIconVal = (Integer) items.get(position).get("icon");
                // Call types without an icon (rejected, blocked, voicemail) show none. A missing
                // operator icon key leaves the recycled view's earlier image in place, because the
                // exception is swallowed.
                holder.callTypeIcon.setImageDrawable(callTypeIconVal == null ? null : getResources().getDrawable(callTypeIconVal));
                holder.operatorIcon.setImageDrawable(getResources().getDrawable(operatorIconVal));
            } catch (Exception ignored) {
            }

            try {
                // A missing key makes toString throw on null. The fields after it then keep the
                // recycled view's earlier text for this row.
                holder.numberText.setText(items.get(position).get("phno").toString());
                holder.durationText.setText(items.get(position).get("duration").toString());
                holder.dateText.setText(items.get(position).get("date").toString());
                holder.operatorText.setText(items.get(position).get("operator").toString());
                holder.stateText.setText(items.get(position).get("state").toString());
            } catch (Exception ignored) {
            }
            return convertView;
        }

        class ViewHolder {
            ImageView callTypeIcon;
            ImageView operatorIcon;
            TextView numberText;
            TextView durationText;
            TextView dateText;
            TextView operatorText;
            TextView stateText;

        }
    }

    /**
     * Shows a blocking progress dialog, rebuilds callLogs off the UI thread, then attaches the
     * adapter or a message on the UI thread.
     */
    private class CallLogLoadTask extends AsyncTask<String, String, String> {
        @Override
        protected String doInBackground(String... params) {
            try {
                // Starts a new list, so reopening the screen does not append duplicate rows and
                // an earlier screen's adapter keeps its own rows.
                callLogs = new ArrayList<HashMap<String, Object>>();
            } catch (Exception ignored) {
            }
            try {
                loadCallLogs();
            } catch (Exception ignored) {
            }
            return numberPrefix;
        }

        @Override
        protected void onPreExecute() {
            try {
                progressDialog = new ProgressDialog(Development_Activity_Recent_Call.this);
                // The dialog cannot be cancelled, so input is blocked until showResult dismisses
                // it.
                progressDialog.setCancelable(false);
                progressDialog.setMessage("Please wait...");
                progressDialog.show();
            } catch (Exception ignored) {
            }
        }

        @Override
        protected void onPostExecute(String result) {
            showResult(result);
        }

        protected void showResult(String result) {
            try {
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                // The list is empty when permission is missing, when the log has no rows, or when
                // every row failed, and each of these shows the same message.
                if (callLogs.size() > 0) {
                    try {
                        // The adapter gets the application context, which is used only to build
                        // its layout inflater.
                        listView.setAdapter(new CallLogAdapter(context, callLogs));
                    } catch (Exception ignored) {
                        try {
                            infoText.setText("Exception occured while retriving your call logs.");
                            infoText.setVisibility(View.VISIBLE);
                        } catch (Exception ignored2) {
                        }
                    }
                } else {
                    try {
                        infoText.setText("NO CALL LOGS EXISTS.");
                        infoText.setVisibility(View.VISIBLE);
                    } catch (Exception ignored) {
                    }
                }
            } catch (Exception ignored) {
            }
        }
    }
}
