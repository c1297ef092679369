/*
 * Shows the splash screen with a personalized right-hand logo, starts a frame animation after 300
 * ms, and after 2500 ms opens HomeActivity and finishes itself.
 */
package com.teldanor.orange.autoescuelas.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.widget.ImageView;

import com.teldanor.orange.autoescuelas.util.PersonalizeApp;

import es.draritia.testnetapp.R;

public class SplashActivity extends Activity {

	private Handler handler = new Handler();
	private AnimationDrawable loading = null;
	private ImageView image = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_splash);		
		personalizeApp();
		start();		
	}

	private void start(){
		image = (ImageView)findViewById(R.id.splash_loading);
		image.setBackgroundResource(R.drawable.anim_loading);
		loading = (AnimationDrawable)image.getBackground();
		handler.postDelayed(new Runnable() {

			@Override
			public void run() {
				loading.start();
			}
		}, 300);
		handler.postDelayed(new Runnable() {

			@Override
			public void run() {
				readDataUser();
			}
		}, 2500);
	}

	@Override
	protected void onDestroy() {
		// Clears both pending runnables, so leaving early neither starts the animation nor opens
		// HomeActivity after this activity is gone.
		handler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

	private void readDataUser() {
		Intent intent = new Intent(this, HomeActivity.class);
		// Opens the home screen without a transition animation; finish then removes the splash
		// from the back stack.
		intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
		startActivity(intent);
		finish();		
	}

	private void personalizeApp(){
		PersonalizeApp.setSplashLogoRight(this, ((ImageView)findViewById(R.id.logo_right)));		
	}
}
