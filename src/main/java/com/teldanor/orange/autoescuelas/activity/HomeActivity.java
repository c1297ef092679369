/*
 * Runs the app's home screen, which shows how many chapter and final tests the user has passed,
 * failed or not yet attempted, and controls a 90-day coupon license. onCreate builds the views,
 * shows the EULA when needed and copies the asset database. It then loads the saved data either
 * from local storage or through a cloud sync whose callbacks (onInitializeGD, then onSynDataGD)
 * end in the same refresh. onResume recounts results, checks the license against a stored purchase
 * time or an in-app billing inventory query, and applies the personalization. The coupon and
 * branding values live in two places, Preferences and the AutoInfo of the TestData singleton, and
 * checkIfCouponAvailable and consumeCoupon keep the two in step.
 */
package com.teldanor.orange.autoescuelas.activity;

import android.accounts.AccountManager;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.vending.billing.vending.IabHelper;
import com.android.vending.billing.vending.IabResult;
import com.android.vending.billing.vending.Inventory;
import com.android.vending.billing.vending.Purchase;
import com.teldanor.googledrivemanager.GDManager;
import com.teldanor.orange.autoescuelas.TestNet;
import com.teldanor.orange.autoescuelas.config.Constants;
import com.teldanor.orange.autoescuelas.db.CopyAssetDb;
import com.teldanor.orange.autoescuelas.db.DataBaseHelper;
import com.teldanor.orange.autoescuelas.entity.AutoInfo;
import com.teldanor.orange.autoescuelas.entity.TestData;
import com.teldanor.orange.autoescuelas.entity.TestInfo;
import com.teldanor.orange.autoescuelas.image.CustomHeader;
import com.teldanor.orange.autoescuelas.synchronize.DataContainer;
import com.teldanor.orange.autoescuelas.synchronize.Gdrive;
import com.teldanor.orange.autoescuelas.synchronize.Synchronize;
import com.teldanor.orange.autoescuelas.util.Connection;
import com.teldanor.orange.autoescuelas.util.PersonalizeApp;
import com.teldanor.orange.autoescuelas.util.Preferences;
import com.teldanor.orange.autoescuelas.util.ShowAlertDialog;

import es.draritia.testnetapp.R;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;

public class HomeActivity extends Activity implements View.OnClickListener, Synchronize.onInitializeGDListener, Synchronize.onSynDataGDListener{

	private View testByChapterLinear;
	private View testFinalLinear;
	private View statisticsLinear;
	private TextView correct;
	private TextView failed;
	private TextView total;
	private TextView correctFinal;
	private TextView failedFinal;
	private TextView totalFinal;
	private CustomHeader header;
	private TextView expireDate;
	private ImageView icInfo;


	/**
	 * Request codes that onActivityResult matches to tell an account-picker result from an
	 * authorization result.
	 */
	static final int REQUEST_ACCOUNT_PICKER = 1;
	static final int REQUEST_AUTHORIZATION = 2;
	/**
	 * Stays null until startBilling runs; the consume path only uses it once itemPurchased is set,
	 * and that only happens inside this helper's inventory callback.
	 */
	private IabHelper mHelper = null;
	/**
	 * Filled only when the inventory query finds the coupon item, so that an expired coupon can be
	 * consumed without querying again.
	 */
	private Purchase itemPurchased = null;
	/**
	 * Set as a side effect of isVersionChanged and read by showEULA for the dialog title; it stays
	 * null if the package lookup fails.
	 */
	private String versionName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        findViews();
        setListeners();
        // The order matters: the views must exist before the listeners are set, and the EULA check
        // also stores the current version code.
        setHeaderInfo();
        showEULA();
        copyAssetDb();
        // Falls back to local data if any one of three checks fails: the device is offline, the
        // Connection.isAndroid14 check fails, or an account error is flagged. Only the offline
        // case tells the user with a toast.
        if(!Connection.isOnline(this) || !Connection.isAndroid14() || !Connection.isNotErrorAccount(this)){
        	if(!Connection.isOnline(this)){
        		Toast.makeText( this, getString(R.string.notOnline), Toast.LENGTH_LONG).show();
        	}
        	Log.d("onCreate","Loading info from File System");
			DataContainer.readData(this);
			// The local path refreshes the counts and copies license data into preferences right
			// away; the sync path does the same later, in onSynDataGD.
			includeResultTest();
			checkIfCouponAvailable();
        } else {
        	Log.d("onCreate","Loading info from Google Cloud");
        	synchronize();
        } 
    }

    @Override
    protected void onResume() {
    	super.onResume();
    	includeResultTest();
		setupBilling();
		personalizeApp();
    }
    
    @Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    	GDManager gd = Gdrive.getInstance(this);
		switch (requestCode) {
		// An account name is saved only when the picker returns OK with extras. Cancelling, or
		// returning no name, falls back to the local data and hides the sync indicator.
		case REQUEST_ACCOUNT_PICKER:
				if (resultCode == Activity.RESULT_OK && data != null && data.getExtras() != null) {
					String accountName =data.getStringExtra(AccountManager.KEY_ACCOUNT_NAME);
					if (accountName != null) {
						gd.setAccountName(accountName, true);
					}
				}
				if (resultCode == Activity.RESULT_OK && data != null && data.getStringExtra(AccountManager.KEY_ACCOUNT_NAME) != null) {
					Synchronize.prepareGB(this, gd);
				} else {
					DataContainer.readData(this);
					findViewById(R.id.googleDriveSycn).setVisibility(View.INVISIBLE);
				}
			break;
		case REQUEST_AUTHORIZATION:
				// After the user grants access, the cloud setup is retried; on any other result
				// nothing further happens and the indicator stays as it was.
				if (resultCode == Activity.RESULT_OK) {
					Synchronize.prepareGB(this, gd);
				}
		break;
		}
	}

	//Find views
	private void findViews() {
		this.header = (CustomHeader) findViewById(R.id.customHeader1);
		testByChapterLinear=findViewById(R.id.testByChapterLinear);
		testFinalLinear=findViewById(R.id.testFinalLinear);
		statisticsLinear=findViewById(R.id.statisticsLinear);
		this.correct = (TextView) findViewById(R.id.correct);
		this.failed = (TextView) findViewById(R.id.failed);
		this.total = (TextView) findViewById(R.id.total);
		this.correctFinal = (TextView) findViewById(R.id.correctFinal);
		this.failedFinal = (TextView) findViewById(R.id.failedFinal);
		this.totalFinal = (TextView) findViewById(R.id.totalFinal);
		this.expireDate = (TextView) findViewById(R.id.expireDate);
		this.icInfo = (ImageView) findViewById(R.id.icInfo);
	}

    //Set on click listener
	private void setListeners() {
		testByChapterLinear.setOnClickListener(this);
		testFinalLinear.setOnClickListener(this);
		statisticsLinear.setOnClickListener(this);
		icInfo.setOnClickListener(this);
	}
	
	private void setHeaderInfo(){
		
	}
	
	//Show the EULA on first run or after a version change
    private void showEULA(){
    	String title = getResources().getString(com.raldavel.R.string.app_name);
    	boolean isEULAReaded = Preferences.getPreferenceB(this,"eula");
    	boolean isVersionChanged = isVersionChanged(Preferences.getPreferenceI(this,"versionCode"));
    	if(!isEULAReaded || isVersionChanged ) {
    		ShowAlertDialog.showAlertDialog(this, title+" "+versionName, getEULA(), ShowAlertDialog.EULA);
    	}
    }
    
    /**
     * Writes the installed versionCode back to preferences on every call and also fills
     * versionName. If the package can't be found it returns false, so the EULA then shows only
     * when it has not yet been accepted.
     */
    private boolean isVersionChanged(int appVersion){
    	try {
			PackageInfo packageInfo = getPackageManager().getPackageInfo(getPackageName(), PackageManager.GET_ACTIVITIES);
			int versionCode = packageInfo.versionCode;
			versionName = packageInfo.versionName;
			Preferences.setPreference(this,"versionCode", versionCode);
			if(versionCode != appVersion){
				return true;
			}
			return false;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return false;
    }
    
    /**
     * Reads eula.txt from assets and joins its lines with no separator between them. On an
     * IOException it returns whatever was read up to that point, which may be an empty string.
     */
    private String getEULA(){
    	String file ="";
    	try {
			BufferedReader reader = new BufferedReader( new InputStreamReader(getAssets().open("eula.txt")));
			String line = reader.readLine();
			while(line != null) {
				file += line;
				line = reader.readLine();
			}
			reader.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
    	return file;
    }

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.testByChapterLinear:
				Intent testByChapter = new Intent(this,TestByChapterActivity.class);
				testByChapter.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
				startActivity(testByChapter);
			break;
			case R.id.testFinalLinear:
				Intent testByFinal = new Intent(this,TestByFinalActivity.class);
				testByFinal.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
				startActivity(testByFinal);
			break;
			case R.id.statisticsLinear:
				Intent statisticsIntent = new Intent(this,StatisticsActivity.class);
				statisticsIntent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
				startActivity(statisticsIntent);
			break;
			case R.id.icInfo:
				showInfo();
			break;
		}
	}
	
	private void synchronize() {
		// Shows the sync indicator before cloud initialization starts; each failure or success
		// callback hides it again.
		findViewById(R.id.googleDriveSycn).setVisibility(View.VISIBLE);
		Toast.makeText(this, getString(R.string.synch_Start), Toast.LENGTH_LONG).show();
		Synchronize.initializeGB(this,Gdrive.getInstance(this));
	}
	
	@Override
	public void onSynDataGD(String result) {
		if (result == null) {
			Toast.makeText(this, getString(R.string.synch_OK), Toast.LENGTH_LONG).show();
			DataContainer.readData(this);
			includeResultTest();
			checkIfCouponAvailable();
		} else {
			Toast.makeText(this, getString(R.string.synch_ERROR), Toast.LENGTH_LONG).show();
			Log.d("DEBUG", "onSynDataGD ERROR " + result);
		}
		findViewById(R.id.googleDriveSycn).setVisibility(View.INVISIBLE);
	}
	
	@Override
	public void finishSync(){
		findViewById(R.id.googleDriveSycn).setVisibility(View.INVISIBLE);
		Toast.makeText(this, getString(R.string.synch_OK), Toast.LENGTH_LONG).show();
	}

	@Override
	public void onInitializeGD(String result) {
		// Moves on to the data sync only when the result is non-null and contains neither "error"
		// nor "exception". For example, a result containing "error account" fails this test and
		// goes to the else branch.
		if (result != null && !result.contains("error") && !result.contains("exception")) {
			Synchronize.synDataGD(this,Gdrive.getInstance(this));
		}  else {
			findViewById(R.id.googleDriveSycn).setVisibility(View.INVISIBLE);
			// An account error gives no toast; it only sets the ERROR_ACCOUNT preference that
			// onCreate's account check can consult on later launches.
			if(result == null || !result.contains("error account")){
				Toast.makeText(this, getString(R.string.synch_ERROR), Toast.LENGTH_LONG).show();
			} else {
				Preferences.setPreference(this, "ERROR_ACCOUNT", true);
			}
			Log.d("DEBUG", "onInitializeGD ERROR " + result);
		}
	}
	
	private void copyAssetDb(){
		CopyAssetDb.checkDataBase(HomeActivity.this);
	}
	
	/**
	 * Builds both sets of totals from the database's test lists and the per-test OK and error
	 * counts held in TestData.
	 */
	private void includeResultTest(){
		ArrayList<TestInfo> testInfo = new ArrayList<TestInfo>();
		ArrayList<TestInfo> testInfoFinal = new ArrayList<TestInfo>();
		DataBaseHelper db = new DataBaseHelper(this);
		db.getExams(testInfo);
		db.getExamsFinal(testInfoFinal);
		db.close();
		int totalt = testInfo.size();
		int totalOK = 0;
		int totalErr = 0;
		int numOK, numErr,i = 0;

		//Chapter
		while(i < testInfo.size()){
			numOK = TestData.getInstance().getData().getNumberTestOK(testInfo.get(i).getId());
			numErr = TestData.getInstance().getData().getNumberTestError(testInfo.get(i).getId());
			// A test with no answers at all counts as not attempted. It is passed when its OK
			// count reaches TestNet.NUM_ANSWERS_CORRECT, and failed otherwise.
			if (numErr > 0 || numOK > 0) {
				if (numOK >= TestNet.NUM_ANSWERS_CORRECT) {
					totalOK++;
				} else {
					totalErr++;
				}
			}
			i++;
		}
		this.correct.setText("" + totalOK);
		this.failed.setText("" + totalErr);
		// Shows the tests not yet attempted. For example, 10 tests with 3 passed and 2 failed
		// display 5.
		this.total.setText("" + (totalt - totalOK - totalErr));
		
		//Final
		totalt = testInfoFinal.size();
		totalOK = 0;
		totalErr = 0;
		i = 0;
		
		while(i < testInfoFinal.size()){
			numOK = TestData.getInstance().getData().getNumberTestOK(testInfoFinal.get(i).getId());
			numErr = TestData.getInstance().getData().getNumberTestError(testInfoFinal.get(i).getId());
			if (numErr > 0 || numOK > 0) {
				if (numOK >= TestNet.NUM_ANSWERS_CORRECT) {
					totalOK++;
				} else {
					totalErr++;
				}
			}
			i++;
		}
		this.correctFinal.setText("" + totalOK);
		this.failedFinal.setText("" + totalErr);
		this.totalFinal.setText("" + (totalt - totalOK - totalErr));
	}
	
	private void setupBilling(){
		long time = Preferences.getPreferenceL(this, "PURCHASE_TIME");
		// A stored purchase time from a coupon that is not COUPON_FREE is checked locally. With no
		// stored time, or with a COUPON_FREE coupon, the billing inventory is queried instead, and
		// only when online.
		if(time != 0 && !Preferences.getPreference(this, "COUPON_TYPE").equals("COUPON_FREE")) {
			parsePurchaseTime(time);
		} else {
			if(Connection.isOnline(this)){
				startBilling();
			}
		}
	}
	
	private void startBilling(){		
		mHelper = new IabHelper(this,"YOUR_BASE64_ENCODED_PUBLIC_KEY");
		mHelper.enableDebugLogging(true);
		Log.d("DEBUG", "Starting setup.");
		// Setup is asynchronous; the inventory query is sent only after setup reports success, and
		// any failure is just logged, which leaves the license state untouched.
		mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
			public void onIabSetupFinished(IabResult result) {
				Log.d("DEBUG", "Setup finished.");
				if (!result.isSuccess()) {
					Log.d("DEBUG", "Problem setting up in-app billing: " + result);
					return;
				} else {
					// IAB is fully set up. Now, let's get an inventory of stuff we own.
					Log.d("DEBUG", "Setup successful. Querying inventory.");
					mHelper.queryInventoryAsync(mGotInventoryListener);
				}
			}
		});
	}
	
	// Listener that's called when we finish querying the items and subscriptions we own
	IabHelper.QueryInventoryFinishedListener mGotInventoryListener = new IabHelper.QueryInventoryFinishedListener() {
		public void onQueryInventoryFinished(IabResult result,Inventory inventory) {
			if (result.isFailure()) {
				Log.d("DEBUG", "Failed to query inventory: " + result);
				return;
			} else {
				// Do we have the coupon?
				if(inventory.hasPurchase("tesnet_90")){
					Log.d("DEBUG", "QueryInventoryFinishedListener - Coupon purchased");
					itemPurchased = inventory.getPurchase("tesnet_90");
					Preferences.setPreference(HomeActivity.this, "PURCHASE_TIME", itemPurchased.getPurchaseTime());
					Preferences.setPreference(HomeActivity.this, "COUPON_TYPE", "COUPON_FREE");
					parsePurchaseTime(itemPurchased.getPurchaseTime());
				} else {
					Log.d("DEBUG", "QueryInventoryFinishedListener - No coupon available.");	
				}
			}
			
		}
	};
	
	private void parsePurchaseTime(long time){
		// 90 days in milliseconds, which is 7,776,000,000.
		long maxTime = (90L*24*60*60*1000);
		long actualTime = System.currentTimeMillis();
		// If the clock check fails, the alert is shown and neither the license flag nor the expiry
		// text changes. Otherwise the current time is saved to both preferences and TestData
		// before the license is judged.
		if(hackTime(actualTime)) showHackAlert(); else{
			Preferences.setPreference(HomeActivity.this, "LAST_CHECKED_PURCHASE_TIME", actualTime);
			TestData.getInstance().getData().getAutoInfo().setLastCheckedPurchaseTime(actualTime);
			DataContainer.saveData(HomeActivity.this);
			// For example, a purchase 80 days ago has 6,912,000,000 ms elapsed, which is within
			// maxTime, so the license is enabled with 864,000,000 ms (10 days) left. At 91 days
			// the remainder is negative, the coupon is consumed and the license is disabled.
			if (maxTime >= (actualTime - time)) {
				Constants.LICENSE_ENABLED = true;
			} else {
				// A COUPON_FREE coupon is consumed through billing; any other type is cleared
				// locally by consumeCoupon.
				if("COUPON_FREE".equals(Preferences.getPreference(this, "COUPON_TYPE"))) consumeCouponGooglePlay(); else consumeCoupon();
				Constants.LICENSE_ENABLED = false;
			}
			parseTime(maxTime-(actualTime - time));
			findViewById(R.id.foot).setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * The TestData value is the source of truth: if the preference differs, it is overwritten with
	 * that value. The method returns true only when a check time has been recorded (greater than
	 * 0) and the current clock is not later than it. A value of 0 means no earlier check, so it
	 * returns false.
	 */
	private boolean hackTime(long actualTime){
		long timeL = Preferences.getPreferenceL(this, "LAST_CHECKED_PURCHASE_TIME");
		long timeR = TestData.getInstance().getData().getAutoInfo().getLastCheckedPurchaseTime();
		if (timeL != timeR) {
			timeL = timeR;
			Preferences.setPreference(HomeActivity.this, "LAST_CHECKED_PURCHASE_TIME", timeR);
		}
		return (timeL > 0 && actualTime <= timeL) ? true : false;
	}
	
	private void parseTime(long time){
		// A negative remainder shows the expired text. Otherwise the remainder is split into days,
		// hours and minutes: 100,000,000 ms gives 1 day (86,400,000), then 3 h (10,800,000 of the
		// remaining 13,600,000), then 46 minutes (2,760,000 of the remaining 2,800,000), and any
		// seconds left are dropped.
		if(time < 0) expireDate.setText(getString(R.string.coupon_expired));else {
			long days = (time / (1000*60*60*24));
			long hours = (time - (days*(1000*60*60*24)))/ (1000*60*60);
			long minutes = (time - (days*(1000*60*60*24)) - (hours*(1000*60*60)))/ (1000*60);
			String timeAgo = " "+days+" "+getString(R.string.days);
			timeAgo += " "+hours+"h";
			timeAgo += " "+minutes+"'";
			// The advert view is shown once fewer than 10 whole days remain, so at exactly 10 days
			// it stays hidden.
			if(days < 10) findViewById(R.id.advert).setVisibility(View.VISIBLE);
			expireDate.setText(getString(R.string.expire_date)+timeAgo);
		}
	}
	
	private void showHackAlert(){
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setIcon(android.R.drawable.ic_dialog_info);
		// The dialog can't be cancelled; accepting it closes this activity.
		builder.setMessage(getString(R.string.errorLicense))
			   .setCancelable(false)
			   .setPositiveButton(getString(R.string.accept), new DialogInterface.OnClickListener() {
			   public void onClick(DialogInterface dialog, int id) {
				   dialog.dismiss();
				   finish();
			   }
		});
		builder.show();
	}
	
	// Called when consumption is complete
	IabHelper.OnConsumeFinishedListener mConsumeFinishedListener = new IabHelper.OnConsumeFinishedListener() {
		public void onConsumeFinished(Purchase purchase, IabResult result) {
			Log.d("DEBUG", "Consumption finished. Purchase: " + purchase + ", result: " + result);
			if (result.isSuccess()) {
				Log.d("DEBUG", "Consumption successful. Provisioning.");
				// Resetting the purchase time to 0 makes the next setupBilling query the inventory
				// again instead of reading the stored time.
				Preferences.setPreference(HomeActivity.this, "PURCHASE_TIME", 0L);
			} else {
				Log.d("DEBUG", "Error while consuming: " + result);
			}
			Log.d("DEBUG", "End consumption flow.");
		}
	};
	
	private void consumeCouponGooglePlay() {
		if(itemPurchased != null){
			Log.d("DEBUG", "We have coupon. Consuming it.");
			mHelper.consumeAsync(itemPurchased, mConsumeFinishedListener);
		} else {
			startBilling();
		}
	}
	private void consumeCoupon(){
		// Clears every personalization preference whatever the data state; the AutoInfo fields
		// below are cleared only when an auto name is set.
		Preferences.setPreference(this, PersonalizeApp.NAMEAUTO, null);
		Preferences.setPreference(this, "NAME_USER", null);
		Preferences.setPreference(this, PersonalizeApp.EMAILAUTO, null);
		Preferences.setPreference(this, PersonalizeApp.TELEAUTO, null);
		Preferences.setPreference(this, PersonalizeApp.WEBAUTO, null);
		Preferences.setPreference(this, PersonalizeApp.ADDRESSAUTO, null);
		Preferences.setPreference(this, PersonalizeApp.HEADERCOLOR, null);
		Preferences.setPreference(this, PersonalizeApp.HEADERCOLORSMALL, null);
		Preferences.setPreference(this, PersonalizeApp.ICONOPTION1, null);
		Preferences.setPreference(this, PersonalizeApp.ICONOPTION2, null);
		Preferences.setPreference(this, PersonalizeApp.ICONOPTION3, null);
		Preferences.setPreference(this, PersonalizeApp.ICONHEADER, null);
		Preferences.setPreference(this, PersonalizeApp.ICONLOGO, null);
		Preferences.setPreference(this, PersonalizeApp.ICONSETTINGS, null);
		if(!TestData.getInstance().getData().getAutoInfo().getNameAuto().equals("")){
			TestData.getInstance().getData().getAutoInfo().setNameAuto("");
			TestData.getInstance().getData().getAutoInfo().setNameUser("");
			TestData.getInstance().getData().getAutoInfo().setEmailAuto("");
			TestData.getInstance().getData().getAutoInfo().setTeleAuto("");
			TestData.getInstance().getData().getAutoInfo().setWebAuto("");
			TestData.getInstance().getData().getAutoInfo().setAddressAuto("");
			TestData.getInstance().getData().getAutoInfo().setHeaderColor("");
			TestData.getInstance().getData().getAutoInfo().setHeaderColorSmall("");
			TestData.getInstance().getData().getAutoInfo().setIconOption1("");
			TestData.getInstance().getData().getAutoInfo().setIconOption2("");
			TestData.getInstance().getData().getAutoInfo().setIconOption3("");
			TestData.getInstance().getData().getAutoInfo().setIconHeader("");
			TestData.getInstance().getData().getAutoInfo().setIconLogo("");
			TestData.getInstance().getData().getAutoInfo().setIconSettings("");
			// Also clears the stored license, saves the data locally and starts a TestNet sync so
			// the cleared state is stored there too.
			Preferences.setPreference(this, "COUPON_DATA", null);
			TestData.getInstance().getData().getAutoInfo().setLicense("");
			DataContainer.saveData(this);
			TestNet.getInstance().synData(this);
		}
	}
	
	/**
	 * Falls back to the "no register" string when there is no stored user name, no AutoInfo, or an
	 * empty license, so a user with a name but no license is still shown as unregistered.
	 */
	private String readNameUser() {
		String user = Preferences.getPreference(this, "NAME_USER");
		AutoInfo autoInfo = TestData.getInstance().getData().getAutoInfo();
		if (null == user || null == autoInfo || "".equals(autoInfo.getLicense())) {
			user = getString(R.string.noRegister);
		}
		return user;
	}
	
	private void showInfo() {
		Intent infoIntent = new Intent(this,InformationActivity.class);
		infoIntent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
		startActivity(infoIntent);
	}
	
	/**
	 * Runs on every resume and again after license data is copied, so the header text, icons and
	 * colours match the current preferences.
	 */
	private void personalizeApp(){
		this.header.setTitleSubtitle(PersonalizeApp.getNameAuto(this), readNameUser());
		PersonalizeApp.setIconOption1(this, (ImageView) findViewById(R.id.imageChapter));
		PersonalizeApp.setIconOption2(this, (ImageView) findViewById(R.id.imageFinal));
		PersonalizeApp.setIconOption3(this, (ImageView) findViewById(R.id.imageStatis));
		PersonalizeApp.setIconHeader(this, (ImageView) findViewById(R.id.imgOwner));
		PersonalizeApp.setIconSettings(this, (ImageView) findViewById(R.id.setting));
		PersonalizeApp.setHeaderColor(this, (TextView)findViewById(R.id.title));
		PersonalizeApp.setHeaderColorSmall(this, (TextView)findViewById(R.id.subtitle));
	}
	
	/**
	 * Runs after data is read from disk or cloud. When a license is present, it copies the
	 * purchase, coupon and branding fields from AutoInfo into preferences, then rechecks billing
	 * and reapplies the branding so they match the loaded data. An empty license leaves the
	 * preferences as they are.
	 */
	private void checkIfCouponAvailable(){
		AutoInfo autoInfo = TestData.getInstance().getData().getAutoInfo();
		if(!"".equals(autoInfo.getLicense())){
			Preferences.setPreference(this, "PURCHASE_TIME", autoInfo.getPurchaseTime());
			Preferences.setPreference(this, "COUPON_TYPE", autoInfo.getCouponType());
			Preferences.setPreference(this, "COUPON_DATA", autoInfo.getLicense());
			Preferences.setPreference(this, "NAME_USER", autoInfo.getNameUser());
			Preferences.setPreference(this, PersonalizeApp.NAMEAUTO, autoInfo.getNameAuto());
			Preferences.setPreference(this, PersonalizeApp.EMAILAUTO, autoInfo.getEmailAuto());
			Preferences.setPreference(this, PersonalizeApp.TELEAUTO, autoInfo.getTeleAuto());
			Preferences.setPreference(this, PersonalizeApp.WEBAUTO, autoInfo.getWebAuto());
			Preferences.setPreference(this, PersonalizeApp.ADDRESSAUTO, autoInfo.getAddressAuto());
			Preferences.setPreference(this, PersonalizeApp.HEADERCOLOR, autoInfo.getHeaderColor());
			Preferences.setPreference(this, PersonalizeApp.HEADERCOLORSMALL, autoInfo.getHeaderColorSmall());
			Preferences.setPreference(this, PersonalizeApp.ICONOPTION1, autoInfo.getIconOption1());
			Preferences.setPreference(this, PersonalizeApp.ICONOPTION2, autoInfo.getIconOption2());
			Preferences.setPreference(this, PersonalizeApp.ICONOPTION3, autoInfo.getIconOption3());
			Preferences.setPreference(this, PersonalizeApp.ICONHEADER, autoInfo.getIconHeader());
			Preferences.setPreference(this, PersonalizeApp.ICONLOGO, autoInfo.getIconLogo());
			Preferences.setPreference(this, PersonalizeApp.ICONSETTINGS, autoInfo.getIconSettings());
			setupBilling();
			personalizeApp();
		}
	}
}
