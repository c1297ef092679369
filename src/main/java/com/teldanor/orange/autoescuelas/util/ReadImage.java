package com.teldanor.orange.autoescuelas.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.IOException;
import java.io.InputStream;

public class ReadImage {

	public static final String FOLDER = "images/";

	/**
	 * The question's picture from assets/images, or null when it has none or it is missing.
	 */
	public static Bitmap readImage(Context con, String picture) {
		if (picture == null || picture.length() == 0) {
			return null;
		}
		try {
			InputStream is = con.getAssets().open(FOLDER + picture);
			Bitmap bitmap = BitmapFactory.decodeStream(is);
			is.close();
			return bitmap;
		} catch (IOException e) {
			return null;
		}
	}
}
