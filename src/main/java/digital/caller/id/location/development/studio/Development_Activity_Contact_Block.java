/*
 * Manages a list of blocked callers shown as tabs in a ViewPager, with an options-menu dialog to
 * add new entries. onCreate sets up the ads, attaches TabPagerAdapter and opens the CallDatabase
 * that onDestroy closes. The add dialog stores its input fields in activity fields, so
 * onActivityResult can fill them from a contact picked in the phone book. On a valid save the row
 * is inserted and the activity restarts itself, so the tabs are rebuilt.
 */
package digital.caller.id.location.development.studio;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.startapp.android.publish.adsCommon.StartAppAd;
import com.startapp.android.publish.adsCommon.StartAppSDK;

import digital.caller.id.location.development.studio.adapter.TabPagerAdapter;

@SuppressLint("NewApi")
public class Development_Activity_Contact_Block extends FragmentActivity {
	Button addContactButton, blockButton, cancelButton;
	EditText nameInput, numberInput;
	/**
	 * Created with this activity before onCreate runs; it is only used in onBackPressed.
	 */
	private StartAppAd startAppAd = new StartAppAd(this);
	CallDatabase blockStore;
	/**
	 * Never assigned in this class, so it stays 0; the picker launch and onActivityResult both use
	 * it, so the codes match.
	 */
	protected int pickRequestCode;
	
	private void loadBannerAd() { // Google banner ad
		AdView mAdView = (AdView) findViewById(R.id.google_ad_banner);
		AdRequest adRequest = new AdRequest.Builder().build();
		mAdView.loadAd(adRequest);
	}

	@Override
	public void onActivityResult(int reqCode, int resultCode, Intent data) {
		super.onActivityResult(reqCode, resultCode, data);
		if (reqCode == pickRequestCode && resultCode == Activity.RESULT_OK) {
			try {
				// The returned URI points at the picked phone row; if several rows come back, the
				// last one's name and number end up in the inputs.
				Cursor phones = getContentResolver().query(data.getData(), null, null, null, null);
				if (phones.getCount() > 0) {
					while (phones.moveToNext()) {
						String name = phones.getString(phones.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME));
						String phoneNumber = phones.getString(phones.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
						nameInput.setText(name);
						numberInput.setText(phoneNumber);
					}
				}
				phones.close();
			} catch (Exception e) {}
		}
	}

	@Override
	public void onBackPressed() {
		// super.onBackPressed() starts finishing the activity before the ad calls run.
		super.onBackPressed();
		startAppAd.loadAd();
		startAppAd.onBackPressed();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.developemnt_stdcodes);
		StartAppSDK.init(this, getString(R.string.ApplicationID), false);
		StartAppAd.disableSplash();
		this.loadBannerAd();
		try {
			ViewPager pager = (ViewPager) findViewById(R.id.pager);
			TabPagerAdapter adapter = new TabPagerAdapter(getSupportFragmentManager());
			pager.setAdapter(adapter);
			// Opened here and closed in onDestroy; every insert from the add dialog goes through
			// this connection.
			blockStore = new CallDatabase(this);  //FOR BLOCK LIST ONLY
			blockStore.open();
		} catch (Exception exx) {}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		blockStore.close();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.addcontact_block, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Only the add item is handled; other items, and any failure while building the dialog,
		// fall through to super.
		if (item.getItemId() == R.id.addnumber) {
			try {
				final Dialog dialog = new Dialog(this);
				dialog.setContentView(R.layout.developemnt_insert);
				dialog.setTitle("Add Blocked Contact");
				// Kept in activity fields so onActivityResult can fill them after the contact
				// picker returns.
				nameInput = (EditText) dialog.findViewById(R.id.contact_name);
				numberInput = (EditText) dialog.findViewById(R.id.phone_number);
				addContactButton = (Button) dialog.findViewById(R.id.add_contact);
				addContactButton.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						try {
							Intent phoneBookIntent = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
							phoneBookIntent.setType(ContactsContract.CommonDataKinds.Phone.CONTENT_TYPE);
							startActivityForResult(phoneBookIntent, pickRequestCode);
						} catch (Exception ex) {}
					}
				});
				blockButton = (Button) dialog.findViewById(R.id.btn_block);
				blockButton.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						try {
							String name = nameInput.getText().toString().trim();
							String number = numberInput.getText().toString().trim();
							// Checks run in order: name, then a non-empty number, then length; for
							// example, "98765" (5 characters) gets the 10-digit error, while
							// "9876543210" is saved.
							if (name != null && name.length() > 0) {
								if (number != null && number.length() > 0) {
									if (number.length() > 0 && number.length() < 10)
										numberInput.setError("Enter atleast 10 digits");
									else {
										blockStore.insertBlockedCaller(name, number);
										Toast.makeText(getApplicationContext(), "saved successfulluy", Toast.LENGTH_SHORT).show();
										dialog.dismiss();
										// Relaunching the activity and finishing this one rebuilds
										// the tabs, so the new entry appears.
										Intent intent = new Intent(Development_Activity_Contact_Block.this, Development_Activity_Contact_Block.class);
										startActivity(intent);
										finish();
									}
								} else
									numberInput.setError("Please enter number");
							} else
								nameInput.setError("Please enter name");
						} catch (Exception ex) {}
					}
				});
				dialog.show();
				// The cancel listener is attached right after show(), before any click can reach
				// it.
				cancelButton = (Button) dialog.findViewById(R.id.btn_cancel);
				cancelButton.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog.dismiss();
					}
				});
				return true;
			} catch (Exception e) {

			}
		}
		return super.onOptionsItemSelected(item);
	}
}
