package com.teldanor.orange.autoescuelas.db;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Copies the question database shipped in assets into the app's database folder.
 */
public class CopyAssetDb {

	public static final String DB_NAME = "questions.db";

	/**
	 * Copies the database only when it is not there yet.
	 */
	public static void checkDataBase(Context con) {
		File db = con.getDatabasePath(DB_NAME);
		if (db.exists()) {
			return;
		}
		db.getParentFile().mkdirs();
		try {
			InputStream in = con.getAssets().open(DB_NAME);
			OutputStream out = new FileOutputStream(db);
			byte[] buffer = new byte[4096];
			for (int n; (n = in.read(buffer)) != -1;) {
				out.write(buffer, 0, n);
			}
			out.close();
			in.close();
		} catch (IOException e) {
			Log.d("CopyAssetDb", "No se ha podido copiar la base de datos: " + e.getMessage());
			db.delete();
		}
	}
}
