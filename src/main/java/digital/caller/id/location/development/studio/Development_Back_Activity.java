/*
 * Shows two horizontal rows of other apps under a banner ad, each row filled from its own remote
 * JSON feed, and each app opens its store page when tapped. onCreate sets up the ad, the action
 * bar, the two more buttons, the context and the image loader, then starts two background tasks
 * when a network is up. Each task posts this app's package name to its feed and builds a list of
 * AppInfo entries that leaves out this app. It then copies that list into a second list in random
 * order and sends a message to the handler. The handler runs on the main thread and passes the
 * shuffled list to the matching show method, which inflates a row and binds an AppListAdapter to
 * it.
 */
package digital.caller.id.location.development.studio;

import android.annotation.SuppressLint;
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
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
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

import digital.caller.id.location.development.studio.Utils.HorizontalListView;
import digital.caller.id.location.development.studio.Utils.model.AppInfo;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Random;

import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("NewApi")
public class Development_Back_Activity extends android.support.v7.app.AppCompatActivity {

	 /**
	  * Raw bodies of the latest feed replies; each stays null until its request returns.
	  */
	 String newUpdatedResponse,popularResponse;	 
	 Button newUpdatedMoreButton,trendingMoreButton;
	 private Context context;
	 /**
	  * Shared by every AppListAdapter row binding, and getView reassigns it on each call, so it
	  * only holds the holder of the row bound last.
	  */
	 ViewHolder holder;
	 DisplayImageOptions displayOptions;
     /**
      * Process-wide singleton; onCreate must init it before any adapter row calls displayImage.
      */
     protected ImageLoader imageLoader = ImageLoader.getInstance();
	
     String newUpdatedUrl = "http://www.applist.example/feed/newupdated.php";
     String popularUrl = "http://www.applist.example/feed/toppopular.php";
     /**
      * Feed entries in reply order, each paired with a list of the same entries in random order;
      * the background tasks fill both and the handler reads only the shuffled ones.
      */
     ArrayList<AppInfo> newUpdatedApps =  new ArrayList<AppInfo>();
     ArrayList<AppInfo> newUpdatedShuffled = new ArrayList<AppInfo>();
     ArrayList<AppInfo> trendingApps =  new ArrayList<AppInfo>();
     ArrayList<AppInfo> trendingShuffled = new ArrayList<AppInfo>();
     
     /**
      * Indexes already taken while shuffling, used to reject repeat draws.
      */
     ArrayList<Integer> newUpdatedIndexes,trendingIndexes; 
     String ownPackageName,appPackageName;
     
/**
 * Created while the activity is constructed, so it runs on the main thread. A what of 0 shows the
 * new-updated row and 1 shows the trending row. Any other value, such as the 99 sent on failure,
 * does nothing, and an empty shuffled list shows nothing.
 */
private Handler handler = new Handler() {
	    @Override
		public void handleMessage(Message msg) {
	        switch (msg.what) {
		        case 0:	        	
		        	if (newUpdatedShuffled.size()>0) {
		        		showNewUpdatedApps(newUpdatedShuffled);
		        	}
		        	break;
		        case 1:
		        	if (trendingShuffled.size()>0){
		        		showTrendingApps(trendingShuffled);
		        	}
		        	break;
		        default:
		            break;
		    }
	    }
	};
	
	
	/**
	 * Makes the new-updated container visible, inflates a fresh row layout into it and binds the
	 * list. Each call adds another row, so it should run once per message.
	 */
	private void showNewUpdatedApps(ArrayList<AppInfo> apps){
   	 if (apps.size() > 0) {
  		RelativeLayout newUpdatedlayout=(RelativeLayout) findViewById(R.id.new_updated_link);
  		newUpdatedlayout.setVisibility(RelativeLayout.VISIBLE);    		  		
  		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
  		View newUpdatedView = inflater.inflate(R.layout.developemnt_link_layout, null);
  		newUpdatedlayout.addView(newUpdatedView); 
  		
  		HorizontalListView newUpdatedListView = (HorizontalListView)newUpdatedView.findViewById(R.id.studio_horizontallistView);
  		newUpdatedListView.setAdapter(new AppListAdapter(context, R.layout.developemnt_link_listitem,apps));
  		
  		newUpdatedListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
				public void onItemClick(AdapterView<?> parent,
                        View view, int position, long id) {
 
          // Opens the store app through the market scheme; when no activity handles that, the
          // catch opens the same package's web store page instead. Position indexes the list
          // passed in, which is the same list the adapter shows.
          try {
  						startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id="+apps.get(position).getPkgName())));
  					} catch (ActivityNotFoundException anfe) {
  						startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id="+apps.get(position).getPkgName())));
  					}
                } 
             });   
   	 }
	}

	/**
	 * Same steps as showNewUpdatedApps, but for the trending container.
	 */
	private void showTrendingApps(ArrayList<AppInfo> apps) {
   	 if (apps.size() > 0) {
  		RelativeLayout tredinglayout=(RelativeLayout) findViewById(R.id.treding_link);
  		tredinglayout.setVisibility(RelativeLayout.VISIBLE);    		  		
  		LayoutInflater tredingInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
  		View tredingView = tredingInflater.inflate(R.layout.developemnt_link_layout, null);
  		tredinglayout.addView(tredingView); 
  		
  		HorizontalListView trendingListView =(HorizontalListView)tredingView.findViewById(R.id.studio_horizontallistView);
  		trendingListView.setAdapter(new AppListAdapter(context, R.layout.developemnt_link_listitem,apps));
  		
  		trendingListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
				public void onItemClick(AdapterView<?> parent,
                        View view, int position, long id) {
                  try {
        	          startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id="+apps.get(position).getPkgName())));
        	      } catch (ActivityNotFoundException anfe) {
        	          startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id="+apps.get(position).getPkgName())));
        	      }
                } 
             });   
   	 }
	}
	
	
	
	/**
	 * Loads one banner into the layout's ad view with a default request.
	 */
	private void loadBannerAd() {
		final AdView ad = (AdView) findViewById(R.id.banner_ad);
		AdRequest request = new AdRequest.Builder().build();
		ad.loadAd(request);
	}
	
	 /**
	  * Runs on a worker thread. Posts this app's package name as the form field packagename and
	  * reads the reply as text. It expects an object whose data array holds objects with AppName,
	  * PkgName and AppIcon strings.
	  */
	 private void fetchNewUpdatedApps() {
		
			DefaultHttpClient httpclient = new DefaultHttpClient();
		 
			HttpPost httppost = new HttpPost(newUpdatedUrl);
	    	  try {
	    	     
	    		  ArrayList nameValuePairs = new ArrayList<>(3);
	        nameValuePairs.add(new BasicNameValuePair("packagename", this.context.getPackageName()));
	        
	        httppost.setEntity(new org.apache.http.client.entity.UrlEncodedFormEntity(nameValuePairs));
	        
	       
	        try {
				 // A failing request is swallowed here, so newUpdatedResponse keeps its earlier
				 // value and parsing goes on with it.
				 newUpdatedResponse = org.apache.http.util.EntityUtils.toString(httpclient.execute(httppost).getEntity());

			} catch (Exception e) {
			}
	        
	        Log.i("Response : ", newUpdatedResponse);
	       
	        JSONObject jsonObj = new JSONObject(newUpdatedResponse);
	        JSONArray jsonArray = jsonObj.getJSONArray("data");
	        
	        for (int i = 0; i < jsonArray.length(); i++)
	        {
	        	JSONObject appJson = jsonArray.getJSONObject(i);
	               String AppName = appJson.getString("AppName");
	               String PkgName = appJson.getString("PkgName");
	               String AppIcon = appJson.getString("AppIcon");
	               ownPackageName =  getApplicationContext().getPackageName().trim();
	               // Entries naming this app's own package are skipped, so a data array of four
	               // entries with one of them this app adds three. A missing key or bad element
	               // throws JSONException, and the outer catch ends the loop quietly, keeping the
	               // entries added before it.
	               if(!PkgName.equals(ownPackageName))
	            {
	               	  AppInfo newUpdatedApp = new AppInfo();
	               	  newUpdatedApp.setAppName(AppName);
	               	  newUpdatedApp.setPkgName(PkgName);
	               	  newUpdatedApp.setAppIcon(AppIcon);
	               	  newUpdatedApps.add(newUpdatedApp);
                      // Hands the growing list to AppInfo after each added entry.
                      AppInfo.setAppList(newUpdatedApps);      
	        	}
	        }
	       
	      
	    
	      } catch (JSONException | IOException e) {
	    	
	      } 
	  }
	 
	 /**
	  * Same request and parsing as fetchNewUpdatedApps, against the popular feed, filling
	  * trendingApps.
	  */
	 private void fetchTrendingApps() {
     
		DefaultHttpClient httpclient = new DefaultHttpClient();
		HttpPost httppost = new HttpPost(popularUrl);
    	  try {
    		  
    		  ArrayList nameValuePairs = new ArrayList<>(3);
        nameValuePairs.add(new BasicNameValuePair("packagename", this.context.getPackageName()));
        
        httppost.setEntity(new org.apache.http.client.entity.UrlEncodedFormEntity(nameValuePairs));
         
        try {
			   popularResponse = org.apache.http.util.EntityUtils.toString(httpclient.execute(httppost).getEntity());

		} catch (Exception e) {
		}
         
         Log.i("Response : ", popularResponse);
     
         JSONObject jsonObj = new JSONObject(popularResponse);
         JSONArray jsonArray = jsonObj.getJSONArray("data");
         
         for (int i = 0; i < jsonArray.length(); i++)
         {
        	 JSONObject appJson = jsonArray.getJSONObject(i);
               String AppName = appJson.getString("AppName");
               String PkgName = appJson.getString("PkgName");
               String AppIcon = appJson.getString("AppIcon");
               
               appPackageName =  getApplicationContext().getPackageName().trim();
               if(!PkgName.equals(appPackageName))
            {
              	AppInfo trendingApp = new AppInfo();
              	trendingApp.setAppName(AppName);
              	trendingApp.setPkgName(PkgName);
              	trendingApp.setAppIcon(AppIcon);
              	trendingApps.add(trendingApp);
                AppInfo.setAppList(trendingApps);
               }
         }
         
		
        
        
      
      } catch (JSONException | IOException e) {
    	
      } 
	}
	 
	 /**
	  * True only when an active network exists and reports connected-or-connecting, available and
	  * connected. The null check comes first, so the later calls never run on a missing network.
	  */
	 public boolean isNetworkAvailable() {
		  ConnectivityManager connectivityManager 
	               = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		  NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
		  return activeNetworkInfo != null 
				  && activeNetworkInfo.isConnectedOrConnecting()
				  &&connectivityManager.getActiveNetworkInfo().isAvailable()
				  &&connectivityManager.getActiveNetworkInfo().isConnected();
		}
	 
	 @Override
	   public void onBackPressed() {
		 super.onBackPressed();
		 moveTaskToBack(true);
         android.os.Process.killProcess(android.os.Process.myPid());
         System.exit(0);
         finish();
	   }
 
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.developemnt_back_activity);
		loadBannerAd();
		getSupportActionBar().setDisplayHomeAsUpEnabled(false);
		getSupportActionBar().setTitle("Trending Apps");
		getSupportActionBar().setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.backroundcolor)));
		
		newUpdatedMoreButton=(Button)findViewById(R.id.new_updated_more_btn);
		// Both more buttons open the developer's store listing, whose id comes from the
		// more_acc_name string.
		newUpdatedMoreButton.setOnClickListener(new View.OnClickListener() {

    		 @Override
  		    public void onClick(View view) {
    			 Development_Back_Activity.this.startActivity(new Intent(Intent.ACTION_VIEW, 
						 	 Uri.parse("https://play.google.com/store/apps/developer?id="+getResources().getString(R.string.more_acc_name))));
             }

        });
		
		trendingMoreButton=(Button)findViewById(R.id.treding_more_btn);
		trendingMoreButton.setOnClickListener(new View.OnClickListener() {

   		 @Override
 		    public void onClick(View view) {
   			 Development_Back_Activity.this.startActivity(new Intent(Intent.ACTION_VIEW, 
						 	 Uri.parse("https://play.google.com/store/apps/developer?id="+getResources().getString(R.string.more_acc_name))));
            }

       });
		
		 // Set before the loaders start because the fetch and show methods read context.
		 this.context = this;
		 
	  	 // The image loader is initialised and displayOptions built here, before any row can be
	  	 // bound by an adapter.
	  	 this.imageLoader.init(ImageLoaderConfiguration.createDefault(this));    
	  	 
	  	 // The icon128 drawable stands in while an icon loads, when its URL is empty and when
	  	 // loading fails. Icons are cached in memory and on disk and decoded as RGB_565.
	  	 this.displayOptions = new DisplayImageOptions.Builder()
			.showImageOnLoading(R.drawable.icon128)
			.showImageForEmptyUri(R.drawable.icon128)
			.showImageOnFail(R.drawable.icon128)
			.cacheInMemory(true)
			.cacheOnDisc(true)
			.considerExifParams(true)
			.bitmapConfig(Bitmap.Config.RGB_565)
			.build();
		
		 // Without a network no feed is requested and both rows stay as the layout defines them.
		 if(isNetworkAvailable()){
			 // The two tasks run independently, so either row may appear first.
			 new NewUpdatedLoader().execute();			  
			 new TrendingLoader().execute();	            
	 	 }
	}
	
	/**
	 * Background task for the new-updated feed. doInBackground delegates to
	 * loadNewUpdatedInBackground, and the result reaches the UI only through the handler message.
	 */
	private class NewUpdatedLoader extends AsyncTask<Void, Integer, Void> {   
		protected Void loadNewUpdatedInBackground(Void... args) {
			try{		
		 		fetchNewUpdatedApps();
		 		if (newUpdatedApps.size()>0){			
					Random random= new Random();							
					newUpdatedShuffled= new ArrayList<AppInfo>(newUpdatedApps.size());
					newUpdatedIndexes = new ArrayList<Integer>(newUpdatedApps.size());
					
					// Builds a random order by drawing indexes until every one has been taken
					// once: a repeat draw leaves i unchanged, so the loop draws again. With three
					// apps and draws 2, 2, 0, 1, the shuffled list holds apps 2, 0 and 1 in that
					// order.
					for (int i=0;i<newUpdatedApps.size();) {
						int index = random.nextInt(newUpdatedApps.size());
						if (newUpdatedIndexes.contains(index)) {
							if(!newUpdatedIndexes.contains(index)){
								continue;

							}
						} else {
							newUpdatedIndexes.add(index);							
							AppInfo shuffled = newUpdatedApps.get(index);
							newUpdatedShuffled.add(shuffled);
							i++;
						}
					}
				}					
				// Sent even when the feed gave no entries; the shuffled list is then still empty
				// and the handler shows nothing.
				handler.sendMessage(handler.obtainMessage(0));				  
			} catch (Exception e) {
				// Any exception sends what 99, which the handler ignores.
				handler.sendMessage(handler.obtainMessage(99));
			} 
			return null;
		}   
		protected void postExecuteResult(Void result) {
		    super.onPostExecute(result);
		}
		
		@Override
		protected Void doInBackground(Void... params) {
		    return loadNewUpdatedInBackground(params);
		}
		
		@Override
		protected void onPostExecute(Void result) {
		    postExecuteResult(result);
		}
		
		@Override
		protected void onPreExecute() {
		    super.onPreExecute();
		}
	}
	
	/**
	 * Same flow as NewUpdatedLoader for the trending feed, posting what 1 on success.
	 */
	private class TrendingLoader extends AsyncTask<Void,Integer,Void> {   
		protected Void loadTrendingInBackground(Void... args) {
			try{		
		 		fetchTrendingApps();
		 		if (trendingApps.size()>0){			
					Random random= new Random();							
					trendingShuffled= new ArrayList<AppInfo>(trendingApps.size());
					trendingIndexes = new ArrayList<Integer>(trendingApps.size());
					
					for (int i=0;i<trendingApps.size();) {
						int index = random.nextInt(trendingApps.size());
						if (trendingIndexes.contains(index)) {
							if(!trendingIndexes.contains(index)){
								continue;

							}
						} else {
							trendingIndexes.add(index);							
							AppInfo shuffled = trendingApps.get(index);
							trendingShuffled.add(shuffled);
							i++;
						}
					}
				}
				
				handler.sendMessage(handler.obtainMessage(1));				  
			} catch (Exception e) {
				handler.sendMessage(handler.obtainMessage(99));
			} 
			return null;
		}
		   
		protected void postExecuteResult(Void result) {
		    super.onPostExecute(result);
		}
		
		@Override
		protected Void doInBackground(Void... params) {
		    return loadTrendingInBackground(params);
		}
		
		@Override
		protected void onPostExecute(Void result) {
		    postExecuteResult(result);
		}
		
		@Override
		protected void onPreExecute() {
		    super.onPreExecute();
		}
	}
	
		/**
		 * Binds each AppInfo to a row with an icon and a name. context must be an Activity,
		 * because getView casts it to get the inflater.
		 */
		private class AppListAdapter extends ArrayAdapter<AppInfo>
		{
			int layoutResId;
			Context context;
			ArrayList<AppInfo> items = new ArrayList<AppInfo>();

			public AppListAdapter(Context context, int layoutResourceId,ArrayList<AppInfo> list) {
					super(context, layoutResourceId, list);
					this.layoutResId = layoutResourceId;
					this.context = context;
					this.items = list;
			}
			
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				View row = convertView;
				// A recycled row reuses the holder stored in its tag, so the view lookups run only
				// once per new row.
				if(row == null) {
					LayoutInflater inflater = ((Activity)context).getLayoutInflater();
					row = inflater.inflate(layoutResId, parent, false);
					holder = new ViewHolder();
					holder.icon = (ImageView)row.findViewById(R.id.studio_appicon);
					holder.name = (TextView)row.findViewById(R.id.studio_appname);
					row.setTag(holder);
				} else {
					holder = (ViewHolder)row.getTag();
				}
				AppInfo appItem = items.get(position);
				 
				// Loads the icon URL asynchronously with the placeholder options set up in
				// onCreate.
				imageLoader.displayImage(appItem.getAppIcon(), holder.icon, displayOptions);
				holder.name.setText(appItem.getAppName());
				return row;
			}				
		}

		/**
		 * Caches the icon and name views of one row.
		 */
		static class ViewHolder {
				ImageView icon;
				TextView name;				    
			}
		
	  @Override
	    public boolean onCreateOptionsMenu(Menu menu) {
	        // Inflate the menu; this adds items to the action bar if it is present.
	        getMenuInflater().inflate(R.menu.main, menu);
	        return true;
	    }

	    @Override
	    public boolean onOptionsItemSelected(MenuItem item) {
	        // Handle action bar item clicks here.
	        switch (item.getItemId()) {
	        // The close item opens Development_Activity_Main, finishes this screen and returns
	        // false.
	        case R.id.menu_close:
	        	Intent upIntent = new Intent(this, Development_Activity_Main.class);
	        	this.startActivity(upIntent);
	        	finish();
	            return false;
	        default:
	            return super.onOptionsItemSelected(item);
	        }
	    }
}
