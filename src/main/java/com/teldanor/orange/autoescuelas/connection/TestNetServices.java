package com.teldanor.orange.autoescuelas.connection;

import com.raldavel.engine.Response;

/**
 * Names of the app's services in its Ra definition, and the listeners that receive their answers.
 */
public class TestNetServices {

	public static final String ACTIVATION = "activation";

	public interface OnActivateRegisterListener {
		public void onActivateRegister(Response r);
	}
}
