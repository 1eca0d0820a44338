/*
 * Lets the user pick a country and type the start of a phone number, checks its length against the
 * selected country, and looks up operator data for a short prefix before opening the map screen.
 * The submit listener validates the input, derives searchPrefix, pads short input to ten
 * characters with X and starts SearchTask. SearchTask shows a blocking progress dialog and runs
 * the prefix query on a background thread into lookupResults. Back on the UI thread it dismisses
 * the dialog and either opens the map activity with an ad or shows an error on the input field.
 * Static fields hold the input state that the listeners and the task share.
 */
package digital.caller.id.location.development.studio;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.startapp.android.publish.adsCommon.StartAppAd;
import com.startapp.android.publish.adsCommon.StartAppSDK;

import digital.caller.id.location.development.studio.Utils.CodeAdapterFactory;
import digital.caller.id.location.development.studio.Utils.OperatorInfo;

import java.util.List;

public class Development_Activity_Search_Call extends android.support.v7.app.AppCompatActivity
{
    /**
     * Static, so the anonymous listeners and SearchTask reach these through the class name; they
     * keep their last values while the process lives, even across new instances of this activity.
     */
    public static Spinner countrySpinner;
    public static String searchPrefix;
    public static String phoneNumber;
    public static EditText phoneInput;
    ProgressDialog progressDialog;
    /**
     * Filled by SearchTask on the background thread and read in showResult; if a lookup throws,
     * the list from an earlier search stays in place.
     */
    List<OperatorInfo> lookupResults;
    Context appContext;
    SharedPreferences.Editor prefsEditor;
    Button submitButton;
    int firstDigit;
    SharedPreferences prefs;
    private StartAppAd startAppAd = new StartAppAd(this);
    Boolean shareFlag = false;
    int defaultDigits = 2;
    /**
     * Entries passed to the spinner adapter; the submit checks and showResult branch on the
     * spinner's selected item id, not on these strings.
     */
    String[] countries = {
            "INDIA",
            "USA",
            "CANADA",
            "PAKISTAN"
    };

    /**
     * Loads a default AdMob request into the banner from the layout, so it must run after
     * setContentView.
     */
    private void loadBannerAd()
    {
        AdView google_ad_banner = (AdView) findViewById(R.id.google_ad_banner);
        AdRequest adRequest = new AdRequest.Builder().build();
        google_ad_banner.loadAd(adRequest);
    }

    /**
     * Shows the message as the input field's error, coloured red by a span over the whole text;
     * any exception, such as one from a null field, is swallowed so callers never fail here.
     */
    protected void showError(String error) {
        try {
            ForegroundColorSpan fgcspan = new ForegroundColorSpan(Color.RED);
            SpannableStringBuilder ssbuilder = new SpannableStringBuilder(error);
            ssbuilder.setSpan(fgcspan, 0, error.length(), 0);
            phoneInput.setError(ssbuilder);
        } catch (Exception ex) {
        }
    }

    @Override
    public void onBackPressed() {
        // The StartApp ad is loaded and its back handling run after the activity has already
        // started finishing.
        super.onBackPressed();
        startAppAd.loadAd();
        startAppAd.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.developemnt_call_search);
        // StartApp is set up with the application id resource before any StartAppAd call, and its
        // splash ad is turned off.
        StartAppSDK.init(this, getString(R.string.ApplicationID), false);
        StartAppAd.disableSplash();
        try
        {
            appContext = getApplicationContext();
            prefs = PreferenceManager.getDefaultSharedPreferences(this);
            prefsEditor = prefs.edit();

         // Failures finding views or styling the action bar are swallowed here; a view left null
         // makes a later call throw, and the outer catch then skips the rest of the setup without
         // notice.
         try
        {
            phoneInput = (EditText) findViewById(R.id.et1);
            submitButton = (Button) findViewById(R.id.submit);
            countrySpinner = (Spinner) findViewById(R.id.spincountry);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle("Search Your Number");
            getSupportActionBar().setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.backroundcolor)));
        }
        catch (Exception ex)
        {

        }

            loadBannerAd();

            countrySpinner.setAdapter(new CodeAdapterFactory().createAdapter(countries, getApplicationContext()));

            countrySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> adapter, View view, int position, long id) {

                    String subject = adapter.getItemAtPosition(position).toString();

                    // Only the hint changes with the selection; the error is cleared first so an
                    // old message does not linger after a country switch.
                    if ((subject == "USA") || (subject == "CANADA") || (subject == "PAKISTAN")) {
                        Development_Activity_Search_Call.phoneInput.setError(null);
                        Development_Activity_Search_Call.phoneInput.setHint("First 3 or 10 digits.");

                    } else {

                        Development_Activity_Search_Call.phoneInput.setError(null);
                        Development_Activity_Search_Call.phoneInput.setHint("First 4 or 10 digits.");
                    }
                }
                @Override
                public void onNothingSelected(AdapterView<?> parent) {
                }
            });


            submitButton.setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            try {
                                Development_Activity_Search_Call.phoneInput.setError(null);

                                // Trimmed so surrounding spaces do not count toward the digit
                                // minimum.
                                phoneNumber = Development_Activity_Search_Call.phoneInput.getText().toString().trim();
                                if ((phoneNumber == null) || (phoneNumber.length() <= 0)) {
                                    showError("Please enter any number.");
                                } else {
                                    // The minimum length depends on the selected id: an id of 1 or
                                    // more needs 3 digits and an id under 1 needs 4. For example
                                    // "12" fails for any selection, while "123" fails only when
                                    // the id is below 1.
                                    if ((countrySpinner.getSelectedItemId() >= 1) && (phoneNumber.length() > 0) && (phoneNumber.length() < 3)) {
                                        showError("Please enter atlest 3 numbers.");
                                    } else if ((countrySpinner.getSelectedItemId() < 1) && (phoneNumber.length() > 0) && (phoneNumber.length() < 4)) {
                                        showError("Please enter atlest 4 numbers.");
                                    } else {
                                        if ((countrySpinner.getSelectedItemId() >= 1) && (phoneNumber.length() >= 3)) {
                                            // For example, "0301234" gives the prefix "030" and
                                            // firstDigit 0. If the first character is not a digit,
                                            // parseInt throws and the outer catch shows not found.
                                            searchPrefix = phoneNumber.substring(0, 3);
                                            firstDigit = Integer.parseInt(phoneNumber.substring(0, 1));
                                        } else if ((countrySpinner.getSelectedItemId() < 1) && (phoneNumber.length() >= 4)) {
                                            // For example "9876543210" gives the prefix "9876"
                                            // when the selected id is below 1.
                                            searchPrefix = phoneNumber.substring(0, 4);
                                            firstDigit = Integer.parseInt(phoneNumber.substring(0, 1));
                                        }
                                        // Short input is padded to ten characters: "030" becomes
                                        // "030XXXXXXX" and "9876" becomes "9876XXXXXX", while
                                        // longer input is left as typed. searchPrefix was taken
                                        // before this, so the X characters never reach the query.
                                        if (phoneNumber.length() == 3) {
                                            phoneNumber = phoneNumber + "XXXXXXX";
                                        }
                                        if (phoneNumber.length() == 4) {
                                            phoneNumber = phoneNumber + "XXXXXX";
                                        }
                                        try {
                                            // Passing a String[] makes it the varargs array itself
                                            // rather than wrapping it, so the cast to String[] in
                                            // doInBackground holds.
                                            new SearchTask().execute(new String[0]);
                                        } catch (Exception ex) {
                                            Toast.makeText(getApplicationContext(), "exeption at g", Toast.LENGTH_SHORT).show();
                                        }
                                    }
                                }
                            }
                            catch (Exception ex)
                            {
                                // Reached for any exception thrown during validation or prefix
                                // parsing, such as a non-digit first character.
                                showError("Phone number not found.");
                            }
                        }
                    }
            );
        }
        catch (Exception ex)
        {

        }
    }

    /**
     * Raw AsyncTask: onPreExecute and onPostExecute run on the UI thread and doInBackground on a
     * worker thread, so lookupNumber must not touch views.
     */
    private class SearchTask extends AsyncTask {

        /**
         * Queries operator rows for the current searchPrefix and stores them in lookupResults;
         * errors are dropped and the prefix is returned either way.
         */
        protected String lookupNumber(String... args) {
            try {
                lookupResults = new OperatorLookup(Development_Activity_Search_Call.this).findByPrefix(searchPrefix);
            } catch (Exception ex) {
            }
            return searchPrefix;
        }

        protected void showResult(String resultMessage) {
            try {
                // The dialog is dismissed before any branch, so it does not stay up once the
                // result is handled.
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }

                // For selected id 3 the lookup list is ignored and only the first two typed digits
                // decide: "30" to "35" open the map, so "3012345678" succeeds and "4012345678"
                // shows not found. searchPrefix is overwritten with those two digits.
                if (countrySpinner.getSelectedItemId() == 3) {
                    searchPrefix = phoneNumber.substring(0, 2);
                    if (searchPrefix.equals("31") || searchPrefix.equals("32") || searchPrefix.equals("33") || searchPrefix.equals("34") || searchPrefix.equals("35") || searchPrefix.equals("30")) {
                        try {
                            // The map activity is started with no extras, then a StartApp
                            // interstitial is shown over the transition.
                            Intent intent = new Intent(getApplicationContext(), Development_Activity_Showon_Map.class);
                            startActivity(intent);
                            StartAppAd.showAd(Development_Activity_Search_Call.this);
                        } catch (Exception ex) {
                            Toast.makeText(getApplicationContext(), "exeption at g", Toast.LENGTH_SHORT).show();
                        }

                    }
                    else showError("Phone number not found.");

                } else {
                    // Any other id opens the map only when the lookup returned at least one row.
                    if (lookupResults.size() > 0) {
                        try {
                            Intent intent = new Intent(getApplicationContext(), Development_Activity_Showon_Map.class);
                            startActivity(intent);
                            StartAppAd.showAd(Development_Activity_Search_Call.this);
                        } catch (Exception ex) {
                            Toast.makeText(getApplicationContext(), "exeption at g", Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        showError("Phone number not found.");
                    }
                }

            } catch (Exception ex) {
            }
        }

        @Override
        protected Object doInBackground(Object[] params) {
            return lookupNumber((String[]) params);
        }

        @Override
        protected void onPostExecute(Object result) {
            showResult((String) result);
        }

        @Override
        protected void onPreExecute() {
            // Not cancelable, so the user cannot dismiss it before onPostExecute runs.
            progressDialog = new ProgressDialog(Development_Activity_Search_Call.this);
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.setCancelable(false);
            progressDialog.setMessage("Please wait...");
            progressDialog.show();
        }
    }

    //share button
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.share, menu);
        return true;
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Starts from shareFlag, which is false and is not changed in this class, so the share
        // item returns false; other items defer to the superclass.
        boolean retVal = shareFlag;
        switch (item.getItemId()) {
            case R.id.menu_like:
                final String appPackageName = getApplicationContext().getPackageName();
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
                    startActivity(Intent.createChooser(sendIntent,
                            "Application Share"));
                }
                break;
            default:
                retVal = super.onOptionsItemSelected(item);
                break;
        }
        return retVal;
    }
    //share button end
}
