/*
 * Applies branding from a ResponseCoupon and later reads it back into views. personalize keeps the
 * context, response and listener in static fields and calls personalizeHeader. That method stores
 * the non-empty text fields and header colours in Preferences and in TestData's AutoInfo, then
 * starts a chain of six image downloads. Each download callback calls loadNextImage, which uses
 * numImageDownload to pick the next slot, and the listener is called once the last slot is
 * handled. The static getters and setters read the stored values and fall back to bundled strings,
 * drawables and colours when a key was never stored.
 */
package com.teldanor.orange.autoescuelas.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;
import com.teldanor.orange.autoescuelas.entity.ResponseCoupon;
import com.teldanor.orange.autoescuelas.entity.TestData;

import es.draritia.testnetapp.R;

public class PersonalizeApp {

	/**
	 * Preference keys; the icon keys hold the URL of each image that finished loading and the
	 * colour keys hold hex strings.
	 */
	public static String NAMEAUTO = "NAMEAUTO";
	public static String EMAILAUTO = "EMAILAUTO";
	public static String TELEAUTO = "TELEAUTO";
	public static String WEBAUTO = "WEBAUTO";
	
	public static String ADDRESSAUTO = "ADDRESSAUTO";
	
	public static String ICONOPTION1 = "ICONOPTION1";
	public static String ICONOPTION2 = "ICONOPTION2";
	public static String ICONOPTION3 = "ICONOPTION3";
	public static String ICONHEADER = "ICONHEADER";
	public static String ICONLOGO = "ICONLOGO";
	public static String ICONSETTINGS = "ICONSETTINGS";
	public static String HEADERCOLOR = "HEADERCOLOR";
	public static String HEADERCOLORSMALL = "HEADERCOLORSMALL";
	
	private static ImageLoader imageLoader = null;
	private static DisplayImageOptions defaultOptions = null; 
	/**
	 * Shared by personalize and the asynchronous download callbacks, so personalize must run
	 * before loadNextImage is called.
	 */
	private static ResponseCoupon response = null;
	/**
	 * Last image slot handled, from 0 to 6, in the order icon 1, icon 2, icon 3, header, logo,
	 * settings; it rises on each download start and on each skipped empty URL.
	 */
	private static int numImageDownload = 0;
	private static Context con = null;
	private static OnEndDownloadImagesListener endDown = null;
	
	/**
	 * Calling it again resets the counter to 0 and restarts the chain at icon 1, replacing the
	 * stored context, response and listener.
	 */
	public static void personalize(Context con, ResponseCoupon response, OnEndDownloadImagesListener endDown){
		
		defaultOptions = new DisplayImageOptions.Builder().cacheOnDisc(true).build();
		
		imageLoader = ImageLoader.getInstance();
		imageLoader.init(ImageLoaderConfiguration.createDefault(con));
		
		numImageDownload = 0;
		
		PersonalizeApp.response = response;
		PersonalizeApp.con = con;
		PersonalizeApp.endDown = endDown;
		
		personalizeHeader();
		
	}
	
	/**
	 * Every response field is compared with equals(""), so none may be null; an empty field leaves
	 * its stored preference untouched and keeps any earlier value.
	 */
	private static void personalizeHeader(){
		
		if(!response.getInfoAutoescuela().getNombre().equals("")){
			Preferences.setPreference(con, NAMEAUTO, response.getInfoAutoescuela().getNombre());
			TestData.getInstance().getData().getAutoInfo().setNameAuto(response.getInfoAutoescuela().getNombre());
		}
		
		if(!response.getInfoAutoescuela().getE_mail().equals("")){
			Preferences.setPreference(con, EMAILAUTO, response.getInfoAutoescuela().getE_mail());
			TestData.getInstance().getData().getAutoInfo().setEmailAuto(response.getInfoAutoescuela().getE_mail());
		}
		
		if(!response.getInfoAutoescuela().getTelefono().equals("")){
			Preferences.setPreference(con, TELEAUTO, response.getInfoAutoescuela().getTelefono());
			TestData.getInstance().getData().getAutoInfo().setTeleAuto(response.getInfoAutoescuela().getTelefono());
		}
		
		if(!response.getInfoAutoescuela().getWeb().equals("")){
			Preferences.setPreference(con, WEBAUTO, response.getInfoAutoescuela().getWeb());
			TestData.getInstance().getData().getAutoInfo().setWebAuto(response.getInfoAutoescuela().getWeb());
		}
		
		if(!response.getInfoAutoescuela().getDireccion().equals("")){
			Preferences.setPreference(con, ADDRESSAUTO, response.getInfoAutoescuela().getDireccion());
			TestData.getInstance().getData().getAutoInfo().setAddressAuto(response.getInfoAutoescuela().getDireccion());
		}
		
		// Icon 1; the remaining images are chained through loadNextImage()
		if(!response.getIcon_opcion1().equals("")){
			// The counter becomes 1 when this download starts, so its callback moves on to icon 2.
			downloadImage(con, response.getIcon_opcion1(), PersonalizeApp.ICONOPTION1, endDown);
			// TestData gets the URL as soon as the download is requested, while the preference is
			// written only when the download completes.
			TestData.getInstance().getData().getAutoInfo().setIconOption1(response.getIcon_opcion1());
		}
		if(!response.getHeaderColor().equals("")){
			Preferences.setPreference(con, PersonalizeApp.HEADERCOLOR, response.getHeaderColor());
			TestData.getInstance().getData().getAutoInfo().setHeaderColor(response.getHeaderColor());
		}
		if(!response.getHeaderColorSmall().equals("")){
			Preferences.setPreference(con, PersonalizeApp.HEADERCOLORSMALL, response.getHeaderColorSmall());
			TestData.getInstance().getData().getAutoInfo().setHeaderColorSmall(response.getHeaderColorSmall());
		}
		// At counter 0 loadNextImage finds no matching slot, so it bumps the counter to 1 and
		// recurses, and the chain starts at icon 2.
		if(response.getIcon_opcion1().equals("")){
			loadNextImage();
		}

	}
	
	
	/**
	 * Loads the image asynchronously; the callbacks store the URI under the key prefer on success
	 * and keep the chain going through loadNextImage or the listener.
	 */
	private static void downloadImage(final Context con, String urlImage, final String prefer, final OnEndDownloadImagesListener endDown){
		imageLoader.loadImage(urlImage, defaultOptions, new SimpleImageLoadingListener() {
	        @Override
	        public void onLoadingStarted(String imageUri, View view) {       	
	            super.onLoadingStarted(imageUri, view);
	            // This must happen before the complete, failed or cancelled callback reads the
	            // counter, because it marks the slot as handled.
	            numImageDownload = numImageDownload +1;
	        }

	        @Override
	        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
	        	super.onLoadingComplete(imageUri, view, loadedImage);
	        	// Only the URI is kept; the setIcon methods load the image again from it.
	        	Preferences.setPreference(con, prefer, imageUri);
	        	// A value of 6 means the settings icon, the last slot, has just loaded.
	        	if(numImageDownload==6){
	        		endDown.onEndDownloadImagesRegister();
		        }else{
		        	loadNextImage();
		        }
	        }
	        
	        @Override
	        public void onLoadingCancelled(String imageUri, View view) {
	    		super.onLoadingCancelled(imageUri, view);
	    		// Undoing the start increment makes loadNextImage request the same slot again: a
	    		// cancelled icon 2 drops the counter from 2 to 1, which selects icon 2.
	    		numImageDownload = numImageDownload -1;
	    		loadNextImage();
	        }
	        
	        @Override
			public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
				// The counter keeps its start increment, so loadNextImage goes on to the following
				// slot, or to the listener when the settings icon failed at 6.
				super.onLoadingFailed(imageUri, view, failReason);
				// The image is given up and the next one follows
				loadNextImage();
			}
	    });
	}
	
	/**
	 * Counter n selects image n+1 when its URL is non-empty, and that download's start raises the
	 * counter to n+1. For example, at 3 with an empty header URL no branch matches, the counter
	 * becomes 4 and the recursive call picks the logo.
	 */
	public static void loadNextImage(){
		if(!response.getIcon_opcion2().equals("") && numImageDownload == 1){
			downloadImage(con, response.getIcon_opcion2(), PersonalizeApp.ICONOPTION2, endDown);
			TestData.getInstance().getData().getAutoInfo().setIconOption2(response.getIcon_opcion2());
		}else if(!response.getIcon_opcion3().equals("") && numImageDownload == 2){
			downloadImage(con, response.getIcon_opcion3(), PersonalizeApp.ICONOPTION3, endDown);
			TestData.getInstance().getData().getAutoInfo().setIconOption3(response.getIcon_opcion3());
		}else if(!response.getHeader().equals("") && numImageDownload == 3){
			downloadImage(con, response.getHeader(), PersonalizeApp.ICONHEADER, endDown);
			TestData.getInstance().getData().getAutoInfo().setIconHeader(response.getHeader());
		}else if(!response.getLogo().equals("") && numImageDownload == 4){
			downloadImage(con, response.getLogo(), PersonalizeApp.ICONLOGO, endDown);
			TestData.getInstance().getData().getAutoInfo().setIconLogo(response.getLogo());
		}else if(!response.getIcon_settings().equals("") && numImageDownload == 5){
			downloadImage(con, response.getIcon_settings(), PersonalizeApp.ICONSETTINGS, endDown);
			TestData.getInstance().getData().getAutoInfo().setIconSettings(response.getIcon_settings());
		}else if(numImageDownload < 6){
			// An empty image is skipped
			numImageDownload = numImageDownload +1;
			// Each recursion raises the counter, so the recursion ends within six calls.
			loadNextImage();
		}else{
			// Reached at 6 when the settings slot was empty or its download failed; a successful
			// settings download calls the listener from onLoadingComplete instead.
			endDown.onEndDownloadImagesRegister();
		}
	}
	
	public static String getNameAuto(Context con){
		String nameAuto = "";
		// A null result means the key was never stored, so the bundled default string is returned;
		// the other text getters follow the same rule.
		nameAuto = Preferences.getPreference(con, NAMEAUTO);
		if(nameAuto==null){
			nameAuto = con.getString(R.string.info12);
		}
		return nameAuto;
	}
	
	public static String getEmailAuto(Context con){
		String emailAuto = "";
		emailAuto = Preferences.getPreference(con, EMAILAUTO);
		if(emailAuto==null){
			emailAuto = con.getString(R.string.info42);
		}
		return emailAuto;
	}
	
	public static String getTeleAuto(Context con){
		String teleAuto = "";
		teleAuto = Preferences.getPreference(con, TELEAUTO);
		if(teleAuto==null){
			teleAuto = con.getString(R.string.info22);
		}
		return teleAuto;
	}
	
	public static String getWebAuto(Context con){
		String webAuto = "";
		webAuto = Preferences.getPreference(con, WEBAUTO);
		if(webAuto==null){
			webAuto = con.getString(R.string.info32);
		}
		return webAuto;
	}
	
	public static String getAddressAuto(Context con){
		String addressAuto = "";
		addressAuto = Preferences.getPreference(con, ADDRESSAUTO);
		if(addressAuto==null){
			addressAuto = con.getString(R.string.info52);
		}
		return addressAuto;
	}
	
	// Icon 1
	public static void setIconOption1(Context con, ImageView img){
		String iconOption1 = "";
		// Null means no icon 1 URL was stored, so the bundled drawable is shown; otherwise the
		// stored URL is displayed. The other image setters work the same way.
		iconOption1 = Preferences.getPreference(con, ICONOPTION1);
		
		if(iconOption1 == null){
			img.setImageResource(R.drawable.ic_test_chapter);
		}else{
			ImageLoader imageLoader = ImageLoader.getInstance();
			// Configures the loader here as well, so these setters do not depend on personalize
			// having run.
			imageLoader.init(ImageLoaderConfiguration.createDefault(con));
			imageLoader.displayImage(iconOption1, img);
		}
	}
	
	// Icon 2
	public static void setIconOption2(Context con, ImageView img){
		String iconOption2 = "";
		iconOption2 = Preferences.getPreference(con, ICONOPTION2);
		
		if(iconOption2 == null){
			img.setImageResource(R.drawable.ic_test_final);
		}else{
			ImageLoader imageLoader = ImageLoader.getInstance();
			imageLoader.init(ImageLoaderConfiguration.createDefault(con));
			imageLoader.displayImage(iconOption2, img);
		}
	}
	
	// Icon 3
	public static void setIconOption3(Context con, ImageView img){
		String iconOption3 = "";
		iconOption3 = Preferences.getPreference(con, ICONOPTION3);
		
		if(iconOption3 == null){
			img.setImageResource(R.drawable.ic_statistics);
		}else{
			ImageLoader imageLoader = ImageLoader.getInstance();
			imageLoader.init(ImageLoaderConfiguration.createDefault(con));
			imageLoader.displayImage(iconOption3, img);
		}
	}
	
	// Header
	public static void setIconHeader(Context con, ImageView img){
		String iconHeader = "";
		iconHeader = Preferences.getPreference(con, ICONHEADER);
		
		if(iconHeader == null){
			img.setImageResource(R.drawable.header_testnet);
		}else{
			ImageLoader imageLoader = ImageLoader.getInstance();
			imageLoader.init(ImageLoaderConfiguration.createDefault(con));
			imageLoader.displayImage(iconHeader, img);
		}
	}
	
	// Settings button
	public static void setIconSettings(Context con, ImageView img){
		String iconSettings = "";
		iconSettings = Preferences.getPreference(con, ICONSETTINGS);
		
		if(iconSettings == null){
			img.setImageResource(R.drawable.btn_settings);
		}else{
			ImageLoader imageLoader = ImageLoader.getInstance();
			imageLoader.init(ImageLoaderConfiguration.createDefault(con));
			imageLoader.displayImage(iconSettings, img);
		}
	}
	
	// Header Font
	public static void setHeaderColor(Context con, TextView txt){

		String headerColor = "";
		headerColor = Preferences.getPreference(con, HEADERCOLOR);
		
		if(headerColor == null){
			txt.setTextColor(Color.WHITE);
		}else{
			
			// The stored string is read as six hex digits RRGGBB with no leading '#', and anything
			// after them is ignored; "1A2B3C" gives R=26, G=43, B=60, drawn fully opaque.
			int R = Integer.parseInt(headerColor.substring(0,2),16);
	    	int G = Integer.parseInt(headerColor.substring(2,4),16);
	    	int B = Integer.parseInt(headerColor.substring(4,6),16);
	    	
	    	txt.setTextColor(Color.argb(255, R, G, B));
	    	
		}
	}
	
	// Subheader Font
	public static void setHeaderColorSmall(Context con, TextView txt){

		String headerColor = "";
		headerColor = Preferences.getPreference(con, HEADERCOLORSMALL);
		
		if(headerColor == null){
			// Falls back to a resource colour rather than the fixed white used by setHeaderColor.
			txt.setTextColor(con.getResources().getColor(R.color.orangeText));
		}else{
			
			// The locals R, G and B hide the resource class R inside this block, so resource
			// lookups must stay outside it.
			int R = Integer.parseInt(headerColor.substring(0,2),16);
	    	int G = Integer.parseInt(headerColor.substring(2,4),16);
	    	int B = Integer.parseInt(headerColor.substring(4,6),16);
	    	
	    	txt.setTextColor(Color.argb(255, R, G, B));
	    	
		}
	}
	
	// Left Background Splash
	public static void setSplashLogoLeft(Context con, ImageView img){
	}
	
	// Right Background Splash
	public static void setSplashLogoRight(Context con, ImageView img){
		
		String iconSplash = "";
		// The right splash image is the logo stored under ICONLOGO.
		iconSplash = Preferences.getPreference(con, ICONLOGO);
		
		if(iconSplash == null){
			img.setImageResource(R.drawable.background_logo_right);
		}else{
			ImageLoader imageLoader = ImageLoader.getInstance();
			imageLoader.init(ImageLoaderConfiguration.createDefault(con));
			imageLoader.displayImage(iconSplash, img);
		}
	}
	
	/**
	 * Called when the image chain has handled its last slot.
	 */
	public interface OnEndDownloadImagesListener{		
		public void onEndDownloadImagesRegister();
	}
	
}
