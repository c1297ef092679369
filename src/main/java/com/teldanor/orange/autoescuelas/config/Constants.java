package com.teldanor.orange.autoescuelas.config;

public class Constants {

	/**
	 * True while a purchase or school coupon is in force; set by PurchaseFlow, HomeActivity and
	 * RegisterActivity, read by the test lists.
	 */
	public static boolean LICENSE_ENABLED = false;

	/**
	 * Asset holding Ra's service definitions, loaded at start-up under API_NAME.
	 */
	public static final String SERVICE_FILE = "services.xml";
	public static final String API_NAME = "testnet";
}
