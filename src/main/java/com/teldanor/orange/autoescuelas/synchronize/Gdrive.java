/*
 * Lazily creates one shared GDManager on the first call; later calls return that same instance and
 * ignore the Context they are given.
 */
package com.teldanor.orange.autoescuelas.synchronize;

import android.content.Context;

import com.teldanor.googledrivemanager.GDManager;

public class Gdrive {
	private static GDManager drive = null;

	public static GDManager getInstance(Context con) { 
		if (drive == null){
			drive = new GDManager(con);
		}
		return drive;
	} 
}
