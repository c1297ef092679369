/*
 * Activity base class whose onCreate only passes the call on to the framework Activity.
 */
package com.teldanor.orange.autoescuelas.activity;

import android.app.Activity;
import android.os.Bundle;

public class BaseActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
}
