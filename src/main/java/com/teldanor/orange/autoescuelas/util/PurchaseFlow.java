/*
 * Wraps an IabHelper for buying the product "tesnet_90". The constructor takes a context that must
 * be both an Activity and an OnPurchaseListener, and starts billing setup asynchronously.
 * launchPurchaseFlow starts the purchase, and mPurchaseFinishedListener handles the result. A
 * successful purchase of that product stores its purchase time and coupon type in Preferences,
 * sets Constants.LICENSE_ENABLED and notifies the listener.
 */
package com.teldanor.orange.autoescuelas.util;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import com.android.vending.billing.vending.IabHelper;
import com.android.vending.billing.vending.IabResult;
import com.android.vending.billing.vending.Purchase;
import com.teldanor.orange.autoescuelas.config.Constants;

import es.draritia.testnetapp.R;

public class PurchaseFlow {
		
	private Context context = null;
	private IabHelper mHelper = null;
	private boolean ENABLEDLOGGING = true;
	private OnPurchaseListener onPurchaseListener = null;
	
	public PurchaseFlow(Context con){
		this.context = con;
		// Throws ClassCastException if the context does not implement OnPurchaseListener.
		this.onPurchaseListener = (OnPurchaseListener) con;
		setupBilling();
	}
	
	private void setupBilling(){
		String base64EncodedPublicKey = "YOUR_BASE64_ENCODED_PUBLIC_KEY";
		mHelper = new IabHelper(context, base64EncodedPublicKey);
		mHelper.enableDebugLogging(ENABLEDLOGGING);
		    
		Log.d("DEBUG", "Starting setup.");
		// Setup runs asynchronously; a failed setup is only logged, and nothing records the
		// failure for launchPurchaseFlow.
		mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
			public void onIabSetupFinished(IabResult result) {
				Log.d("DEBUG", "Setup finished.");

				if (!result.isSuccess()) {
					Log.d("DEBUG", "Problem setting up in-app billing: " + result);
					return;
		    	}
		     }
		});
	}
	
	// Listener that's called when a purchase finishes
	IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener() {
	    public void onIabPurchaseFinished(IabResult result, Purchase purchase) {
	        Log.d("DEBUG","Purchase finished: " + result + ", purchase: " + purchase);
	        if (result.isFailure()) {
	        	Log.d("DEBUG","Error purchasing: " + result);
	        	return;
	        }         
	        Log.d("DEBUG","Purchase successful.");
	         
	        // Only this product unlocks anything. saveCoupon notifies the listener before
	        // COUPON_TYPE is written, so the listener still reads the previous coupon type.
	        if (purchase.getSku().equals("tesnet_90")) {
	        	saveCoupon(purchase.getPurchaseTime());
	        	Preferences.setPreference(context, "COUPON_TYPE", "COUPON_FREE");
	         }
	    }
	};
	 
	public void launchPurchaseFlow(){
        Log.d("DEBUG","Launching purchase flow for gas.");
        try{
            // 10001 is the request code passed to the helper. Any exception from launching,
            // including a context that is not an Activity, is caught and shown as a toast.
            mHelper.launchPurchaseFlow((Activity)context, "tesnet_90", 10001, mPurchaseFinishedListener);    	            
        }catch(Exception ex){
        	ex.printStackTrace();
        	Toast.makeText(context, context.getString(R.string.errorPurchase), Toast.LENGTH_LONG).show();
        }
	}
	
	private void saveCoupon(long time){
		Preferences.setPreference(context, "PURCHASE_TIME", time);
    	// A static flag, so the unlock it records lasts only for this process; PURCHASE_TIME is
    	// what persists.
    	Constants.LICENSE_ENABLED = true;
    	onPurchaseListener.onPurchaseRegister();
	}
	
	
	public interface OnPurchaseListener {

		public void onPurchaseRegister();
		
	}

}
