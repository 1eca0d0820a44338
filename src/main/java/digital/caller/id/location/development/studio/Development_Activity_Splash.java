package digital.caller.id.location.development.studio;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.Window;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.io.File;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Splash screen. On first run it imports the operator database, shows an interstitial if one
 * loads, and then opens Development_Activity_Main.
 */
public class Development_Activity_Splash extends Activity {

OperatorLookup database;
SharedPreferences prefs,defaultPrefs;
private boolean isOldData;
ProgressDialog progressDialog;

static int position;
public static double androidVersion;
private InterstitialAd interstitialAd;
boolean adShown=false;
Timer timer;


    private  void loadInterstitialAd() {
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getString(R.string.interstitial));
        // adShown set to true means "still waiting to move on". It is cleared when the ad is shown
        // or the main activity opens, so the timer and onAdClosed act at most once each.
        adShown = true;


        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                if (interstitialAd.isLoaded() && adShown) {
                    adShown = false;
                    interstitialAd.show();
                }

            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
            }

            @Override
            public void onAdClosed() {
                // This is how the main activity opens after the ad is shown, because the timer
                // skips once adShown is false.
                openMainActivity();
            }
        });
        interstitialAd.loadAd(new AdRequest.Builder().build());
    }


    /**
     * Runs on the UI thread, so the adShown check and clear cannot interleave with onAdLoaded.
     */
    protected void openMainActivity() {
        adShown = false;
        startActivity(new Intent(this, Development_Activity_Main.class));
        finish();

    }

    public static String packageName;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        try
        {
            String android_version = android.os.Build.VERSION.RELEASE;
            android_version = android_version.replace("v","");
            android_version = android_version.replace("V","");
            // Keeps at most the first three characters, so "8.1.0" becomes 8.1 and "9" becomes 9.
            androidVersion = Double.parseDouble(android_version.substring(0,Math.min(3,android_version.length())));

        }
        catch(Exception e)
        {

        }


        setContentView(R.layout.developemnt_splash);

        loadInterstitialAd();

        try
        {
            try
            {
                // Instantiate SharedPreferences
                defaultPrefs = PreferenceManager.getDefaultSharedPreferences(this);

                // Load the preference (pos) from SharedPreference (The second parameter is the default value)
                position = defaultPrefs.getInt("pos", 0);

                // Instantiate Editor so that you can make changes
                Editor edit = defaultPrefs.edit();

                // Store the incremented value under the same key
                edit.putInt("pos", position+1);

                // Save the changes you made
                edit.commit();
            }
            catch (Exception e)
            {
            }


            // Create a SharedPreferences called "myPrefs"
            prefs = getBaseContext().getSharedPreferences("myPrefs", Context.MODE_PRIVATE);

            // Get boolean value "isOlddata2" with a default value of false
            isOldData = prefs.getBoolean("isOlddata2", false);

            //get package name of application//
            PackageInfo pInfo = null;
            try
            {
                pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            }
            catch (PackageManager.NameNotFoundException e)
            {

                e.printStackTrace();

            }


            //data already imported: open the main activity after a delay
           if(isOldData){

                timer = new Timer();
                // goToNextActivity to main activity
                timer.schedule(new TimerTask()
                {

                    @Override
                    public void run() {
                        // Five seconds later, on the UI thread like onAdLoaded, opens the main
                        // activity only if the ad has not already been shown. If the ad shows
                        // later and is closed, onAdClosed opens the main activity.
                        runOnUiThread(new Runnable() {
                            public void run() {
                                if (adShown)
                                    openMainActivity();
                            }
                        });
                    }
                }, 5000);

            }else
            {


                try
                {
                    // pInfo is null if the lookup failed, which makes this throw and skips the
                    // import.
                    packageName = pInfo.packageName;
                    database = new OperatorLookup(this);


                     new ImportDataTask().execute(new String[0]);



                }
                catch (Exception e)
                {

                }



            }
        }

        catch (Exception e)
        {

        }

    }



    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (timer != null)
            timer.cancel();
    }

    private class ImportDataTask extends AsyncTask
    {



        protected String importData(String... args)
        {
            try
            {
                File file = getApplicationContext().getDatabasePath("truecalldatabase");

                //an existing database is replaced unless it was already imported
                if (file.exists())
                {

                    // Create a new Editor object
                    Editor edit = prefs.edit();

                    // Set the shared preference you want it to save as
                    edit.putBoolean("isOlddata2", true);
                    // Save the changes you made
                    edit.commit();

                    // On a first run, an existing database file is deleted and reimported. The
                    // flag is written before the import and cleared again if the import fails, so
                    // the next launch retries it.
                    if(isOldData==false)
                    {
                        file.delete();
                        //import our database from raw column to data base ( truecalldatabase)
                        DatabaseImporter mDbHelper = new DatabaseImporter(getApplicationContext());
                        mDbHelper.importDatabase();

                    }



                } else {

                    // Create a new Editor object
                    Editor edit = prefs.edit();

                    // Set the shared preference you want it to save as
                    edit.putBoolean("isOlddata2", true);
                    // Save the changes you made

                    edit.commit();

                    //import our database from raw column to data base ( truecalldatabase)
                    DatabaseImporter mDbHelper = new DatabaseImporter(getApplicationContext());
                    mDbHelper.importDatabase();


                }

            } catch (Exception ex) {
                prefs.edit().putBoolean("isOlddata2", false).commit();
            }
            return null;
        }

        /**
         * Waits five seconds after the import, with the same adShown check as the already-imported
         * path.
         */
        protected void scheduleMainOpen(String result) {

            if(progressDialog.isShowing()){

                progressDialog.dismiss();
            }

            try
            {
                timer = new Timer();
                // goToNextActivity to main activity
                timer.schedule(new TimerTask()
                {

                    @Override
                    public void run() {
                        runOnUiThread(new Runnable() {
                            public void run() {
                                if (adShown)
                                    openMainActivity();
                            }
                        });
                    }
                }, 5000);

            } catch (Exception e) {
            }


        }

        @Override
        protected Object doInBackground(Object[] arg)
        {

            return importData((String[])arg);
        }

        @Override
        protected void onPostExecute(Object arg)
        {

            scheduleMainOpen((String) arg);
        }

        @Override
        protected void onPreExecute()
        {

            // Show a progress dialog
            progressDialog = new ProgressDialog(Development_Activity_Splash.this);
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.setMessage("Please wait...");
            progressDialog.setCancelable(false);
            progressDialog.show();
        }
    }
}
