/*
 * Lets the user register the app either by buying in-app (left tab) or by entering a four-part
 * school coupon (right tab), and shows the license expiry once a license is active. onCreate
 * builds both tabs, then configureIfBuy locks the forms when Constants.LICENSE_ENABLED is set,
 * then creates the purchase helper. ActivationService checks a coupon online, and its reply comes
 * back to onActivateRegister. A valid reply is saved to preferences and TestData and starts
 * personalization, after which onEndDownloadImagesRegister saves and syncs the data and closes the
 * screen. The progress dialog field is shared along this chain: shown for the check, retitled
 * while downloading, dismissed at the end.
 */
package com.teldanor.orange.autoescuelas.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.raldavel.engine.Response;
import com.teldanor.orange.autoescuelas.TestNet;
import com.teldanor.orange.autoescuelas.config.Constants;
import com.teldanor.orange.autoescuelas.connection.TestNetServices;
import com.teldanor.orange.autoescuelas.connection.services.ActivationService;
import com.teldanor.orange.autoescuelas.entity.ResponseCoupon;
import com.teldanor.orange.autoescuelas.entity.TestData;
import com.teldanor.orange.autoescuelas.image.CustomHeaderWithBack;
import com.teldanor.orange.autoescuelas.image.CustomTwoTab;
import com.teldanor.orange.autoescuelas.image.MyEditText;
import com.teldanor.orange.autoescuelas.synchronize.DataContainer;
import com.teldanor.orange.autoescuelas.synchronize.Gdrive;
import com.teldanor.orange.autoescuelas.synchronize.Synchronize;
import com.teldanor.orange.autoescuelas.util.Connection;
import com.teldanor.orange.autoescuelas.util.PersonalizeApp;
import com.teldanor.orange.autoescuelas.util.Preferences;
import com.teldanor.orange.autoescuelas.util.PurchaseFlow;

import es.draritia.testnetapp.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.StringTokenizer;

import org.codehaus.jackson.annotate.JsonAutoDetect;
import org.codehaus.jackson.annotate.JsonMethod;
import org.codehaus.jackson.map.ObjectMapper;

public class RegisterActivity extends Activity implements View.OnClickListener, TestNetServices.OnActivateRegisterListener, PurchaseFlow.OnPurchaseListener, PersonalizeApp.OnEndDownloadImagesListener {

	// RIGHT TAB VIEW
	private MyEditText editCouponRight1 = null;
	private EditText editCouponRight2 = null;
	private EditText editCouponRight3 = null;
	private EditText editCouponRight4 = null;
	private View registerButtonRight;

	// LEFT TAB VIEW
	private View btn_buy;

	/**
	 * Created in activateRegister and reused by couponValid and onEndDownloadImagesRegister, so
	 * those callbacks expect a check to have been started first.
	 */
	private ProgressDialog dialog = null;
	private PurchaseFlow pf = null;

	private CustomHeaderWithBack customHeaderWithBack;
	private CustomTwoTab customTab;

	/**
	 * The coupon as typed, the four fields joined with dashes; it is rebuilt on each register
	 * click.
	 */
	private String licenseCode = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register);
		// Views must be found before configureIfBuy runs, because it reads the tab views and the
		// coupon fields.
		findViews();
		configureIfBuy();
		setupBilling();
	}

	private void findViews() {
		customHeaderWithBack = (CustomHeaderWithBack) findViewById(R.id.customHeaderWithBack1);
		customTab = (CustomTwoTab) findViewById(R.id.customTab1);
		findViewById(R.id.setting).setVisibility(View.INVISIBLE);
		setHeaderInfo();
		findLeftFormViews();
		findRightFormViews();
	}

	/**
	 * The tab layouts are set here, before findLeftFormViews and findRightFormViews ask the tab
	 * for its left and right views.
	 */
	private void setHeaderInfo() {
		customHeaderWithBack.setTitle(R.string.register);
		customTab.setTabNames(R.string.free_register, R.string.school_register);
		customTab.setTabViews(R.layout.form_register_free, R.layout.form_register_school);
	}

	private void findLeftFormViews() {
		View view = customTab.getTabViewLeft();
		btn_buy = view.findViewById(R.id.btn_buy);
		btn_buy.setOnClickListener(this);
		final EditText completeNameLeft = (EditText) view.findViewById(R.id.completeNameLeft);

		// Both name fields load from and write to the same NAME_USER preference, so a name typed
		// on one tab shows on the other the next time the screen opens.
		String user = Preferences.getPreference(this, "NAME_USER");
		if (user != null) {
			completeNameLeft.setText(user);
		}

		completeNameLeft.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Runs on every edit, so clearing the field stores an empty string rather than
				// removing the preference.
				Preferences.setPreference(RegisterActivity.this, "NAME_USER", completeNameLeft.getText().toString());
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}

		});
	}

	private void findRightFormViews() {
		View view = customTab.getTabViewRight();
		editCouponRight1 = (MyEditText) view.findViewById(R.id.editCouponRight1);
		editCouponRight2 = (EditText) view.findViewById(R.id.editCouponRight2);
		editCouponRight3 = (EditText) view.findViewById(R.id.editCouponRight3);
		editCouponRight4 = (EditText) view.findViewById(R.id.editCouponRight4);

		editCouponRight1.setAllEditText(editCouponRight2, editCouponRight3, editCouponRight4);

		editCouponRight1.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Moves focus to the next group once this group reaches five characters; the
				// fourth group has no watcher, so focus stays there.
				if (editCouponRight1.getText().toString().length() == 5)
					editCouponRight2.requestFocus();
			}
		});

		editCouponRight2.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				if (editCouponRight2.getText().toString().length() == 5)
					editCouponRight3.requestFocus();
			}
		});
		editCouponRight3.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				if (editCouponRight3.getText().toString().length() == 5)
					editCouponRight4.requestFocus();
			}
		});

		registerButtonRight = view.findViewById(R.id.registerButtonRight);
		registerButtonRight.setOnClickListener(this);
		final EditText completeNameRight = (EditText) view.findViewById(R.id.completeNameRight);

		String user = Preferences.getPreference(this, "NAME_USER");
		if (user != null) {
			completeNameRight.setText(user);
		}

		completeNameRight.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				Preferences.setPreference(RegisterActivity.this, "NAME_USER", completeNameRight.getText().toString());
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}

		});
	}

	private void configureIfBuy() {

		// With no active license nothing here runs, and both forms stay editable.
		if (Constants.LICENSE_ENABLED) {

			// With a license, buying and coupon entry are both blocked, and the expiry text goes
			// on the tab matching how the license was obtained.
			btn_buy.setVisibility(View.INVISIBLE);
			editCouponRight1.setEnabled(false);
			editCouponRight2.setEnabled(false);
			editCouponRight3.setEnabled(false);
			editCouponRight4.setEnabled(false);
			registerButtonRight.setVisibility(View.INVISIBLE);

			View viewleft = customTab.getTabViewLeft();
			TextView txt_purchase1l = (TextView) viewleft.findViewById(R.id.txt_purchase1);
			TextView txt_purchase2l = (TextView) viewleft.findViewById(R.id.txt_purchase2);

			View viewright = customTab.getTabViewRight();
			TextView txt_purchase1r = (TextView) viewright.findViewById(R.id.txt_purchase1);
			TextView txt_purchase2r = (TextView) viewright.findViewById(R.id.txt_purchase2);

			if ("COUPON_SCHOOL".equals(Preferences.getPreference(this, "COUPON_TYPE"))) {

				String coupon = Preferences.getPreference(this, "COUPON_DATA");
				String s1, s2, s3, s4;

				// COUPON_DATA must hold at least four dash-separated parts, or nextToken throws
				// NoSuchElementException; any parts after the fourth are ignored.
				StringTokenizer token = new StringTokenizer(coupon, "-");
				s1 = token.nextToken();
				s2 = token.nextToken();
				s3 = token.nextToken();
				s4 = token.nextToken();

				editCouponRight1.setText(s1);
				editCouponRight2.setText(s2);
				editCouponRight3.setText(s3);
				editCouponRight4.setText(s4);

				// license expires 90 days after purchase
				long time = Preferences.getPreferenceL(this, "PURCHASE_TIME");
				Date date = new Date(time + 7776000000L);
				SimpleDateFormat sdf = new SimpleDateFormat("EEEE, d MMM yyyy HH:mm", Locale.getDefault());

				txt_purchase1r.setText(getString(R.string.txt_purchase3));
				txt_purchase2r.setText(getString(R.string.txt_purchase4) + "\n" + "\n" + sdf.format(date) + " " + "\n" + "\n"
						+ getString(R.string.txt_purchase5));

				txt_purchase1r.setVisibility(View.VISIBLE);
				txt_purchase2r.setVisibility(View.VISIBLE);

				// Hides the left tab's purchase texts so that only the school tab reports the
				// license.
				txt_purchase1l.setVisibility(View.GONE);
				txt_purchase2l.setVisibility(View.GONE);

			} else {
				long time = Preferences.getPreferenceL(this, "PURCHASE_TIME");
				// Same expiry as the school branch: 90 days × 86,400,000 ms per day =
				// 7,776,000,000 ms added to the stored purchase time.
				Date date = new Date(time + 7776000000L);
				SimpleDateFormat sdf = new SimpleDateFormat("EEEE, d MMM yyyy HH:mm", Locale.getDefault());

				// Only the left tab's texts are filled here; their visibility is left as the
				// layout sets it.
				txt_purchase1l.setText(getString(R.string.txt_purchase3));
				txt_purchase2l.setText(getString(R.string.txt_purchase4) + "\n" + "\n" + sdf.format(date) + " " + "\n" + "\n"
						+ getString(R.string.txt_purchase5));

			}

		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_buy:
			// pf is created in setupBilling during onCreate, so it exists by the time a click
			// arrives.
			pf.launchPurchaseFlow();
			break;

		case R.id.registerButtonRight:
			licenseCode = editCouponRight1.getText().toString() + "-" + editCouponRight2.getText().toString() + "-" + editCouponRight3.getText().toString() + "-"
					+ editCouponRight4.getText().toString();
			// Four five-character groups plus three dashes give 5×4+3 = 23; only the total is
			// checked, so groups of 6, 4, 5 and 5 also pass.
			if (licenseCode.length() == 23) {
				activateRegister(1, licenseCode);
			} else {
				Toast.makeText(this, getString(R.string.error_coupon), Toast.LENGTH_LONG).show();
			}
			break;

		}

	}

	private void activateRegister(int type, String license) {
		// When offline, no request is made and no dialog is shown, only a toast.
		if (Connection.isOnline(this)) {
			dialog = ProgressDialog.show(this, "", getString(R.string.check_coupon), true);
			ActivationService activation = new ActivationService(type, license);
			activation.setOnActivateRegisterListener(this);
			// The service answers through onActivateRegister, and the dialog stays up until that
			// callback handles it.
			activation.execute();
			hideKeyboard(this, editCouponRight4);
		} else {
			Toast.makeText(this, getString(R.string.no_connection), Toast.LENGTH_LONG).show();
		}
	}

	private void setupBilling() {
		pf = new PurchaseFlow(this);
	}

	/**
	 * Hides the soft keyboard through the given view's window token; with a null view nothing
	 * happens.
	 */
	private void hideKeyboard(Context con, View v) {
		InputMethodManager imm = (InputMethodManager) con.getSystemService(Context.INPUT_METHOD_SERVICE);
		if (v != null) {
			imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
		}
	}

	/**
	 * Marks the license active in preferences, in TestData and in Constants, then reruns
	 * configureIfBuy so the forms lock at once.
	 */
	private void saveCoupon(long time) {
		Preferences.setPreference(this, "PURCHASE_TIME", time);
		TestData.getInstance().getData().getAutoInfo().setPurchaseTime(time);
		Constants.LICENSE_ENABLED = true;
		configureIfBuy();
	}

	@Override
	public void onPurchaseRegister() {
		// Called back by PurchaseFlow; it redraws both tabs from the current license state.
		configureIfBuy();
	}

	@Override
	public void onActivateRegister(Response r) {

		String json = r.getBody();
		if (json != null) {
			// strip the SOAP/XML wrapper around the JSON payload
			json = json.replace("<?xml version=\"1.0\" encoding=\"utf-8\"?>\r\n", "").replace("<string xmlns=\"http://tempuri.org/\">", "").replace("</string>", "");
			try {
				ObjectMapper mapper = new ObjectMapper();
				// Field visibility ANY lets Jackson fill ResponseCoupon's fields directly, without
				// needing setters.
				mapper.setVisibility(JsonMethod.FIELD, JsonAutoDetect.Visibility.ANY);
				ResponseCoupon entity = mapper.readValue(json, ResponseCoupon.class);
				// A blank error text marks an accepted coupon; any other text is shown to the user
				// as the reason.
				if (entity.getError().equals("")) {
					couponValid(entity);
				} else {
					Toast.makeText(this, entity.getError(), Toast.LENGTH_LONG).show();
				}
				dialog.dismiss();
			} catch (Exception e) {
				e.printStackTrace();
				dialog.dismiss();
				Toast.makeText(this, getString(R.string.error_licence), Toast.LENGTH_LONG).show();
			}
		}
	}

	private void couponValid(ResponseCoupon msg) {
		Toast.makeText(this, getString(R.string.ok_coupon), Toast.LENGTH_LONG).show();
		dialog.setTitle(getString(R.string.download_personalization));
		dialog.show();
		// Coupon type and data are stored before saveCoupon, because its configureIfBuy call reads
		// them to take the school-tab branch and split the code.
		Preferences.setPreference(this, "COUPON_TYPE", "COUPON_SCHOOL");
		Preferences.setPreference(this, "COUPON_DATA", msg.getLicencia());
		saveCoupon(System.currentTimeMillis());
		TestData.getInstance().getData().getAutoInfo().setCouponType("COUPON_SCHOOL");
		TestData.getInstance().getData().getAutoInfo().setLicense(msg.getLicencia());
		TestData.getInstance().getData().getAutoInfo().setNameUser(Preferences.getPreference(this, "NAME_USER"));
		// Passing this as the listener makes onEndDownloadImagesRegister run once the
		// personalization images have downloaded.
		PersonalizeApp.personalize(this, msg, this);
		Synchronize.uploadAndSaveConfiguration(this, Gdrive.getInstance(this));
	}

	@Override
	public void onEndDownloadImagesRegister() {
		// Stamps the data with the current time before saving and syncing it, then closes the
		// register screen.
		TestData.getInstance().getData().setTimestamp(System.currentTimeMillis());
		DataContainer.saveData(this);
		TestNet.getInstance().synData(this);
		dialog.dismiss();
		finish();
	}

}
