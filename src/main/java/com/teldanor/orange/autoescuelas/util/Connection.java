/*
 * Static checks on the active network connection, the platform API level and a stored account
 * error flag.
 */
package com.teldanor.orange.autoescuelas.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;

public class Connection {
	
	public static boolean isOnline(Context con) {
	    ConnectivityManager cm = (ConnectivityManager) con.getSystemService(Context.CONNECTIVITY_SERVICE);
	    // Null when no network is active, which counts as offline.
	    NetworkInfo ni = cm.getActiveNetworkInfo();
	    if (ni != null && ni.isConnected()) {
	        return true;
	    }
	    return false;
	}
	
	public static boolean isAndroid14(){
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH){
			return true;
		}else{
			return false;
		}
	}
	
	public static boolean isNotErrorAccount(Context con){
		// An absent flag reads as false, so an account counts as valid until ERROR_ACCOUNT is
		// stored as true.
		boolean errorAccount = Preferences.getPreferenceB(con, "ERROR_ACCOUNT");
		if(!errorAccount){
			return true;
		}else{
			return false;
		}
	}
	
}
