/*
 * Application subclass that keeps a static reference to itself, loads the HTTPS key store and
 * opens a service asset at startup, and runs a two-step sync through Synchronize. synData starts
 * initialization, onInitializeGD then starts the data sync, and onSynDataGD shows the outcome in a
 * toast.
 */
package com.teldanor.orange.autoescuelas;

import android.app.Application;
import android.content.Context;
import android.os.Looper;
import android.widget.Toast;

import com.raldavel.Ra;
import com.teldanor.orange.autoescuelas.config.Constants;
import com.teldanor.orange.autoescuelas.connection.T21HttpClientWithSSL;
import com.teldanor.orange.autoescuelas.synchronize.Gdrive;
import com.teldanor.orange.autoescuelas.synchronize.Synchronize;
import com.teldanor.orange.autoescuelas.util.Connection;

import es.draritia.testnetapp.R;

import java.io.IOException;
import java.io.InputStream;

public class TestNet extends Application implements
		Synchronize.onInitializeGDListener,Synchronize.onSynDataGDListener {
	/**
	 * Set only in onCreate, so getInstance returns null until the application object has been
	 * created.
	 */
	private static TestNet instance = null;
	public static int NUM_ANSWERS_CORRECT = 27;
	
	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		InputStream is = null;
		T21HttpClientWithSSL.loadKeyStore(getApplicationContext());
		try {
			is = getApplicationContext().getAssets().open(Constants.SERVICE_FILE);
		} catch (IOException e) {
			// A missing or unreadable service asset stops application startup, and the IOException
			// is not kept as the cause.
			throw new RuntimeException();
		}
		Ra.loadApi(Constants.API_NAME, is);
	}

	public static TestNet getInstance() {
		return instance;
	}
	
	public void synData(Context con){
		// Sync starts only when all three checks pass. Otherwise the call does nothing and no
		// callback here fires.
		if (Connection.isOnline(con)&& Connection.isAndroid14() && Connection.isNotErrorAccount(this)){
			Synchronize.initializeGB(TestNet.this, Gdrive.getInstance(this));
		}
	}

	@Override
	public void onInitializeGD(String accountName) {
		// A null account name ends the chain, so no data sync runs and no toast appears.
		if (accountName != null)
			Synchronize.synDataGD(TestNet.this, Gdrive.getInstance(this));
	}
	
	@Override
	public void onSynDataGD(final String result) {
		// A toast needs a thread that has a Looper, so this new thread prepares one. A null result
		// means success, and any non-null string means error.
		new Thread(new Runnable() {
			@Override
			public void run() {
				Looper.prepare();
				if (result==null)
					Toast.makeText(TestNet.this, getString(R.string.synch_OK), Toast.LENGTH_LONG).show();
				else
					Toast.makeText(TestNet.this, getString(R.string.synch_ERROR), Toast.LENGTH_LONG).show();
				// The loop keeps this thread alive so the toast can be shown.
				Looper.loop();
			}
		}).start();
	}

	@Override
	public void finishSync() {
		
	}
}
