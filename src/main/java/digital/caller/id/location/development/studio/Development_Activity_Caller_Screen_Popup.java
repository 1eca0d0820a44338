/*
 * Shows a popup for the phone number passed in the "phonenumber" extra, with the saved contact
 * name and the carrier and region found for the number. onCreate binds the views, looks the number
 * up in the contacts and passes it to showOperatorInfo. showOperatorInfo cuts a prefix from the
 * number by its leading digits or "+" code, then queries OperatorLookup for it, or uses a fixed
 * two-digit table for numbers flagged by isPakistan. The static activeInstance and isShowing
 * fields expose the current popup to other code; onDestroy and CallStateListener clear them.
 * CallStateListener closes the popup when the call goes idle or off-hook.
 */
package digital.caller.id.location.development.studio;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import digital.caller.id.location.development.studio.Utils.OperatorInfo;

import java.util.List;

public class Development_Activity_Caller_Screen_Popup extends Activity {

	OperatorLookup dbHelper;
	/**
	 * prefixDigits keeps its earlier value, or null on the first call, when the number is four
	 * characters or shorter or the substring step throws.
	 */
	String contactName, prefixDigits, pendingNumber = "", pendingName = "";
	TextView contactNameText, contactNoText, operatorNameText, stateNameText;
	/**
	 * Set to the newest popup in onCreate; onDestroy clears it only if it still points to this
	 * instance, so an older popup closing does not reset a newer one.
	 */
	public static Activity activeInstance;
	ImageView operatorIcon, closeButton; 
	public Context context;
	List<OperatorInfo> operators;
	/**
	 * Becomes true only at the very end of onCreate, so a popup whose setup threw is never marked
	 * as showing.
	 */
	public static boolean isShowing;
	CallStateListener stateListener;

	/**
	 * Indexed by OperatorInfo.getIconIndex(); the last entry sits at index 24, and an index
	 * outside 0 to 24 throws, which the catch in showOperatorInfo swallows and the display stops.
	 */
	Integer[] operatorIcons = new Integer[] { // 25 OPERATOR ICONS
		R.drawable.invalid,                   //0  INVALID
		R.drawable.aircel,                    //1  AIRCEL
		R.drawable.airtel,                    //2  AIRTEL
		R.drawable.bsnlcdma,                  //3  bsnlcdma	
		R.drawable.bsnlgsm,                   //4  BSNL GSM				
		R.drawable.datacom,                   //5  DATACOM	
		R.drawable.mtnldolphin,               //6  MTNLDOLPHIN
		R.drawable.etisalatindia,		      //7  ETISALAT INDIA				
		R.drawable.idea,                      //8  IDEA	
		R.drawable.loopmobile,                //9  LOOPMOBILE
		R.drawable.mtsindia, 		          //10 MTS INDIA				
		R.drawable.pingcdma,                  //11 PINGCDMA
		R.drawable.reliancemobilecdma,		  //12 RELIANCE MOBILE CDMA				
		R.drawable.reliancemobilegsm,         //13 RELIANCE MOBILE GSM	
		R.drawable.spicecommunications,       //14 SPICE COMMUNICATION
		R.drawable.stel, 		              //15 STEL				
		R.drawable.ttewntyfour,               //16 TWENTYFOUR
		R.drawable.tatadocomo,		          //17 TATADOCOMO				
		R.drawable.tataindicom,               //18 TATA INDICOM	
		R.drawable.uninor,                    //19 UNINOR
		R.drawable.virginmobilecdma,          //20 VIRGINMOBILECDMA
		R.drawable.virginmobilegsm,           //21 VIRGINMOBILEGSM
		R.drawable.vodafone, 		          //22 VODAFONE
		R.drawable.videoconmobile,            //23 VIDEOCON
		R.drawable.reliancejio
		
	};
	
	/**
	 * Set to true by showOperatorInfo but never reset there, so it stays true for later calls on
	 * the same instance.
	 */
	Boolean isPakistan = false;
	/**
	 * Only used by the fixed two-digit mapping below; index 0 reuses the invalid icon.
	 */
	Integer[] pakistanIcons = new Integer[] {
		R.drawable.invalid,  //SCOM
		R.drawable.moblink,  //mobilink
		R.drawable.telenor,  //TELNOR
		R.drawable.ufone,    //UFONE
		R.drawable.warid,    //WARID
		R.drawable.zong,     //ZONG
	};
         
	private void loadBannerAd() { // Google banner ad
		AdView mAdView = (AdView) findViewById(R.id.google_ad_banner);
		AdRequest adRequest = new AdRequest.Builder().build();
		mAdView.loadAd(adRequest);
	}
	
	public void showOperatorInfo(String phonenumber) {
		if (phonenumber.length() > 0 && phonenumber.length() > 4) {
			try {
				// Branches are tried in order and contains() matches anywhere in the string. For
				// example, "+919876543210" gives "9876", "919876543210" (longer than 10) gives
				// "9876", and "09876543210" reaches the "0" branch and also gives "9876". A short
				// input such as "+9112" throws on substring(3, 7) and is silently ignored.
				if (phonenumber.contains("+91"))
					prefixDigits = phonenumber.substring(3, 7);
				else if (phonenumber.contains("+1"))
					prefixDigits = phonenumber.substring(2, 5);
				else if (phonenumber.contains("+001"))
					prefixDigits = phonenumber.substring(4, 7);
				else if (phonenumber.contains("+92")) {
					prefixDigits = phonenumber.substring(3, 6);
					isPakistan = true;
				} else if (phonenumber.length() > 10 && phonenumber.substring(0, 2).contains("91"))
					prefixDigits = phonenumber.substring(2, 6);
				else if (phonenumber.length() > 10 && phonenumber.substring(0, 2).contains("92")) {
					isPakistan = true;
					prefixDigits = phonenumber.substring(2, 5);
				} else if (phonenumber.substring(0, 1).contains("1"))
					prefixDigits = phonenumber.substring(1, 4);
				else if (phonenumber.substring(0, 3).contains("001"))
					prefixDigits = phonenumber.substring(3, 6);
				else if (phonenumber.substring(0, 1).contains("0"))
					prefixDigits = phonenumber.substring(1, 5);
				else if (phonenumber.substring(0, 1).contains("+"))
					prefixDigits = phonenumber.substring(1, 5);
				else
					prefixDigits = phonenumber.substring(0, 4);
			} catch (Exception e) {}
		}
		try {
			// Numbers flagged by isPakistan skip the database; a failing lookup sets operators to
			// null, which leads to the "Number not found" toast.
			dbHelper = new OperatorLookup(context);
			if (isPakistan)
				operators = null;
			else
				operators = dbHelper.findByPrefix(prefixDigits);
		} catch (Exception e) {
			operators = null;
		}
		try {
			if (operators != null && operators.size() > 0) {
				// Each match overwrites the same views, so when several rows match, the last one
				// is what the user sees.
				for (OperatorInfo info : operators) {
					Log.d("Name: ", "OperatorName: " + info.getOperatorName() + " ,State Name: " + info.getStateName() + " ,Icon Val: " + info.getIconIndex());
					if (contactName == null) {
						operatorNameText.setText(info.getOperatorName());
						stateNameText.setText(info.getStateName());
						contactNameText.setText("Unknown");
						contactNoText.setText(phonenumber);
					} else {
						operatorNameText.setText(info.getOperatorName());
						stateNameText.setText(info.getStateName());
						contactNameText.setText(contactName);
						contactNoText.setText(phonenumber);
					}
					operatorIcon.setImageResource(operatorIcons[info.getIconIndex()]);
				}
			} else if (isPakistan) {
				// Keeps the first two digits of the prefix; for example, "+923001234567" gives
				// prefix "300" and then "30".
				prefixDigits = prefixDigits.substring(0, 2);
				// Only two-digit prefixes 30 to 35 are recognised; any other gives the not-found
				// toast.
				if (prefixDigits.equals("31") || prefixDigits.equals("32") || prefixDigits.equals("33") || prefixDigits.equals("34") || prefixDigits.equals("35") || prefixDigits.equals("30")) {
					String operatorName = "";
					if (prefixDigits.equals("30")) {
						operatorName = "Mobilink";
						operatorIcon.setImageResource(pakistanIcons[1]);
					} else if (prefixDigits.equals("31")) {
						operatorName = "ZONG";
						operatorIcon.setImageResource(pakistanIcons[5]);
					} else if (prefixDigits.equals("32")) {
						operatorName = "Warid";
						operatorIcon.setImageResource(pakistanIcons[4]);
					} else if (prefixDigits.equals("33")) {
						operatorName = "Ufone";
						operatorIcon.setImageResource(pakistanIcons[3]);
					} else if (prefixDigits.equals("34")) {
						operatorName = "Telenor";
						operatorIcon.setImageResource(pakistanIcons[2]);
					} else if (prefixDigits.equals("35")) {
						operatorName = "SCOM";
						operatorIcon.setImageResource(pakistanIcons[0]);
					}
					if (contactName == null) {
						operatorNameText.setText(operatorName);
						stateNameText.setText("Pakistan");
						contactNameText.setText("Unknown");
						contactNoText.setText(phonenumber);
					} else {
						operatorNameText.setText(operatorName);
						stateNameText.setText("Pakistan");
						contactNameText.setText(contactName);
						contactNoText.setText(phonenumber);
					}
				} else
					Toast.makeText(context, "Number not found", Toast.LENGTH_SHORT).show();
			} else // no operator found
				Toast.makeText(context, "Number not found", Toast.LENGTH_SHORT).show();
		} catch (Exception e) {}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		try {
			Log.d("IncomingCallActivity: onCreate: ", "flag2");
			super.onCreate(savedInstanceState);
			Log.d("IncomingCallActivity: onCreate: ", "flagy");
			// requestWindowFeature must come before setContentView, or Android throws.
			requestWindowFeature(Window.FEATURE_NO_TITLE);
			setContentView(R.layout.developemnt_caller_screen_popup);
			Log.d("IncomingCallActivity: onCreate: ", "flagz");
			stateListener = new CallStateListener();
			// context must be set before showOperatorInfo runs, because both the lookup helper and
			// the toasts use it.
			context = this;
			this.loadBannerAd();
			activeInstance = this;
			// initialize views
			operatorIcon = (ImageView) findViewById(R.id.toast_operator_icon);
			contactNameText = (TextView) findViewById(R.id.toast_txt_contact_name);
			contactNoText = (TextView) findViewById(R.id.toast_txt_contact_no);
			operatorNameText = (TextView) findViewById(R.id.toast_txt_operator_name);
			stateNameText = (TextView) findViewById(R.id.toast_txt_state_name);

			// A missing extra makes phone null, so contains() throws and the outer catch skips the
			// close button and the isShowing flag.
			String phone = getIntent().getStringExtra("phonenumber");
			// Numbers holding "*", "#" or a space are not looked up; the popup then shows only the
			// layout's defaults.
			if (!phone.contains("*") && !phone.contains("#") && !phone.contains(" ")) {  //NO USSD SUPPORTED + NO SPACE_STRING DETECTED 
				try {
					// PhoneLookup matches the number against saved contacts, and Uri.encode
					// escapes characters such as "+". Only the first match's name is taken; no
					// match, or a query failure such as a missing READ_CONTACTS permission, leaves
					// contactName null and the popup shows "Unknown".
					Uri lookupUri = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, Uri.encode(phone));
					Cursor contacts = context.getContentResolver().query(lookupUri, new String[]{ContactsContract.PhoneLookup.DISPLAY_NAME}, null, null, null);
					if (contacts.moveToFirst()) contactName = contacts.getString(contacts.getColumnIndex(ContactsContract.PhoneLookup.DISPLAY_NAME));
					contacts.close();
				} catch (Exception e) {
					contactName = null;
				}
				try {
					showOperatorInfo(phone);
				} catch (Exception e) {}
			}
			closeButton = (ImageView) findViewById(R.id.img_close); // MANUALLY CANCEL POPUP
			closeButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					Development_Activity_Caller_Screen_Popup.this.finish();
				}
			});
			isShowing = true; //FLAG STATUS
		} catch (Exception ex) {
			Log.d("Exception", ex.toString());
			ex.printStackTrace();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The identity check keeps a newer popup's flags intact when an older instance is
		// destroyed later.
		if (activeInstance == this) {
			isShowing = false;
			activeInstance = null;
		}
	}

	/**
	 * Closes the popup once the call is answered or ended; ringing leaves it open.
	 */
	private class CallStateListener extends PhoneStateListener {
		String logTag = "Call outgoing";

		@Override
		public void onCallStateChanged(int state, String incomingNumber) {
			switch (state) {
			case TelephonyManager.CALL_STATE_IDLE:
				Log.e("DEBUG", "IDLE");
				Log.i(logTag, "OFFHOOK State : " + state);
				Log.i(logTag, "OFFHOOK");
				// Clears the flag before finish() so isShowing is false even before onDestroy
				// runs.
				isShowing = false;
				finish();
				break;
			case TelephonyManager.CALL_STATE_OFFHOOK:
				Log.e("DEBUG", "OFFHOOK");
				Log.i(logTag, "OFFHOOK State : " + state);
				Log.i(logTag, "OFFHOOK");
				isShowing = false;
				finish();
				break;
			case TelephonyManager.CALL_STATE_RINGING:
				Log.e("DEBUG", "RINGING");
				break;
			default:
				break;
			}
		}
	}
}
