/*
 * Shows a screen with two tappable areas, one opening the ISD code screen and one the STD code
 * screen, together with a banner and a native app-install ad. Each area has its own interstitial:
 * a tap shows it when it is loaded, and the ad's close callback does the navigation; otherwise the
 * tap navigates at once. Closing either interstitial reloads both so they can be ready for the
 * next tap. loadAds creates the interstitials, and the click listeners set up afterwards depend on
 * them.
 */
package digital.caller.id.location.development.studio;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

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
import com.startapp.android.publish.adsCommon.StartAppAd;
import com.startapp.android.publish.adsCommon.StartAppSDK;

@SuppressLint("NewApi")
public class Development_Activity_Select_Codes extends android.support.v7.app.AppCompatActivity {
    /**
     * Both use the same ad unit id and differ only in the screen opened when they are closed.
     */
    InterstitialAd isdInterstitialAd;
    InterstitialAd stdInterstitialAd;
    RelativeLayout isdCodeLayout;
    RelativeLayout stdCodeLayout;
    private StartAppAd startAppAd = new StartAppAd(this);
    /**
     * Binds a loaded app-install ad to its view: each asset view is registered with the ad view
     * before its content is set, and setNativeAd is called last, once all assets are in place.
     */
    private void populateNativeAd(NativeAppInstallAd ad, NativeAppInstallAdView view)
    {
        VideoController vc = ad.getVideoController();
        vc.setVideoLifecycleCallbacks(new VideoController.VideoLifecycleCallbacks() {
            @Override
            public void onVideoEnd() {
                super.onVideoEnd();
            }
        });
        view.setHeadlineView(view.findViewById(R.id.appinstall_headline));
        view.setBodyView(view.findViewById(R.id.appinstall_body));
        view.setCallToActionView(view.findViewById(R.id.appinstall_call_to_action));
        view.setIconView(view.findViewById(R.id.appinstall_app_icon));
        view.setStarRatingView(view.findViewById(R.id.appinstall_stars));
        ((TextView)view.getHeadlineView()).setText(ad.getHeadline());
        ((TextView)view.getBodyView()).setText(ad.getBody());
        ((Button)view.getCallToActionView()).setText(ad.getCallToAction());
        ((ImageView)view.getIconView()).setImageDrawable(ad.getIcon().getDrawable());
        MediaView mediaView = (MediaView)view.findViewById(R.id.appinstall_media);
        ImageView mainImageView = (ImageView)view.findViewById(R.id.appinstall_image);
        // Video ads use the MediaView and hide the still image; otherwise the first image is
        // shown, so a non-video ad must carry at least one image or get(0) throws.
        if(vc.hasVideoContent()) {
            view.setMediaView(mediaView);
            mainImageView.setVisibility(View.GONE);
        }
        else {
            view.setImageView(mainImageView);
            mediaView.setVisibility(View.GONE);
            mainImageView.setImageDrawable(ad.getImages().get(0).getDrawable());
        }
        if(ad.getStarRating() == null) {
            // INVISIBLE keeps the rating bar's space so the layout does not shift.
            view.getStarRatingView().setVisibility(View.INVISIBLE);
        }
        else {
            ((RatingBar)view.getStarRatingView()).setRating(ad.getStarRating().floatValue());
            view.getStarRatingView().setVisibility(View.VISIBLE);
        }
        view.setNativeAd(ad);
    }

    /**
     * Loads the banner, requests a native app-install ad, and creates and loads both
     * interstitials; it needs the content view set, since it finds the banner and the native ad
     * frame by id.
     */
    private void loadAds() {
        AdView google_ad_banner = (AdView)this.findViewById(R.id.google_ad_banner);
        AdRequest adRequest = new AdRequest.Builder().build();
        google_ad_banner.loadAd(adRequest);
        // MobileAds is initialized with the app id resource before the native loader and the
        // interstitials are built.
        MobileAds.initialize(this,this.getResources().getString(R.string.App_Id));
        AdLoader.Builder builder = new AdLoader.Builder(this,this.getResources().getString(R.string.Native_Id));
        builder.forAppInstallAd(new NativeAppInstallAd.OnAppInstallAdLoadedListener() {
            @Override
            public void onAppInstallAdLoaded(NativeAppInstallAd ad) {
                FrameLayout frameLayout = (FrameLayout)Development_Activity_Select_Codes.this.findViewById(R.id.frame_native_video_place);
                NativeAppInstallAdView adView = (NativeAppInstallAdView)Development_Activity_Select_Codes.this.getLayoutInflater().inflate(R.layout.native_ad_onlyvideowithinstall, null);
                Development_Activity_Select_Codes.this.populateNativeAd(ad, adView);
                // Clearing the frame first means a later load replaces the previous native ad
                // instead of stacking below it.
                frameLayout.removeAllViews();
                frameLayout.addView(adView);
            }
        });
        // Video in the native ad starts with sound on.
        VideoOptions videoOptions = new VideoOptions.Builder().setStartMuted(false).build();
        NativeAdOptions adOptions = new NativeAdOptions.Builder().setVideoOptions(videoOptions).build();
        builder.withNativeAdOptions(adOptions);
        // Native load failures are ignored, which leaves the frame as the layout defines it.
        AdListener adListener = new AdListener() {
            @Override
            public void onAdFailedToLoad(int errorCode) {
            }
        };
        builder.withAdListener(adListener);
        builder.build().loadAd(new AdRequest.Builder().build());
        // Both interstitials are built and requested here, so they have time to load before the
        // first tap.
        isdInterstitialAd = new InterstitialAd(this);
        isdInterstitialAd.setAdUnitId(this.getString(R.string.interstitial));
        isdInterstitialAd.setAdListener(new AdListener()
        {
            @Override
            public void onAdLoaded() {
                // Code to be executed when an ad finishes loading.
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                // Code to be executed when an ad request fails.
            }

            // Navigation happens on close, so the user reaches the ISD screen only after
            // dismissing the ad.
            @Override
            public void onAdClosed() {
                Intent intent = new Intent(getApplicationContext(), Development_Activity_ISDCode.class);
                startActivity(intent);
                reloadInterstitials();
            }
        });
        isdInterstitialAd.loadAd(new AdRequest.Builder().build());

        stdInterstitialAd = new InterstitialAd(this);
        stdInterstitialAd.setAdUnitId(this.getString(R.string.interstitial));
        stdInterstitialAd.setAdListener(new AdListener()
        {
            @Override
            public void onAdLoaded() {
                // Code to be executed when an ad finishes loading.
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                // Code to be executed when an ad request fails.
            }

            @Override
            public void onAdClosed() {
                // Same pattern as the ISD ad, opening the STD screen once the ad is dismissed.
                Intent intent = new Intent(getApplicationContext(), Development_Activity_STDCode.class);
                startActivity(intent);
                reloadInterstitials();
            }
        });
        stdInterstitialAd.loadAd(new AdRequest.Builder().build());
    }

    /**
     * An interstitial can be shown once per load, so both are requested again after either one
     * closes.
     */
    protected void reloadInterstitials()
    {
        isdInterstitialAd.loadAd(new AdRequest.Builder().build());
        stdInterstitialAd.loadAd(new AdRequest.Builder().build());
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // The StartApp ad is loaded and its back handling run after the activity has already
        // started finishing.
        startAppAd.loadAd();
        startAppAd.onBackPressed();
    }
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.developemnt_activity_select_code);
        // StartApp is set up with the application id resource before any StartAppAd call, and its
        // splash ad is turned off.
        StartAppSDK.init(this, getString(R.string.ApplicationID), false);
        StartAppAd.disableSplash();
        // Separate try blocks let one stage of setup fail without stopping the others; the layouts
        // are looked up here because the listeners below use them.
        try
        {
            isdCodeLayout =  (RelativeLayout)findViewById(R.id.isdcode_lay);
            stdCodeLayout = (RelativeLayout)findViewById(R.id.stdcode_lay);
            loadAds();
        }
        catch(Exception ex)
        {

        }

        try
        {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle("Select Codes");
            getSupportActionBar().setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.backroundcolor)));
        }
        catch (Exception ex)
        {
        }

        try
        {
            isdCodeLayout.setOnClickListener(new View.OnClickListener(){
                @Override
                public void onClick(View v) {
                    // Falls back to opening the screen directly when no ad is ready, so the tap
                    // navigates without waiting for an ad.
                    if (isdInterstitialAd.isLoaded()) {
                        isdInterstitialAd.show();
                    } else {
                        Intent intent = new Intent(getApplicationContext(), Development_Activity_ISDCode.class);
                        startActivity(intent);
                    }
                }
            });

            stdCodeLayout.setOnClickListener(new View.OnClickListener(){
                @Override
                public void onClick(View v) {
                    if (stdInterstitialAd.isLoaded()) {
                        stdInterstitialAd.show();
                    } else {
                        Intent intent = new Intent(getApplicationContext(), Development_Activity_STDCode.class);
                        startActivity(intent);
                    }
                }
            });
        }
        catch (Exception ex1)
        {

        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.share, menu);
        return true;
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The share item returns false; other items defer to the superclass.
        boolean retVal = false;
        switch (item.getItemId()) {
            case R.id.menu_like:
                final String appPackageName = getApplicationContext()
                        .getPackageName();
                String strAppLink = "";
                // The finally block always runs, so the ACTION_SEND text/plain intent is built and
                // the chooser shown with whatever link text has been set.
                try {
                    strAppLink = "http://play.google.com/store/apps/details?id="
                            + appPackageName;
                } finally {
                    Intent sendIntent = new Intent();
                    sendIntent.setAction(Intent.ACTION_SEND);
                    sendIntent.setType("text/plain");
                    sendIntent.putExtra(Intent.EXTRA_SUBJECT, "Subject Here");
                    sendIntent.putExtra(Intent.EXTRA_TEXT, strAppLink);
                    startActivity(Intent.createChooser(sendIntent, "Application Share"));
                }
                break;
            default:
                retVal = super.onOptionsItemSelected(item);
                break;
        }
        return retVal;
    }
}
