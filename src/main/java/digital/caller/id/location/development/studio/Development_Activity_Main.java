/*
 * Builds the app's start screen with banner and interstitial ads, start and rate buttons and, when
 * a network is up, a horizontal strip of other apps fetched from a remote endpoint. onCreate
 * starts LoadAppsTask, whose fetchApps posts this app's package name and parses the JSON "data"
 * array into AppInfo items, leaving out this app. The task shuffles those items into randomList
 * and sends message 0 to messageHandler. On the main thread the handler calls showAppLinks, which
 * inflates the strip backed by AppAdapter. Tapping a strip item or the rate button opens a store
 * page through a market URI, falling back to the web URL.
 */
package digital.caller.id.location.development.studio;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.ScaleAnimation;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.startapp.android.publish.adsCommon.StartAppAd;
import com.startapp.android.publish.adsCommon.StartAppSDK;

import digital.caller.id.location.development.studio.Utils.model.AppInfo;
import digital.caller.id.location.development.studio.Utils.HorizontalListView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Random;

import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Development_Activity_Main extends android.support.v7.app.AppCompatActivity {
    Button startButton;
    RelativeLayout linkLayout;
    Button rateButton;
    private Context appContext;
    /**
     * Endpoint that fetchApps posts to; the response must be a JSON object whose "data" array
     * holds objects with AppName, PkgName and AppIcon strings.
     */
    String homeUrl="http://apps.example/home/apphome.php";
    /**
     * Filled by fetchApps in server order; entries whose package equals this app's are not added.
     */
    ArrayList<AppInfo> appList = new ArrayList<AppInfo>();
    /**
     * Shuffled copy of appList built by LoadAppsTask; messageHandler shows it only when it is
     * non-empty.
     */
    ArrayList<AppInfo> randomList = new ArrayList<AppInfo>();
    /**
     * Indexes of appList already copied into randomList during the shuffle, so each index is taken
     * once.
     */
    ArrayList<Integer> selectedIndexes;
    /**
     * Keeps a row's icon and name views in the row's tag so recycled rows skip findViewById.
     */
    static class ViewHolder {
        ImageView icon;
        TextView name;
    }
    /**
     * Shared by all getView calls; each call reassigns it before use, so it only refers to the row
     * currently being bound.
     */
    ViewHolder viewHolder;

    String packageName;
    protected ImageLoader imageLoader = ImageLoader.getInstance();
    DisplayImageOptions imageOptions;

    /**
     * Raw body of the last POST in fetchApps; it stays unchanged when that request throws.
     */
    String response;

    //Handler
    private Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message message) {
            switch (message.what) {
                case 0:
                    if (randomList.size() > 0) {
                        showAppLinks(randomList);
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Makes front_page_link visible and adds a newly inflated strip to it. Relies on appContext,
     * which onCreate sets before the task starts. The click listener looks up appItems by position
     * i, which matches the rows because the adapter is built on the same list.
     */
    private  void showAppLinks(final ArrayList<AppInfo> appItems){
        if(0 < appItems.size()){
            RelativeLayout frontPageLink = (RelativeLayout) findViewById(R.id.front_page_link);
            frontPageLink.setVisibility(View.VISIBLE);
            LayoutInflater layoutInflater = (LayoutInflater) appContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View view = layoutInflater.inflate(R.layout.developemnt_link_layout, null);
            frontPageLink.addView(view);

            HorizontalListView horizontalListView = (HorizontalListView)view.findViewById(R.id.studio_horizontallistView);

            horizontalListView.setAdapter(new AppAdapter(appContext,R.layout.developemnt_link_listitem,appItems));
            horizontalListView.setOnItemClickListener(
                    new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                            // Tries the store app's market: URI first; if no activity handles it,
                            // the ActivityNotFoundException branch opens the web URL for the same
                            // package.
                            try {
                                startActivity(new Intent("android.intent.action.VIEW", Uri
                                        .parse("market://details?id="
                                                + appItems.get(i).getPkgName())));
                            } catch (ActivityNotFoundException e) {
                                startActivity(new Intent(
                                        "android.intent.action.VIEW",
                                        Uri.parse("http://play.google.com/store/apps/details?id="
                                                + appItems.get(i).getPkgName())));
                            }
                        }
                    }
            );
        }
    }
    /**
     * Binds each AppInfo to a developemnt_link_listitem row: the icon is loaded by imageLoader
     * with imageOptions and the name is set as text.
     */
    private class AppAdapter extends ArrayAdapter<AppInfo> {
        ArrayList<AppInfo> items = new ArrayList<AppInfo>();
        int layoutResId;
        Context context;
        public AppAdapter(Context context, int layoutResourceId,
                          ArrayList<AppInfo> appList) {
            super(context, layoutResourceId, appList);
            this.layoutResId = layoutResourceId;
            this.context = context;
            this.items = appList;
        }
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View row = convertView;
            if (row == null) {
                // inflate your view
                LayoutInflater inflater = ((Activity) context)
                        .getLayoutInflater();
                row = inflater.inflate(layoutResId, parent, false);
                viewHolder = new ViewHolder();
                viewHolder.icon = (ImageView) row
                        .findViewById(R.id.studio_appicon);
                viewHolder.name = (TextView) row
                        .findViewById(R.id.studio_appname);
                row.setTag(viewHolder);
            } else {
                // get already inflated view
                viewHolder = (ViewHolder) row.getTag();
            }
            // Endless pulsing of the app icon around its centre
            ScaleAnimation anim = new ScaleAnimation(1, 0.90f, 1,
                    0.90f, Animation.RELATIVE_TO_SELF, 0.5f,
                    Animation.RELATIVE_TO_SELF, 0.5f);
            // Scales between 100% and 90% about the icon's centre; with a 600 ms duration and
            // REVERSE repeat, one shrink-and-grow cycle lasts 1200 ms and repeats without end.
            viewHolder.icon.startAnimation(anim);
            anim.setDuration(600);
            anim.setInterpolator(new LinearInterpolator());
            anim.setRepeatCount(Animation.INFINITE);
            anim.setRepeatMode(Animation.REVERSE);
            AppInfo item = items.get(position);

            // Loads asynchronously; per imageOptions, icon128 shows while loading and when the URL
            // is empty or the load fails.
            imageLoader.displayImage(item.getAppIcon(), viewHolder.icon, imageOptions);
            viewHolder.name.setText(item.getAppName());

            return row;
        }
    }

    /**
     * Moves the blocking HTTP call in fetchApps off the main thread; results go back through
     * messageHandler rather than onPostExecute.
     */
    private  class LoadAppsTask extends AsyncTask <Void, Void, Void>{
        // Before running code in separate thread
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... params) {
            try{
                fetchApps();

                if (appList.size() > 0) {
                    // Copy the apps into randomList in random order
                    Random random = new Random();
                    // Draws random indexes and skips any already chosen until every index has been
                    // picked once. Example with 3 apps: draws 2, 2, 0, 1 give randomList = [app2,
                    // app0, app1], with the repeated 2 skipped. Late draws mostly hit used
                    // indexes, so the loop may spin several times before finishing.
                    randomList = new ArrayList<AppInfo>(appList.size());
                    selectedIndexes = new ArrayList<Integer>(appList.size());
                    AppInfo item;
                    int index;
                    int i=0;
                    while(i<appList.size()){
                        index = random.nextInt(appList.size());
                        if (selectedIndexes.contains(index)) {
                            if (selectedIndexes.contains(index))
                                continue;
                        }
                        selectedIndexes.add(index);
                        item = appList.get(index);
                        randomList.add(item);
                        i++;
                    }
                }

                // Sent even when appList is empty; randomList is then still empty and the handler
                // does nothing.
                messageHandler.sendMessage(messageHandler.obtainMessage(0));
            }catch (Exception e){
                // Any exception from fetching or shuffling posts 99, which the handler ignores, so
                // no strip is added.
                messageHandler.sendMessage(messageHandler.obtainMessage(99));
            }

            return null;
        }

        protected  void onPostExecute(java.lang.Void v){
            super.onPostExecute(v);
        }
    }

    /**
     * Requests a default ad for the banner_ad view, so it must run after setContentView.
     */
    private void loadBannerAd() {
        AdView mAdView = (AdView) findViewById(R.id.banner_ad);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);
    }

    /**
     * Runs on the worker thread and posts a single form field, packagename, set to this app's
     * package.
     */
    private void fetchApps(){
        DefaultHttpClient httpclient;
             HttpPost httppost;

        // Making HTTP request
        httpclient = new DefaultHttpClient();
        httppost = new HttpPost(homeUrl);

        try {
            // Add your data
            ArrayList<BasicNameValuePair> pairs = new ArrayList<BasicNameValuePair>(3);
            pairs.add(new BasicNameValuePair("packagename", appContext.getPackageName()));
            httppost.setEntity(new org.apache.http.client.entity.UrlEncodedFormEntity(pairs));

            // Execute HTTP Post Request

            try {
                // A failure here is swallowed, so response keeps its previous value and the
                // parsing below works on that.
                response = org.apache.http.util.EntityUtils.toString(httpclient.execute(httppost).getEntity());
            } catch (Exception localException) {
            }
            Log.i("Response : ", response);

            // creating new JSON Object
            final JSONObject jsonObject = new JSONObject(response);
            // creating new JSONArray
            final JSONArray jsonArray = jsonObject.getJSONArray("data");
            // looping through JSON array
            AppInfo item;

            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject json_data = jsonArray.getJSONObject(i);

                String jsonAppName = json_data.getString("AppName");
                String jsonPkg = json_data.getString("PkgName");
                String jsonIcon = json_data.getString("AppIcon");
                packageName = getApplicationContext().getPackageName().trim();

                // Leaves out the entry for this app itself so the strip lists only other apps;
                // only the local package name is trimmed before the exact comparison.
                if (!jsonPkg.equals(packageName)) {
                    item = new AppInfo();
                    item.setAppName(jsonAppName);
                    item.setPkgName(jsonPkg);
                    item.setAppIcon(jsonIcon);

                    appList.add(item);
                    // Passes the list to AppInfo.setAppList after every added item.
                    AppInfo.setAppList(appList);
                }
            }
        } catch (JSONException | IOException e) {
            // A failed request or parse leaves the app list as it is
        }
    }


    /**
     * Returns true only when an active network exists and reports connected-or-connecting,
     * available and connected; with no active network it returns false.
     */
    public boolean isNetworkAvailable() {

        ConnectivityManager connectivity = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo info = connectivity.getActiveNetworkInfo();

        if (info != null) {
            if (info.isConnectedOrConnecting()) {

                if (connectivity.getActiveNetworkInfo().isAvailable() && connectivity.getActiveNetworkInfo().isConnected()) {
                    return true;
                }
            }
        }

        return false;

    }


    @Override
    public void onBackPressed() {
        startActivity(new Intent(this,
                Development_Back_Activity.class));
        Development_Activity_Main.this.finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.developemnt_activity_main);
        // Initialises the ad SDK with the app ID from resources and turns off its splash ad before
        // the start button can show an interstitial.
        StartAppSDK.init(this, getString(R.string.ApplicationID), false);
        StartAppAd.disableSplash();
        loadBannerAd();
        this.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        this.getSupportActionBar().setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.backroundcolor)));
        startButton = (Button) findViewById(R.id.start_btn);
        rateButton = (Button) findViewById(R.id.rate_btn);
        linkLayout = (RelativeLayout) findViewById(R.id.link_layout);
        startButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Launches the next screen and then shows an interstitial ad over it.
                startActivity(new Intent(Development_Activity_Main.this,
                        Development_Activity_First.class));
                StartAppAd.showAd(Development_Activity_Main.this);
            }
        });
        rateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    startActivity(new Intent("android.intent.action.VIEW", Uri
                            .parse("market://details?id=" + getPackageName())));
                } catch (ActivityNotFoundException e) {
                    startActivity(new Intent(
                            "android.intent.action.VIEW",
                            Uri.parse("http://play.google.com/store/apps/details?id="
                                    + getPackageName())));
                }
            }
        });

        // Must be set before LoadAppsTask starts, because fetchApps and showAppLinks read it.
        appContext = this;

        // The loader is a singleton and must be initialised before AppAdapter calls displayImage.
        // Images are cached in memory and on disk, and RGB_565 uses 2 bytes per pixel instead of 4
        // for ARGB_8888.
        imageLoader.init(ImageLoaderConfiguration.createDefault(this));
        imageOptions = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.icon128)
                .showImageForEmptyUri(R.drawable.icon128)
                .showImageOnFail(R.drawable.icon128).cacheInMemory(true)
                .cacheOnDisc(true).considerExifParams(true)
                .bitmapConfig(Bitmap.Config.RGB_565).build();

        // Without a network the link area is hidden and no fetch is attempted.
        if (isNetworkAvailable()) {
            // Load it
            linkLayout.setVisibility(View.VISIBLE);
            new LoadAppsTask().execute();
        }else {
            linkLayout.setVisibility(View.GONE);
        }
    }
}
