/*
 * Keeps pictures by name in a static map until removeApplication clears it; Command.showPicture
 * reads it before downloading and fills it after.
 */
package com.elvivia.util;

import android.graphics.Bitmap;

import java.util.HashMap;

/**
 * The cache of downloaded pictures, by name, for as long as the application runs.
 */
public class Memory {

	private static final HashMap<String, Bitmap> pictures = new HashMap<String, Bitmap>();

	public static Bitmap get(String name) {
		return pictures.get(name);
	}

	public static void put(String name, Bitmap picture) {
		pictures.put(name, picture);
	}

	public static void removeApplication() {
		pictures.clear();
	}
}
