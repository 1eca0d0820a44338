// Stand-in for the StartApp SDK's StartAppAd: no ad is ever loaded or shown.
package com.startapp.android.publish.adsCommon;

import android.content.Context;

public class StartAppAd {

    public StartAppAd(Context context) {
    }

    public void loadAd() {
    }

    public void onBackPressed() {
    }

    public static void showAd(Context context) {
    }

    public static void disableSplash() {
    }
}
