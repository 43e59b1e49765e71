/*
 * Runs the app's single map-capable activity. onCreate publishes the activity, context, inflater,
 * resources and a main-looper handler in static fields for other classes, starts the connectivity
 * receiver and command dispatcher, and builds a page stack rooted at the plate spinner page with
 * an overlay options menu. Hardware keys go to the menu, the page stack, search, the photo page or
 * volume. Camera and gallery results push a PhotoSendPage for the recipe kept by setPhotoRecipe.
 * cleanup runs at most once, from onPause when finishing or from onDestroy, and nulls the static
 * fields.
 */
package com.elvivia.kipasef;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.database.Cursor;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.google.android.maps.MapActivity;
import com.elvivia.kipasef.apicom.Command;
import com.elvivia.kipasef.apicom.Dispatcher;
import com.elvivia.kipasef.apicom.Tags;
import com.elvivia.kipasef.apicom.object.GpsCoord;
import com.elvivia.kipasef.apicom.object.Recipe;
import com.elvivia.kipasef.view.FavoritesPage;
import com.elvivia.kipasef.view.OptionsMenu;
import com.elvivia.kipasef.view.PhotoPage;
import com.elvivia.kipasef.view.PhotoSendPage;
import com.elvivia.kipasef.view.RecipePage;
import com.elvivia.kipasef.view.SearchPage;
import com.elvivia.kipasef.view.SharedMap;
import com.elvivia.kipasef.view.ShoppingPage;
import com.elvivia.kipasef.view.platespinner.PlateSpinnerPage;
import com.elvivia.util.LogLevel;
import com.elvivia.util.Memory;
import com.elvivia.util.Network;
import com.elvivia.widget.PageStack;
import com.elvivia.widget.StackedPage;

import java.io.File;
import java.io.IOException;

public class Application extends MapActivity {
	
	/**
	 * Request codes passed to startActivityForResult; onActivityResult switches on them to tell a
	 * camera capture from a gallery pick.
	 */
	private static final int REQUEST_CODE_CAMERA = 42;
	private static final int REQUEST_CODE_GALLERY = 44;

	public static final String DEBUG_TAG = "KipaSef";

	public static final boolean TEST_VERSION = false;

	public static final int DEBUG_LEVEL = 5;

	/**
	 * These static references are set in onCreate and reset to null by cleanup, so code reading
	 * them after cleanup gets null.
	 */
	public static Context context;
	
	// Used to grab the main application values.
	public static Application mainapp;

	public static Handler handler;

	public static LayoutInflater inflater;

	public static Resources resources;

	public static SharedMap map;

	public static interface StackedViewController {
	}

	private OptionsMenu optionsMenu;
	
	private Network network;

	private Dispatcher dispatcher;

	private AudioManager audioM;

	/**
	 * Guards cleanup so it runs only once, even though both onPause and onDestroy may call it.
	 */
	private boolean cleanedup;

	private PageStack pageStack;

	/**
	 * Target file of the last camera request from this instance; onActivityResult rebuilds the
	 * same fixed path when it is null.
	 */
	private File photoFile;

	/**
	 * Cached recipe that a photo is taken for; getPhotoRecipe reloads it from Storage when null.
	 */
	private Recipe photoRecipe;

	public GpsCoord[] sparCoords;

	public Tags tags;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LogLevel.LOG_LEVEL = DEBUG_LEVEL;

		mainapp = this;
		context = getApplicationContext();

		inflater = getLayoutInflater();
		resources = getResources();
		handler = new Handler(context.getMainLooper());

		cleanedup = false;

		map = null;
		sparCoords = null;
		audioM = (AudioManager) getSystemService(Context.AUDIO_SERVICE);

		tags = new Tags(getResources());

		// Create network listener and register it in the context.
		// This will be used to know the current network state and change it
		// when changes occur.
		network = new Network(context);
		// Registered on the application context, so cleanup must unregister through that same
		// context before nulling it.
		context.registerReceiver(network, new IntentFilter(
				ConnectivityManager.CONNECTIVITY_ACTION));

		// Create the dispatcher. This will be used to dispatch network calls.
		dispatcher = new Dispatcher();

		// Initialize the network command system.
		Command.init(this, dispatcher);

		setContentView(R.layout.main);

		pageStack = new PageStack(context);

		// The plate spinner page is the root that the isRootPage checks in getMenuType and
		// onKeyDown refer to.
		pageStack.setRootPage(new PlateSpinnerPage(this, pageStack));

		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.FILL_PARENT);
		// Weight 1 lets the page switcher take the space left in the main layout; it is inserted
		// as the first child.
		lp.weight = 1f;
		((LinearLayout) findViewById(R.id.main)).addView(
				pageStack.getSwitcher(), 0, lp);

		optionsMenu = new OptionsMenu(pageStack);

		// Added as a full-screen overlay on top of the content, so the menu can cover the pages.
		addContentView(optionsMenu.getView(), new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.FILL_PARENT));

		findViewById(R.id.header_menu).setOnTouchListener(
				new View.OnTouchListener() {
					@Override
					public boolean onTouch(View view, MotionEvent event) {
						// Toggles only on the press, while returning true for every action
						// consumes the whole gesture.
						if (event.getAction() == MotionEvent.ACTION_DOWN) {
							optionsMenu.toggle(getMenuType());
						}
						return true;
					}
				});
		// Create the splash screen.
		splashDialog = new Dialog(this,
				android.R.style.Theme_Translucent_NoTitleBar);
		splashDialog.setContentView(getLayoutInflater().inflate(
				R.layout.splash, null, false));

		// Show the splash screen.
		splashDialog.show();

		// Dismiss the splash screen after a time delay.
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				// Runs 3000 ms after onCreate; onActivityResult may already have cancelled the
				// dialog, hence the check.
				if (splashDialog != null && splashDialog.isShowing()) {
					splashDialog.cancel();
				}
			}
		}, 3000);
	}

	// Menu type: 1 on the root page, 3 on a recipe page, 2 otherwise.
	private int getMenuType() {
		// For example a pushed RecipePage gives 3 and a SearchPage gives 2; the value is passed to
		// optionsMenu.toggle.
		return pageStack.isRootPage() ? 1
				: (pageStack.getCurrentPage() instanceof RecipePage)
						? 3
						: 2;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean ret = false;
		// Back closes an open options menu before it can pop a page, and Menu always toggles it.
		if (keyCode == KeyEvent.KEYCODE_MENU
				|| (keyCode == KeyEvent.KEYCODE_BACK && optionsMenu.isShowing())) {
			optionsMenu.toggle(getMenuType());
			ret = true;
		} else if (keyCode == KeyEvent.KEYCODE_BACK && !pageStack.isRootPage()) {
			StackedPage page = pageStack.getCurrentPage();
			// Back first hides a visible delete layout on the favorites or shopping page; only
			// when none is shown does it pop the page.
			if (page instanceof FavoritesPage
					&& ((FavoritesPage) page).isDeleteLayoutVisible()) {
				((FavoritesPage) page).hideDeleteLayout();
			}
			else if (page instanceof ShoppingPage
					&& ((ShoppingPage) page).isDeleteLayoutVisible()) {
				((ShoppingPage) page).hideDeleteLayout();
			}
			else {
				pageStack.pop();
			}
			ret = true;
		} else if (keyCode == KeyEvent.KEYCODE_SEARCH) {
			// Skips the push when search is already on top, so repeated presses don't stack
			// copies.
			if (!(pageStack.getCurrentPage() instanceof SearchPage)) {
				pageStack.push(new SearchPage(pageStack));
			}
			ret = true;
		} else if (keyCode == KeyEvent.KEYCODE_CAMERA) {
			// The camera key opens the photo page only once a photo recipe exists, in memory or in
			// Storage, and not when that page is already on top.
			if (getPhotoRecipe() != null
					&& !(pageStack.getCurrentPage() instanceof PhotoPage)) {
				pageStack.push(new PhotoPage(pageStack));
			}
			ret = true;
		} else if (keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
			// Volume keys always adjust the music stream, whatever stream is playing, and show the
			// system volume UI.
			audioM.adjustStreamVolume(AudioManager.STREAM_MUSIC,
					AudioManager.ADJUST_RAISE, AudioManager.FLAG_SHOW_UI);
			ret = true;
		} else if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
			audioM.adjustStreamVolume(AudioManager.STREAM_MUSIC,
					AudioManager.ADJUST_LOWER, AudioManager.FLAG_SHOW_UI);
			ret = true;
		} else {
			ret = super.onKeyDown(keyCode, event);
		}
		return ret;
	}

	public void startCamera() {
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		// An empty file is created at a fixed path first, so the capture has an existing target. An
		// earlier photo there is deleted first. An IOException is logged and the capture still starts.
		photoFile = new File(Environment.getExternalStorageDirectory()
				.getAbsolutePath() + "/tmp/sparchef.jpg");
		try {
			// If the delete fails, no new file is created and the old file stays as the target.
			if (!photoFile.exists() || photoFile.delete()) {
				photoFile.getParentFile().mkdirs();
				photoFile.createNewFile();
			}
		} catch (IOException e) {
			Log.e(DEBUG_TAG,
					"Application - startCamera - Could not create file.", e);
		}
		// The capture app writes into this file; onActivityResult checks its length to see whether
		// it did.
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(photoFile));
		startActivityForResult(intent, REQUEST_CODE_CAMERA);
	}

	public void startGallery() {

		Intent intent = new Intent();
		intent.setType("image/*");
		intent.setAction(Intent.ACTION_GET_CONTENT);
		// A chooser wraps the request so the user picks the source app; the result returns with
		// REQUEST_CODE_GALLERY.
		startActivityForResult(Intent.createChooser(intent,
				resources.getString(R.string.chose_picture)),
				REQUEST_CODE_GALLERY);
	}

	/**
	 * Sends plain text through a chooser, with title as subject and msg as body.
	 */
	public void startSharing(String title, String msg) {
		Intent i = new Intent(Intent.ACTION_SEND);
		i.setType("text/plain");
		i.putExtra(Intent.EXTRA_TEXT, msg);
		i.putExtra(Intent.EXTRA_SUBJECT, title);
		startActivity(Intent.createChooser(i,
				resources.getString(R.string.dialog_sharing)));
	}

	public void startView(String uri) {
		Intent i = new Intent();
		i.setAction(Intent.ACTION_VIEW);
		// Uri.parse accepts any string; if no activity handles the parsed URI, startActivity
		// throws.
		i.setData(Uri.parse(uri));
		startActivity(i);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		// Returning from another activity closes the splash in case it is still showing.
		if (splashDialog != null && splashDialog.isShowing()) {
			splashDialog.cancel();
		}
		// Cancelled or failed results are ignored for both request codes.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case REQUEST_CODE_CAMERA:
				// photoFile is null if this instance did not call startCamera, so the fixed path
				// is rebuilt.
				if (photoFile == null) {
					photoFile = new File(Environment
							.getExternalStorageDirectory().getAbsolutePath()
							+ "/tmp/sparchef.jpg");
				}
				// An empty file means the capture app did not write to EXTRA_OUTPUT; then the
				// returned URI is resolved to a path instead, and nothing is pushed if that fails.
				if (photoFile.exists() && photoFile.length() > 0) {
					pageStack.push(new PhotoSendPage(pageStack,
							Environment.getExternalStorageDirectory()
									.getAbsolutePath()
									+ "/tmp/sparchef.jpg", getPhotoRecipe()));
				} else {
					String path = getRealPathFromURI(intent == null ? null : intent.getData());
					if (path != null) {
						pageStack.push(new PhotoSendPage(pageStack, path, getPhotoRecipe()));
					}
				}
				break;

			case REQUEST_CODE_GALLERY:

				// A gallery pick resolves to a file path through the media store; with no data or
				// no path, no page is pushed.
				String path = getRealPathFromURI(intent == null ? null : intent.getData());
				if (path != null) {
					pageStack.push(new PhotoSendPage(pageStack, path, getPhotoRecipe()));
				}
				break;
			}
		}
	}

	/**
	 * Returns the DATA column of the first row the query gives for the URI, or null when there is
	 * no URI, cursor, DATA column or row.
	 */
	public String getRealPathFromURI(Uri contentUri) {
		String[] proj = { MediaStore.Images.Media.DATA };
		// managedQuery ties the cursor to this activity's lifecycle, so it is not closed here.
		Cursor cursor = contentUri == null ? null : managedQuery(contentUri, proj, null, null, null);
		if (cursor == null) {
			return null;
		}
		int column_index = cursor
				.getColumnIndex(MediaStore.Images.Media.DATA);
		// A negative index means the result has no DATA column; moveToFirst returns false on an
		// empty result.
		if (column_index < 0 || !cursor.moveToFirst()) {
			return null;
		}
		return cursor.getString(column_index);
	}
	
	public Network getNetwork() {
		return network;
	}

	@Override
	protected void onResume() {
		// Forwards resume and pause to the top page, skipping a null top page.
		if(pageStack.getCurrentPage() != null)
			pageStack.getCurrentPage().onShow();
		super.onResume();
	}

	@Override
	protected void onPause() {
		// When finishing, cleanup replaces the onHide call, and cleanedup keeps onDestroy from
		// repeating it.
		if (isFinishing() && !cleanedup) {
			cleanup();
		} else {
			if( pageStack.getCurrentPage()!=null)
				pageStack.getCurrentPage().onHide();
		}
		super.onPause();
	}

	@Override
	public void onDestroy() {
		if (!cleanedup) {
			cleanup();
		}
		super.onDestroy();

		Memory.removeApplication();
	}

	private void cleanup() {
		cleanedup = true;

		// Removing all callbacks first stops the pending splash dismissal from running after
		// teardown.
		handler.removeCallbacksAndMessages(null);
		if (splashDialog != null && splashDialog.isShowing()) {
			splashDialog.dismiss();
		}

		// Pages and commands are stopped before the dispatcher shuts down, and the receiver is
		// unregistered before context is nulled.
		pageStack.cleanup();

		// Cancel all network commands.
		Command.cancelAll();

		// Shut down dispatcher.
		dispatcher.shutdown();
		dispatcher = null;

		// Unregister the network listener.
		context.unregisterReceiver(network);
		network.cleanup();

		// Static fields are cleared last, since the steps above still use context and handler.
		context = null;
		mainapp = null;
		resources = null;
		handler = null;
		inflater = null;
		map = null;
	}

	@Override
	protected boolean isRouteDisplayed() {
		// MapActivity requires this; no route is shown.
		return false;
	}

	// Code for splash screen.
	private Dialog splashDialog;

	public void setPhotoRecipe(Recipe recipe) {
		photoRecipe = recipe;
		// Also persisted so getPhotoRecipe can reload it later; a null recipe clears the field,
		// but putData skips null, so the stored recipe stays.
		Storage.putData(Storage.TYPE_PHOTO_RECIPE, recipe);
	}

	public Recipe getPhotoRecipe() {
		if (photoRecipe == null) {
			photoRecipe = (Recipe) Storage
					.getData(Storage.TYPE_PHOTO_RECIPE);
		}
		return photoRecipe;
	}
}
