/*
 * Saves and loads single objects with Java serialization in app-private files, one file per type
 * key, opened through the activity in Application.mainapp, which must be set first. putData
 * overwrites the file; getData returns the stored object or null on any failure.
 */
package com.elvivia.kipasef;

import android.content.Context;
import android.util.Log;

import com.elvivia.util.LogLevel;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

public class Storage {
	
	public static final String TYPE_SHOPPING_LIST = "shopping_list";
	public static final String TYPE_FAVORITES = "favorites";
	public static final String TYPE_LOCAL_RATINGS = "local_ratings";
	public static final String TYPE_PHOTO_RECIPE = "photo_recipe";
	
	/**
	 * Null data returns without touching the file, so an older value stays stored.
	 */
	public static void putData(String type, Object data) {
		if (data == null) {
			return;
		}
		FileOutputStream fos = null;
		ObjectOutputStream os = null;
		try {
			fos = Application.mainapp.openFileOutput(type,
					Context.MODE_PRIVATE);
			os = new ObjectOutputStream(fos);

			// data must be Serializable or writeObject throws, and that error is an IOException
			// that is only logged.
			os.writeObject(data);
		} catch (IOException e) {
			if (LogLevel.isLoggable(Log.WARN)) {
				Log.w(Application.DEBUG_TAG, "Storage - putData error:" + e);
			}
		} finally {
			// Streams close in reverse order of opening; close failures are ignored.
			try {
				if (os != null) {
					os.close();
				}
				if (fos != null) {
					fos.close();
				}
			} catch (IOException e) {
			}
		}
	}

	public static Object getData(String type) {
		FileInputStream fis = null;
		ObjectInputStream is = null;
		try {
			// A missing file throws FileNotFoundException, logged like any read error, and null is
			// returned.
			fis = Application.mainapp.openFileInput(type);
			is = new ObjectInputStream(fis);

			return is.readObject();
		} catch (IOException e) {
			if (LogLevel.isLoggable(Log.WARN)) {
				Log.w(Application.DEBUG_TAG, "Storage - getData error:" + e);
			}
		} catch (ClassNotFoundException e) {
			// Unknown stored class; fall through and return null.
		} finally {
			try {
				if (is != null) {
					is.close();
				}
				if (fis != null) {
					fis.close();
				}
			} catch (IOException e) {
			}
		}
		// Reached after any failure; callers cast the result and must handle null.
		return null;
	}
}
