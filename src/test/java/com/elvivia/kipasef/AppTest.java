/*
 * Robolectric tests that start the activity through AppTestBase helpers and check behavior by the
 * text that pages, toasts and dialogs show. They cover the splash, hardware keys, offline sending,
 * resume and teardown, Storage round trips and Tags lookups.
 */
package com.elvivia.kipasef;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.KeyEvent;

import com.elvivia.kipasef.apicom.Tags;
import com.elvivia.kipasef.apicom.object.Recipe;
import com.elvivia.util.Memory;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class AppTest extends AppTestBase {

	/**
	 * One recipe reply as parse reads it; its amount prints as 1 kg paprika, as the storage test
	 * checks.
	 */
	static final String RECIPE = "<recipe><id>7</id><name>Lecsó</name><makesteps>Megfőzzük.</makesteps>"
			+ "<amounts><amount id=\"3\">paprika</amount><size>1</size><type>kg</type></amounts></recipe>";

	@Test
	public void startShowsSplashOverPlateSpinner() {
		start();
		Dialog splash = ShadowDialog.getLatestDialog();
		assertTrue(splash.isShowing());
		assertNotNull(find(page(), "1 óra"));
		assertEquals("Menü", find(app.findViewById(R.id.header_menu), "").getText());
		// Advancing the main looper three seconds lets the splash close.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		assertFalse(splash.isShowing());
	}

	@Test
	public void keysDoWhatOnKeyDownSays() throws Exception {
		start();
		key(KeyEvent.KEYCODE_CAMERA);
		// With no photo recipe the camera key leaves the plate spinner showing.
		assertNotNull("no photo recipe: no photo page", find(page(), "Mehet"));
		key(KeyEvent.KEYCODE_SEARCH);
		key(KeyEvent.KEYCODE_SEARCH);
		assertNotNull(find(page(), "Keresés"));
		key(KeyEvent.KEYCODE_BACK);
		// Back after two search keys returns to the root, so the second key pushed no second page.
		assertNotNull("one search page only", find(page(), "Mehet"));
		app.setPhotoRecipe(parse(Recipe.class, RECIPE));
		key(KeyEvent.KEYCODE_CAMERA);
		assertNotNull(find(page(), "Kamera"));
		AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
		audio.setStreamVolume(AudioManager.STREAM_MUSIC, 5, 0);
		key(KeyEvent.KEYCODE_VOLUME_DOWN);
		// The volume key lowers the music stream by one step, 5 to 4.
		assertEquals(4, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
	}

	@Test
	public void offlineSendsNothingAndSaysSo() {
		start();
		ConnectivityManager manager = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A null active network plus a connectivity broadcast make Network report offline.
		shadowOf(manager).setActiveNetworkInfo(null);
		app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		settle();
		tap("Mehet");
		assertEquals("Nincs hálózati kapcsolat.", ShadowToast.getTextOfLatestToast());
		// The page stays put, since the offline send never queued the request.
		assertNotNull(find(page(), "Mehet"));
	}

	@Test
	public void resumeShowsAndFinishingCleansUp() {
		start();
		key(KeyEvent.KEYCODE_MENU);
		tap("Térkép");
		assertNotNull(find(page(), "Szeged"));
		app.sparCoords = new com.elvivia.kipasef.apicom.object.GpsCoord[0];
		// With an empty coordinate array, onShow on resume redraws the map without markers.
		controller.pause().resume();
		assertNull("onResume reached the map's onShow", find(page(), "Szeged"));
		assertNotNull(Memory.get("banner1.png"));
		app.finish();
		// Destroying the activity clears Memory, drops mainapp and unregisters every receiver.
		controller.pause().stop().destroy();
		assertNull(Memory.get("banner1.png"));
		assertNull(Application.mainapp);
		assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers().isEmpty());
	}

	@Test
	public void storageKeepsRecipeWithFlags() throws Exception {
		start();
		Recipe recipe = parse(Recipe.class, RECIPE);
		recipe.setMarkedForDelete(true);
		recipe.setShowingAmounts(true);
		Storage.putData(Storage.TYPE_PHOTO_RECIPE, recipe);
		Recipe stored = (Recipe) Storage.getData(Storage.TYPE_PHOTO_RECIPE);
		// The mark and amounts flags must survive the Storage round trip.
		assertEquals(recipe, stored);
		assertTrue(stored.isMarkedForDelete() && stored.isShowingAmounts());
		assertEquals("1 kg paprika", stored.getAmounts().get(0).toString());
		// A type that was never stored reads back as null.
		assertNull(Storage.getData(Storage.TYPE_LOCAL_RATINGS));
	}

	@Test
	public void tagsLookUpApiIds() {
		start();
		assertEquals("1 óra", app.tags.getIdoNameByApiTagId(5));
		assertEquals("Bármennyi", app.tags.getIdoNameByApiTagId(0));
		assertEquals(R.drawable.icon_hit_potato, Tags.getIconByApiTagId(42));
		assertEquals(R.drawable.icon_dish_dessert, Tags.getIconByApiTagId(69));
		// Ids without an icon, like the time id 5, give 0.
		assertEquals(0, Tags.getIconByApiTagId(5));
		assertEquals(0, Tags.getIconByApiTagId(99));
	}
}
