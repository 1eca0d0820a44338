/*
 * Shows the ISD code list under a Google banner ad and initialises StartApp with its splash turned
 * off. Pressing back loads a StartApp ad after the default handling. The list fragment gets
 * isd_codes.csv with a null group, so it lists every row as "country code".
 */
package digital.caller.id.location.development.studio;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.startapp.android.publish.adsCommon.StartAppAd;
import com.startapp.android.publish.adsCommon.StartAppSDK;

import digital.caller.id.location.development.studio.adapter.CodeListFragment;

/**
 * Lists countries with their international dialling codes, under a banner ad.
 */
public class Development_Activity_ISDCode extends FragmentActivity {

    /**
     * Created during field initialisation with this activity as context, so it exists before
     * onCreate runs.
     */
    private StartAppAd startAppAd = new StartAppAd(this);

    private void loadBannerAd() {
        AdRequest adRequest = new AdRequest.Builder().build();
        ((AdView) findViewById(R.id.google_ad_banner)).loadAd(adRequest);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        startAppAd.loadAd();
        startAppAd.onBackPressed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.developemnt_isdcodes);
        // Runs before any StartApp call in this activity, including the one made on back.
        StartAppSDK.init(this, getString(R.string.ApplicationID), false);
        StartAppAd.disableSplash();

        loadBannerAd();

        // On a restart the fragment manager brings the list back by itself.
        if (savedInstanceState == null) {
            // The null group passed here means no rows are filtered out.
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.isd_list, CodeListFragment.newInstance("isd_codes.csv", null))
                    .commit();
        }
    }
}
