/*
 * Runs the activation call off the main thread. doInBackground sends the licence type and code to
 * the activation service of the app's Ra API. onPostExecute then passes the Response to the
 * listener on the main thread, and that Response has status 0 and no body when the server was
 * unreachable.
 */
package com.teldanor.orange.autoescuelas.connection.services;

import android.os.AsyncTask;

import com.raldavel.Ra;
import com.raldavel.engine.Response;
import com.teldanor.orange.autoescuelas.config.Constants;
import com.teldanor.orange.autoescuelas.connection.TestNetServices;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Asks the activation server, through Ra, whether a licence code is valid.
 */
public class ActivationService extends AsyncTask<Void, Void, Response> {

	private int type;
	private String license;
	private TestNetServices.OnActivateRegisterListener onActivateRegisterListener = null;

	public ActivationService(int type, String license) {
		this.type = type;
		this.license = license;
	}

	/**
	 * Must be set before execute, because onPostExecute calls the listener unconditionally.
	 */
	public void setOnActivateRegisterListener(TestNetServices.OnActivateRegisterListener listener) {
		this.onActivateRegisterListener = listener;
	}

	@Override
	protected Response doInBackground(Void... params) {
		Map<String, String> values = new LinkedHashMap<String, String>();
		values.put("type", String.valueOf(type));
		values.put("license", license);
		return Ra.call(Constants.API_NAME, TestNetServices.ACTIVATION, values);
	}

	@Override
	protected void onPostExecute(Response response) {
		onActivateRegisterListener.onActivateRegister(response);
	}
}
