/*
 * Looks up the operator for the number entered on the search screen and shows the operator name,
 * region, logo, a matching contact name and a marker on a Google map, with banner, native and
 * interstitial ads around it. onCreate finds the views, asks for the map asynchronously, hides the
 * map and content layouts and starts RecordLoadTask. That task runs OperatorLookup on the shared
 * search prefix off the UI thread, then on the UI thread fills the views and calls placeMarker
 * with coordinates kept in static fields. The map and the lookup can finish in either order, so
 * onMapReady places the marker again when the results are already visible. Static state of
 * Development_Activity_Search_Call is read and written: the phone input, the number, the prefix
 * and the country spinner.
 */
package digital.caller.id.location.development.studio;

import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.support.v7.app.AppCompatActivity;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.VideoController;
import com.google.android.gms.ads.VideoOptions;
import com.google.android.gms.ads.formats.MediaView;
import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.NativeAppInstallAd;
import com.google.android.gms.ads.formats.NativeAppInstallAdView;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.startapp.android.publish.adsCommon.StartAppAd;
import com.startapp.android.publish.adsCommon.StartAppSDK;

import digital.caller.id.location.development.studio.Utils.OperatorInfo;

import java.util.List;

public class Development_Activity_Showon_Map extends AppCompatActivity {

    /**
     * Assigned in the background step of RecordLoadTask and read in onPostExecute on the UI
     * thread, which AsyncTask runs after the background work has finished.
     */
    List<OperatorInfo> records;
    /**
     * Stays null until the map callback set up in onCreate runs; placeMarker dereferences it
     * directly.
     */
    GoogleMap googleMap;
    RelativeLayout mapLayout, contentLayout;
    Context context;
    String contactName;
    ImageView operatorImage;
    TextView stateText;
    TextView countryText;
    TextView operatorText;
    /**
     * Together with latitude and longitude below, holds the last location shown, so onMapReady can
     * draw the marker when the results were ready before the map; these fields are static and
     * outlive this activity instance.
     */
    public static String locationTitle;
    static String latitude;
    static String longitude;
    ProgressDialog progressDialog;
    InterstitialAd interstitialAd;
    TextView nameText;

    /**
     * Indexed by OperatorInfo.getIconIndex(), so the order here must match the index values
     * stored in the operator data. Index 0 is the fallback image.
     */
    Integer[] operatorImageIds = {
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
     * Unlike operatorImageIds, this array is indexed with fixed numbers in showRecords, chosen by
     * the two-digit prefix. Prefix 35 uses index 0, the fallback image.
     */
    Integer[] pakistanImageIds = {
            R.drawable.invalid,
            R.drawable.moblink,
            R.drawable.telenor,
            R.drawable.ufone,
            R.drawable.warid,
            R.drawable.zong,
    };


    //loads banner, native and interstitial ads
    private void loadAds() {

        // The banner is loaded with this request before MobileAds.initialize is called below.
        AdRequest adRequest = new AdRequest.Builder()
                .build();

        AdView mAdView = (AdView) findViewById(R.id.google_ad_banner);
        mAdView.loadAd(adRequest);

        MobileAds.initialize(this, getResources().getString(R.string.App_Id));

        // The native loader only asks for app install ads, so any other native format is never
        // rendered here.
        AdLoader.Builder builder = new AdLoader.Builder(this,getResources().getString(R.string.Native_Id));


        builder.forAppInstallAd(new NativeAppInstallAd.OnAppInstallAdLoadedListener()
        {
            @Override
            public void onAppInstallAdLoaded(NativeAppInstallAd ad)
            {

                // Each loaded ad inflates a fresh ad view and replaces whatever the frame held
                // before, so only the latest native ad is visible.
                FrameLayout frameLayout = (FrameLayout) findViewById(R.id.frame_native_video_place);
                NativeAppInstallAdView adView = (NativeAppInstallAdView) getLayoutInflater().inflate(R.layout.native_ad_onlyvideowithinstall, null);

                populateAppInstallAd(ad, adView);
                frameLayout.removeAllViews();
                frameLayout.addView(adView);
            }

        });

        // Native video ads start with sound on.
        VideoOptions videoOptions = new VideoOptions.Builder().setStartMuted(false).build();
        NativeAdOptions adOptions = new NativeAdOptions.Builder().setVideoOptions(videoOptions).build();
        builder.withNativeAdOptions(adOptions);

        // A failed native load leaves the frame as it was.
        AdLoader adLoader = builder.withAdListener(new AdListener()
        {
            @Override
            public void onAdFailedToLoad(int errorCode)
            {


            }
        }).build();

        adLoader.loadAd(new AdRequest.Builder().build());


        // The interstitial is loaded at once so it can be ready when the user presses back.
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getString(R.string.interstitial));



        interstitialAd.setAdListener(new AdListener()
        {
            @Override
            public void onAdLoaded()
            {


            }

            @Override
            public void onAdFailedToLoad(int errorCode)
            {
            }

            // Closing the interstitial ends the activity, which completes the back press that
            // onBackPressed turned into showing the ad.
            @Override
            public void onAdClosed()
            {
                finish();
            }
        });
        interstitialAd.loadAd(new AdRequest.Builder().build());
    }

    /**
     * Binds the loaded app install ad to the inflated view: registers each asset view, fills it,
     * picks video or image for the media area, then hands the ad to the view.
     */
    private void populateAppInstallAd(NativeAppInstallAd nativeAppInstallAd, NativeAppInstallAdView adView)
    {
        // Video controller for app install ad view
        VideoController vc = nativeAppInstallAd.getVideoController();

        // The end-of-video callback only calls the default behaviour; no extra action is taken
        // when a video ends.
        VideoController.VideoLifecycleCallbacks callbacks = new VideoController.VideoLifecycleCallbacks() {
            @Override
            public void onVideoEnd() {
                super.onVideoEnd();
            }
        };
        vc.setVideoLifecycleCallbacks(callbacks);

        // Set views for native ad assets.
        adView.setHeadlineView(adView.findViewById(R.id.appinstall_headline));
        // The asset views are registered on the ad view before their text is set and before
        // setNativeAd below, so the SDK can link each asset to its view.
        adView.setBodyView(adView.findViewById(R.id.appinstall_body));
        adView.setCallToActionView(adView.findViewById(R.id.appinstall_call_to_action));
        adView.setIconView(adView.findViewById(R.id.appinstall_app_icon));
        adView.setStarRatingView(adView.findViewById(R.id.appinstall_stars));

        // Initialize the asset views with content from the nativeAppInstallAd.
        ((TextView) adView.getHeadlineView()).setText(nativeAppInstallAd.getHeadline());

        ((TextView) adView.getBodyView()).setText(nativeAppInstallAd.getBody());
        ((Button) adView.getCallToActionView()).setText(nativeAppInstallAd.getCallToAction());
        ((ImageView) adView.getIconView()).setImageDrawable(nativeAppInstallAd.getIcon().getDrawable());

        // Video ads go into the MediaView, others show their first image in the ImageView.
        MediaView mediaView = (MediaView) adView.findViewById(R.id.appinstall_media);
        ImageView mainImageView = (ImageView) adView.findViewById(R.id.appinstall_image);


        // Only one of the two media views stays visible. With no video, the first image of the ad
        // is shown, so an ad with no images makes get(0) throw.
        if (vc.hasVideoContent()) {
            adView.setMediaView(mediaView);
            mainImageView.setVisibility(View.GONE);
        } else {
            adView.setImageView(mainImageView);
            mediaView.setVisibility(View.GONE);
            mainImageView.setImageDrawable(nativeAppInstallAd.getImages().get(0).getDrawable());
        }

        // A missing rating hides the stars with INVISIBLE rather than GONE, so the layout keeps
        // the space the rating bar takes.
        if (nativeAppInstallAd.getStarRating() == null) {
            adView.getStarRatingView().setVisibility(View.INVISIBLE);
        } else {
            ((RatingBar) adView.getStarRatingView())
                    .setRating((nativeAppInstallAd.getStarRating()).floatValue());
            adView.getStarRatingView().setVisibility(View.VISIBLE);
        }


        // Called last so the ad is attached to a view whose assets are all set.
        adView.setNativeAd(nativeAppInstallAd);
    }

    /**
     * Reports only whether an active network exists, not whether it actually reaches the internet;
     * any exception while asking leaves networkInfo null and gives false.
     */
    private boolean isNetworkAvailable()
    {
        NetworkInfo networkInfo = null;

        try
        {
            ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
            networkInfo = connectivityManager.getActiveNetworkInfo();
        }

        catch (Exception e)
        {
        }

        return networkInfo != null;
    }

    //map placing on 3d maps
    private void placeMarker(String lati, String longi, String locationName) {
        // If googleMap is still null because onMapReady has not run, nothing is drawn here and
        // onMapReady places the marker. A coordinate string that does not parse is swallowed.
        try {

            // With no network a toast is shown, but the marker is still placed; only the map tiles
            // depend on the connection.
            if (isNetworkAvailable() == false) {
                Toast.makeText(this, "Please connect Internet to view the Maps ", Toast.LENGTH_SHORT).show();
            }

            Double lat = Double.parseDouble(lati);
            Double lng = Double.parseDouble(longi);

            // The map gestures and controls are set again on each call, which is harmless because
            // the settings are idempotent.
            googleMap.getUiSettings().setZoomControlsEnabled(true);
            googleMap.getUiSettings().setCompassEnabled(true);
            googleMap.getUiSettings().setRotateGesturesEnabled(true);
            googleMap.getUiSettings().setZoomGesturesEnabled(true);

            // Creating an instance of MarkerOptions to set position
            MarkerOptions markerOptions = new MarkerOptions();

            // Setting position on the MarkerOptions
            markerOptions.position(new LatLng(lat, lng));
            // Clearing first keeps a single marker on the map, so after several calls only the
            // last location is marked.
            googleMap.clear();
            //placing marker with mapoptions
            googleMap.addMarker(markerOptions.position(new LatLng(lat, lng)).title(locationName));

            // Creating CameraPosition

            CameraPosition cameraPosition = new CameraPosition.Builder().target(
                    new LatLng(lat, lng)).zoom(5).build();
            //animating camera position
            googleMap.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));

        } catch (Exception e) {

        }

    }

    //for loading contact name
    public void loadContactName() {
        // Sets contactName to the display name of the first contact whose number matches the phone
        // input, or leaves it null when nothing matches or anything throws.
        try {

            contactName = null;
            // Copies the trimmed text of the search screen's phone input into the shared static
            // phoneNumber, so this call also refreshes the number used elsewhere.
            Development_Activity_Search_Call.phoneNumber = Development_Activity_Search_Call.phoneInput.getText().toString().trim();

            ContentResolver contentResolver = getApplicationContext().getContentResolver();

            // The number is URI-encoded so characters such as + or spaces survive being appended
            // as a path segment of the PhoneLookup filter URI.
            Uri uri = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, Uri.encode(Development_Activity_Search_Call.phoneNumber));

            String[] projection = {ContactsContract.PhoneLookup.DISPLAY_NAME};

            // the number is already part of the lookup uri
            Cursor cursor = contentResolver.query(uri, projection, null, null, null);

            // Only the first match is used; later rows for the same number are ignored.
            if (cursor.moveToFirst()) {

                contactName = cursor.getString(cursor.getColumnIndex(ContactsContract.PhoneLookup.DISPLAY_NAME));
            }
            cursor.close();
        } catch (Exception e) {
            // Any exception here, including a cursor that could not be obtained, ends with no name
            // rather than a crash.
            contactName = null;
        }
    }

    @Override
    public void onBackPressed()
    {
        // A loaded interstitial is shown instead of leaving right away; its onAdClosed then calls
        // finish. Otherwise the activity finishes immediately.
        if (interstitialAd.isLoaded())
        {
            interstitialAd.show();

        }

        else
        {
            finish();

        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)

    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.developemnt_showonmap);

        // The StartApp SDK is set up and its splash ad turned off before the other ads are loaded.
        StartAppSDK.init(this, getString(R.string.ApplicationID), false);
        StartAppAd.disableSplash();

        // Ads are requested before the views are looked up; the ad views are found separately
        // inside loadAds.
        loadAds();
        try {

            context = getApplicationContext();
            try {

                operatorText = (TextView) findViewById(R.id.show_operator);

                operatorImage = (ImageView) findViewById(R.id.show_operatorImage);

                stateText = (TextView) findViewById(R.id.show_state);

                nameText = (TextView) findViewById(R.id.show_name);

                countryText = (TextView) findViewById(R.id.show_country);

                //mapLayout and contentLayout stay hidden until results are loaded
                mapLayout = (RelativeLayout) findViewById(R.id.show_maplay);
                // These two layouts are hidden below and made visible only by showRecords once a
                // result is found, and onMapReady uses their visibility to tell whether results
                // are already showing.
                contentLayout = (RelativeLayout) findViewById(R.id.show_mainviewlay);

                //loading the map fragment
                try {
                    //using fragmentby id for loading map
                    SupportMapFragment supportMapFragment = (SupportMapFragment)
                            getSupportFragmentManager().findFragmentById(R.id.show_map);

                    // Async map OnMap ready callback
                    supportMapFragment.getMapAsync(new OnMapReadyCallback()
                    {
                        // Runs later on the main thread. Until then googleMap is null, so a
                        // lookup that finished first left the map shown without its marker.
                        @Override
                        public void onMapReady(GoogleMap map)
                        {

                            //Map is ready

                            googleMap = map;
                            googleMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
                            // A visible map layout means showRecords has already run and stored
                            // the coordinates, so the marker is drawn now that the map exists.
                            if (mapLayout.getVisibility() == View.VISIBLE)
                                placeMarker(latitude, longitude, locationTitle);

                        }
                    });

                } catch (Exception e) {


                }
                //displaying support action for tool bar
                try {

                    // Each action bar call sits in this try, so on a theme without an action bar
                    // the first call throws and the title and colour are skipped.
                    getSupportActionBar().setDisplayHomeAsUpEnabled(true);

                    getSupportActionBar().setTitle("Show Location On Map");
                    getSupportActionBar().setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.backroundcolor)));

                } catch (Exception e) {

                }


            } catch (Exception e) {

            }

            //checking google play services
            if (GooglePlayServicesUtil.isGooglePlayServicesAvailable(context) != ConnectionResult.SUCCESS) {
                // Without Play services the map layout is hidden with a message; the next step
                // hides both layouts in every case anyway.
                mapLayout.setVisibility(View.GONE);
                Toast.makeText(getApplicationContext(), "Sorry, 3D Maps are not Supported your Device", Toast.LENGTH_SHORT).show();
            }


            // Both layouts start hidden whatever the Play services check said, and only
            // showRecords shows them again.
            mapLayout.setVisibility(View.GONE);
            contentLayout.setVisibility(View.GONE);

            try {
                // The String[] passed here is the raw varargs array that doInBackground receives,
                // so its cast to String[] succeeds.
                new RecordLoadTask().execute(new String[0]);

            } catch (Exception e) {

                Toast.makeText(getApplicationContext(), "exeption at g", Toast.LENGTH_SHORT).show();
            }


        } catch (Exception e) {
        }


    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflates the share menu; returning true makes it appear.
        getMenuInflater().inflate(R.menu.share, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle presses on the action bar items
        switch (item.getItemId()) {
            case R.id.menu_like:
                // Sharing the application's store link
                String appLink = "http://play.google.com/store/apps/details?id=" + getApplicationContext().getPackageName();
                Intent i = new Intent(Intent.ACTION_SEND);
                i.setType("text/plain");
                i.putExtra(Intent.EXTRA_SUBJECT, "Subject Here");
                i.putExtra(Intent.EXTRA_TEXT, appLink);
                startActivity(Intent.createChooser(i, "Application Share"));
                // Returns false after starting the chooser even though the item was handled.
                return false;

            default:
                return super.onOptionsItemSelected(item);
        }
    }

    //showing error message on the phone input
    protected void showError(String message) {

        try {
            // The red span covers the whole message, from 0 to its length, and the result is set
            // as the error on the search screen's phone input, which belongs to another activity.
            ForegroundColorSpan fgcspan = new ForegroundColorSpan(Color.RED);
            SpannableStringBuilder ssbuilder = new SpannableStringBuilder(message);
            ssbuilder.setSpan(fgcspan, 0, message.length(), 0);

            Development_Activity_Search_Call.phoneInput.setError(ssbuilder);
        } catch (Exception e) {

        }
    }

    /**
     * Raw AsyncTask: doInBackground and onPostExecute cast their Object arguments, relying on
     * execute being given a String[] and on loadRecords returning a String.
     */
    private class RecordLoadTask extends AsyncTask
         {


        /**
         * Runs on the background thread. A failed lookup leaves records unchanged, and the current
         * search prefix is returned in every case.
         */
        protected String loadRecords(String... args) {
            try {
                OperatorLookup lookup = new OperatorLookup(Development_Activity_Showon_Map.this);
                records = lookup.findByPrefix(Development_Activity_Search_Call.searchPrefix);
            } catch (Exception e)
            {

            }
            return Development_Activity_Search_Call.searchPrefix;
        }

        protected void showRecords(String result)
        {

            try
            {
                // The dialog was created and shown in onPreExecute, so it exists by the time this
                // runs on the UI thread.
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }


                // Spinner item id 3 takes the Pakistan path, which ignores the loaded records and
                // decides the operator from the first two digits of the number.
                if (Development_Activity_Search_Call.countrySpinner.getSelectedItemId() == 3) {

                    //for paksitan operators
                    Development_Activity_Search_Call.searchPrefix = Development_Activity_Search_Call.phoneNumber.substring(0, 2);

                    // Only prefixes 30 to 35 are accepted; any other prefix shows the not-found
                    // error on the phone input and leaves both layouts hidden.
                    if (Development_Activity_Search_Call.searchPrefix.equals("31") || Development_Activity_Search_Call.searchPrefix.equals("32") || Development_Activity_Search_Call.searchPrefix.equals("33") || Development_Activity_Search_Call.searchPrefix.equals("34") || Development_Activity_Search_Call.searchPrefix.equals("35") || Development_Activity_Search_Call.searchPrefix.equals("30")) {

                        if (Development_Activity_Search_Call.searchPrefix.equals("30")) {
                            operatorText.setText("Mobilink");

                            operatorImage.setImageDrawable(getResources().getDrawable(pakistanImageIds[1]));

                        } else if (Development_Activity_Search_Call.searchPrefix.equals("31")) {
                            operatorText.setText("ZONG");

                            operatorImage.setImageDrawable(getResources().getDrawable(pakistanImageIds[5]));

                        } else if (Development_Activity_Search_Call.searchPrefix.equals("32")) {
                            operatorText.setText("Warid");

                            operatorImage.setImageDrawable(getResources().getDrawable(pakistanImageIds[4]));

                        } else if (Development_Activity_Search_Call.searchPrefix.equals("33")) {
                            operatorText.setText("Ufone");

                            operatorImage.setImageDrawable(getResources().getDrawable(pakistanImageIds[3]));

                        } else if (Development_Activity_Search_Call.searchPrefix.equals("34")) {
                            operatorText.setText("Telenor");

                            // Prefix 34, as in the example above, shows "Telenor" with
                            // pakistanImageIds[2].
                            operatorImage.setImageDrawable(getResources().getDrawable(pakistanImageIds[2]));

                        } else if (Development_Activity_Search_Call.searchPrefix.equals("35")) {
                            operatorText.setText("SCOM");

                            operatorImage.setImageDrawable(getResources().getDrawable(pakistanImageIds[0]));

                        }

                        stateText.setText("Pakistan");
                        // The contact name and country lines are hidden on this path; the region
                        // line shows "Pakistan".
                        nameText.setVisibility(View.GONE);
                        countryText.setVisibility(View.GONE);


                        contentLayout.setVisibility(View.VISIBLE);
                        mapLayout.setVisibility(View.VISIBLE);

                        // Fixed coordinates are stored in the static fields before placeMarker, so
                        // onMapReady can reuse them if the map was not yet ready.
                        latitude = "24.8600";
                        longitude = "67.0100";
                        locationTitle = "Pakistan";
                        placeMarker(latitude, longitude, locationTitle);
                    }
                    else {

                        showError("Phone number not found.");
                    }

                } else if (records.size() > 0) {
                    try {
                        operatorImage.setVisibility(View.VISIBLE);
                        // Every record rewrites the same views and moves the single marker, so
                        // with several records the screen ends up showing the last one.
                        for (OperatorInfo r : records) {
                            String name = r.getOperatorName() + r.getStateName() + r.getIconIndex();


                            // The "State: " label is overwritten by the state name on the next
                            // line, so only the name remains.
                            stateText.setText("State: ");
                            operatorText.setText(r.getOperatorName());
                            stateText.setText(r.getStateName());

                            try {
                                //contact name
                                loadContactName();

                                if (contactName != null) {
                                    nameText.setVisibility(View.VISIBLE);
                                    nameText.setText(contactName);
                                    countryText.setVisibility(View.GONE);
                                } else {
                                    contactName = null;
                                    nameText.setVisibility(View.GONE);
                                    countryText.setText(Development_Activity_Search_Call.countrySpinner.getSelectedItem().toString());
                                    countryText.setVisibility(View.VISIBLE);
                                }

                            } catch (Exception e) {
                            }

                            mapLayout.setVisibility(View.VISIBLE);
                            contentLayout.setVisibility(View.VISIBLE);
                            //displaying operators image
                            operatorImage.setImageDrawable(getResources().getDrawable(operatorImageIds[r.getIconIndex()]));


                            Log.d("Name: ", name);
                            // The coordinates are kept in static fields before drawing, so the
                            // marker can be placed later by onMapReady.
                            latitude = r.getLatitude();
                            longitude = r.getLongitude();
                            locationTitle = r.getStateName();

                            placeMarker(latitude, longitude, locationTitle);
                        }

                    } catch (Exception e) {
                    Toast.makeText(getApplicationContext(), "Exception at map", Toast.LENGTH_SHORT).show();
                }

                } else
                {
                    showError("Phone number not found.");
                }
            }
            catch (Exception e)
            {
            }
        }

        @Override
        protected Object doInBackground(Object[] arg) {

            // Called on the background thread with the String[] given to execute in onCreate.
            return loadRecords((String[]) arg);
        }

        @Override
        protected void onPostExecute(Object arg) {

            // Runs on the UI thread after the background step, with the prefix returned by
            // loadRecords.
            showRecords((String) arg);
        }

        @Override
        protected void onPreExecute() {

            // Show a progress dialog
            progressDialog = new ProgressDialog(Development_Activity_Showon_Map.this);
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            // The spinner cannot be dismissed by the user, so it stays until showRecords closes
            // it.
            progressDialog.setCancelable(false);
            progressDialog.setMessage("Please wait...");
            progressDialog.show();
        }
    }
}
