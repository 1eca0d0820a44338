/*
 * Shows STD codes in a swipeable pager of fragments, with a banner ad loaded on creation and
 * StartApp ad handling on back press.
 */
package digital.caller.id.location.development.studio;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.startapp.android.publish.adsCommon.StartAppAd;
import com.startapp.android.publish.adsCommon.StartAppSDK;

import digital.caller.id.location.development.studio.adapter.StdCodePagerAdapter;

public class Development_Activity_STDCode extends FragmentActivity {

    private StartAppAd startAppAd = new StartAppAd(this);

    /**
     * Requests an ad for the banner view that the layout already contains. It must run after
     * setContentView.
     */
    private void loadBannerAd() {
        AdRequest adRequest = new AdRequest.Builder().build();
        ((AdView) findViewById(R.id.google_ad_banner)).loadAd(adRequest);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        startAppAd.loadAd();
        // The base call finishes the screen before the StartApp back-press ad is loaded and
        // handled.
        startAppAd.onBackPressed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.developemnt_stdcodes);
        StartAppSDK.init(this, getString(R.string.ApplicationID), false);
        StartAppAd.disableSplash();

        loadBannerAd();

        // If the pager setup fails, the error is swallowed and the screen shows no pages.
        try {
            ((ViewPager) findViewById(R.id.pager)).setAdapter(new StdCodePagerAdapter(getSupportFragmentManager()));
        } catch (Exception ignored) {
        }
    }
}
