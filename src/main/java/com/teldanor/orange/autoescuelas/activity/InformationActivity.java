/*
 * Shows the school's contact details: it inflates the information layout, titles the back header,
 * hides the settings icon and fills five text fields with the name, telephone, web, e-mail and
 * address that PersonalizeApp returns for this context.
 */
package com.teldanor.orange.autoescuelas.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.teldanor.orange.autoescuelas.image.CustomHeaderWithBack;
import com.teldanor.orange.autoescuelas.util.PersonalizeApp;

import es.draritia.testnetapp.R;

/**
 * The school's contact details.
 */
public class InformationActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_information);
		((CustomHeaderWithBack) findViewById(R.id.customHeaderWithBack1)).setTitle(R.string.info0);
		// INVISIBLE hides the icon but, unlike GONE, keeps its space, so the header keeps its
		// layout.
		findViewById(R.id.setting).setVisibility(View.INVISIBLE);
		((TextView) findViewById(R.id.txt_name)).setText(PersonalizeApp.getNameAuto(this));
		((TextView) findViewById(R.id.txt_tel)).setText(PersonalizeApp.getTeleAuto(this));
		((TextView) findViewById(R.id.txt_web)).setText(PersonalizeApp.getWebAuto(this));
		((TextView) findViewById(R.id.txt_email)).setText(PersonalizeApp.getEmailAuto(this));
		((TextView) findViewById(R.id.txt_address)).setText(PersonalizeApp.getAddressAuto(this));
	}
}
