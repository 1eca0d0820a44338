/*
 * Shows the details of one recent call and offers buttons to text or call its number. The call is
 * chosen by the static callLogs list and selectedPosition of Development_Activity_Recent_Call.
 * onCreate binds the views, styles the action bar and starts a native ad load, then copies the
 * chosen entry's map values into the views. The ad arrives later through the AdLoader listener,
 * which inflates an ad view, fills it in populateAdView and places it in the frame. Both buttons
 * read the number back from numberText, so they act on whatever the "no" value put there.
 */
package digital.caller.id.location.development.studio;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.VideoController;
import com.google.android.gms.ads.VideoOptions;
import com.google.android.gms.ads.formats.MediaView;
import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.NativeAppInstallAd;
import com.google.android.gms.ads.formats.NativeAppInstallAdView;

import java.io.File;

public class Development_Activity_Call extends android.support.v7.app.AppCompatActivity {

	/**
	 * Bound in onCreate to tv1 through tv6; numberText also serves as the source of the number for
	 * both buttons.
	 */
	TextView phoneText, numberText, operatorText, stateText, dateText, durationText;
	Button messageButton, callButton;
	ImageView operatorIcon, callTypeIcon;
	OperatorLookup dbHelper;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.developemnt_call_main);

		// Any exception not caught by an inner try ends onCreate silently, so the steps after it,
		// including the button listeners, are skipped.
		try {
			// initialize views
			phoneText = (TextView) findViewById(R.id.tv1);
			numberText = (TextView) findViewById(R.id.tv2);
			operatorText = (TextView) findViewById(R.id.tv3);
			stateText = (TextView) findViewById(R.id.tv4);
			dateText = (TextView) findViewById(R.id.tv5);
			durationText = (TextView) findViewById(R.id.tv6);
			messageButton = (Button) findViewById(R.id.msg);
			callButton = (Button) findViewById(R.id.call);
			operatorIcon = (ImageView) findViewById(R.id.icon);
			callTypeIcon = (ImageView) findViewById(R.id.calltype);

			try {
				// The action bar is styled only when the splash's static androidVersion is above
				// 3.1; if there is no support action bar, the call throws and the empty catch
				// skips the rest of the styling.
				if (Development_Activity_Splash.androidVersion > 3.1) {
					getSupportActionBar().setDisplayHomeAsUpEnabled(true);
					getSupportActionBar().setTitle("Your Recent Contact Details");
					getSupportActionBar().setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.backroundcolor)));
				}
			} catch (Exception e) {}
			// The ad load is asynchronous, so the call details below are filled in before any ad
			// is shown.
			loadNativeAd();
			try {
				// Each value must be an Integer drawable resource id, or the cast throws and every
				// field below stays blank; a call type without an icon shows none.
				Integer callTypeIconId = (Integer) Development_Activity_Recent_Call.callLogs.get(Development_Activity_Recent_Call.selectedPosition).get("calltype");
				// Unboxing to a primitive int means a null "icon" value throws too, with the same
				// result as a wrong type: every field stays blank.
				int operatorIconId = (Integer) Development_Activity_Recent_Call.callLogs.get(Development_Activity_Recent_Call.selectedPosition).get("icon");
				callTypeIcon.setImageDrawable(callTypeIconId == null ? null : getResources().getDrawable(callTypeIconId));
				operatorIcon.setImageDrawable(getResources().getDrawable(operatorIconId));
				// A missing key makes toString throw, so the fields already set keep their values
				// and the rest stay blank; for example, a null "duration" leaves phone and number
				// shown but duration, date, operator and state empty.
				phoneText.setText(Development_Activity_Recent_Call.callLogs.get(Development_Activity_Recent_Call.selectedPosition).get("phno").toString());
				numberText.setText(Development_Activity_Recent_Call.callLogs.get(Development_Activity_Recent_Call.selectedPosition).get("no").toString());
				durationText.setText(Development_Activity_Recent_Call.callLogs.get(Development_Activity_Recent_Call.selectedPosition).get("duration").toString());
				dateText.setText(Development_Activity_Recent_Call.callLogs.get(Development_Activity_Recent_Call.selectedPosition).get("date").toString());
				operatorText.setText(Development_Activity_Recent_Call.callLogs.get(Development_Activity_Recent_Call.selectedPosition).get("operator").toString());
				stateText.setText(Development_Activity_Recent_Call.callLogs.get(Development_Activity_Recent_Call.selectedPosition).get("state").toString());
			} catch (Exception e) {}
			// Resets the shared counter once it reaches exactly 4; any other value is left as it
			// is.
			if (Development_Activity_Recent_Call.clickCount == 4)
				Development_Activity_Recent_Call.clickCount = 0;
			
			messageButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					try {
						Intent intent = new Intent(Intent.ACTION_VIEW);
						intent.putExtra("sms_body", "");
						// The address is the trimmed text of numberText, and the body starts
						// empty.
						intent.putExtra("address", numberText.getText().toString().trim());
						intent.setType("vnd.android-dir/mms-sms");
						// If no app handles the SMS type, startActivity throws and the user only
						// sees a toast.
						startActivity(intent);
					} catch (Exception e) {
						Toast.makeText(Development_Activity_Call.this, "Exception Occured", Toast.LENGTH_SHORT).show();
					}
				}
			});

			callButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					try {
						// ACTION_CALL places the call directly and needs the CALL_PHONE
						// permission; without it startActivity throws, and the catch below shows a
						// toast.
						Intent intent = new Intent(Intent.ACTION_CALL);
						intent.setData(Uri.parse("tel:" + numberText.getText().toString().trim()));
						startActivity(intent);
					} catch (Exception ex) {
						Toast.makeText(Development_Activity_Call.this, "Sorry, Exception Occured", Toast.LENGTH_SHORT).show();
						Log.e("call exception", ex.getMessage());
					}
				}
			});
		} catch (Exception e) {}
	}

	@Override
	public void onResume() {
		super.onResume();
		// A new lookup helper is created on every resume.
		dbHelper = new OperatorLookup(this);
		// If the "truecalldatabase" file that the splash imports is absent, the splash screen is
		// opened again. This activity is not finished, so it stays on the back stack.
		File dbFile = getApplicationContext().getDatabasePath("truecalldatabase"); //check database
		if (!dbFile.exists()) {
			Intent startIntent = new Intent(Development_Activity_Call.this, Development_Activity_Splash.class);
			startActivity(startIntent);
		}
	}

	/**
	 * Registers each asset view on adView, fills them from the ad, and only then binds the ad with
	 * setNativeAd.
	 */
	private void populateAdView(NativeAppInstallAd nativeAppInstallAd, NativeAppInstallAdView adView) {
		VideoController vidController = nativeAppInstallAd.getVideoController();
		// The callback only delegates to super, so the end of a video has no effect here.
		vidController.setVideoLifecycleCallbacks(new VideoController.VideoLifecycleCallbacks() {
			@Override
			public void onVideoEnd() {
				super.onVideoEnd();
			}
		});
		// Register the view used for each individual asset.
		adView.setHeadlineView(adView.findViewById(R.id.appinstall_headline));
		adView.setBodyView(adView.findViewById(R.id.appinstall_body));
		adView.setCallToActionView(adView.findViewById(R.id.appinstall_call_to_action));
		adView.setIconView(adView.findViewById(R.id.appinstall_app_icon));
		adView.setStarRatingView(adView.findViewById(R.id.appinstall_stars));
		// Some assets are guaranteed to be in every NativeAppInstallAd.
		((TextView) adView.getHeadlineView()).setText(nativeAppInstallAd.getHeadline());
		((TextView) adView.getBodyView()).setText(nativeAppInstallAd.getBody());
		((Button) adView.getCallToActionView()).setText(nativeAppInstallAd.getCallToAction());
		((ImageView) adView.getIconView()).setImageDrawable(nativeAppInstallAd.getIcon().getDrawable());
		MediaView mediaView = (MediaView) adView.findViewById(R.id.appinstall_media);
		ImageView mainImageView = (ImageView) adView.findViewById(R.id.appinstall_image);
		// Apps can check the VideoController's hasVideoContent property to determine if the NativeAppInstallAd has a video asset.
		if (vidController.hasVideoContent()) {
			adView.setMediaView(mediaView);
			mainImageView.setVisibility(View.GONE);
		} else {
			adView.setImageView(mainImageView);
			mediaView.setVisibility(View.GONE);
			// A non-video ad is expected to carry at least one image, since the first one is read
			// without a check.
			mainImageView.setImageDrawable(nativeAppInstallAd.getImages().get(0).getDrawable());
		}
		// These assets aren't guaranteed to be in every NativeAppInstallAd, so it's useful to check for null values.
		if (nativeAppInstallAd.getStarRating() == null) {
			// INVISIBLE rather than GONE keeps the rating's space in the layout.
			adView.getStarRatingView().setVisibility(View.INVISIBLE);
		} else {
			((RatingBar) adView.getStarRatingView()).setRating(nativeAppInstallAd.getStarRating().floatValue());
			adView.getStarRatingView().setVisibility(View.VISIBLE);
		}
		adView.setNativeAd(nativeAppInstallAd);
	}
	
	private void loadNativeAd() {
		// Initialises the ads SDK with the app id from resources on every onCreate, before the
		// loader is built.
		MobileAds.initialize(this, getResources().getString(R.string.App_Id)); //Google Native Ad
		AdLoader.Builder builder = new AdLoader.Builder(Development_Activity_Call.this, getResources().getString(R.string.Native_Id));
		// OnAppInstallAdLoadedListener implementation.
		NativeAppInstallAd.OnAppInstallAdLoadedListener onappInstallAdLoaded = new NativeAppInstallAd.OnAppInstallAdLoadedListener() {
			@Override
			public void onAppInstallAdLoaded(NativeAppInstallAd details) {
				// The frame belongs to this activity's layout; removeAllViews runs before addView
				// so only the newest ad is shown.
				FrameLayout frame = (FrameLayout) findViewById(R.id.frame_native_video_place);
				// Assumes that your ad layout is in a file call native_ad_onlyvideowithinstall.xml in the res/layout folder
				NativeAppInstallAdView adView = (NativeAppInstallAdView) getLayoutInflater().inflate(R.layout.native_ad_onlyvideowithinstall, null);
				populateAdView(details, adView);
				frame.removeAllViews();
				frame.addView(adView);
			}
		};
		builder.forAppInstallAd(onappInstallAdLoaded);
		// Video ads start unmuted
		VideoOptions videoOptions = new VideoOptions.Builder().setStartMuted(false).build();
		NativeAdOptions adOptions = new NativeAdOptions.Builder().setVideoOptions(videoOptions).build();
		builder.withNativeAdOptions(adOptions);
		// The failure callback does nothing, so the frame keeps whatever it held before.
		AdLoader adLoader = builder.withAdListener(new AdListener() {
			@Override
			public void onAdFailedToLoad(int errorCode) {}
		}).build();

		// Sends a default request; a loaded app-install ad comes back through
		// onappInstallAdLoaded.
		adLoader.loadAd(new AdRequest.Builder().build());
	}
}
