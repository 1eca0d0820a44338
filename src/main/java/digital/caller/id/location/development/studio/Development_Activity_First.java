/*
 * Sets up a hub screen with a Google banner ad and an action bar that has an up arrow, the title
 * "Caller ID Location" and the app's colour. It also wires four buttons, each of which starts a
 * feature screen. setContentView must run before loadBannerAd and openOnClick, because both look
 * up views in that layout.
 */
package digital.caller.id.location.development.studio;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

/**
 * Hub opened by the main screen's Start button, with one button for each feature screen.
 */
public class Development_Activity_First extends android.support.v7.app.AppCompatActivity {

    private void loadBannerAd() {
        AdView mAdView = (AdView) findViewById(R.id.google_ad_banner);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);
    }

    /**
     * screen is final so the anonymous listener can capture it. Each click starts a new instance
     * of that activity through an explicit intent.
     */
    private void openOnClick(int buttonId, final Class<?> screen) {
        Button button = (Button) findViewById(buttonId);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(Development_Activity_First.this, screen));
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.developemnt_activity_first);
        loadBannerAd();
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Caller ID Location");
        getSupportActionBar().setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.backroundcolor)));

        openOnClick(R.id.search_btn, Development_Activity_Search_Call.class);
        openOnClick(R.id.calllog_btn, Development_Activity_Recent_Call.class);
        openOnClick(R.id.codes_btn, Development_Activity_Select_Codes.class);
        openOnClick(R.id.block_btn, Development_Activity_Contact_Block.class);
    }
}
