/*
 * End-to-end scenarios in which each test calls start and then moves through pages with menu keys,
 * searches and taps on Hungarian labels. Each test checks the visible texts, the intents the app
 * started, toasts, and what Storage holds. Recipe data comes from the local ApiServer, whose
 * matching rules explain which searches find what. A changed label in the app breaks every test
 * that taps or looks for it.
 */
package com.elvivia.kipasef;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;

import com.elvivia.kipasef.apicom.object.GpsCoord;
import com.elvivia.kipasef.apicom.object.Recipe;
import com.google.android.maps.MapView;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.fakes.BaseCursor;
import org.robolectric.shadows.ShadowToast;

import apistub.ApiServer;

public class JobsTest extends AppTestBase {

	private void menu(String item) {
		// The menu must be opened first because tap only finds items among visible views.
		key(KeyEvent.KEYCODE_MENU);
		tap(item);
	}

	private void search(String words) {
		key(KeyEvent.KEYCODE_SEARCH);
		// Every EditText on the search page gets the words, not only the first; the Keresés button
		// then sends them.
		for (View view : all(page())) {
			if (view instanceof EditText) {
				((EditText) view).setText(words);
			}
		}
		tap("Keresés");
	}

	private ArrayList<ImageView> images() {
		// Collected in breadth-first tree order, so tests pick images by position: index 0 is the
		// first visible ImageView.
		ArrayList<ImageView> images = new ArrayList<ImageView>();
		for (View view : all(page())) {
			if (view instanceof ImageView) {
				images.add((ImageView) view);
			}
		}
		return images;
	}

	private String viewed() {
		// getNextStartedActivity removes the intent it returns, so each call consumes one. If
		// nothing was started it returns null and getDataString throws.
		return shadowOf(app).getNextStartedActivity().getDataString();
	}

	private int menuItems() {
		ViewGroup content = app.findViewById(android.R.id.content);
		// Assumes the menu view was added last to android.R.id.content. A menu that is present but
		// hidden counts as 0 items.
		ViewGroup menu = (ViewGroup) content.getChildAt(content.getChildCount() - 1);
		return menu.getVisibility() == View.VISIBLE ? menu.getChildCount() : 0;
	}

	@SuppressWarnings("unchecked")
	private static List<Recipe> stored(String type) {
		// The cast is unchecked; a wrong element type would only fail later, when a Recipe method
		// is called on an element.
		return (List<Recipe>) Storage.getData(type);
	}

	@Test
	public void plateSpinnerOpensRecipeForChosenTags() {
		start();
		images().get(0).performClick();
		assertEquals("http://localhost:8080/help.html#akcio", viewed());
		// Mehet sends the spinner's current tags. The server keeps a recipe only if it carries
		// every tag, with tag 1 matching any recipe.
		tap("Mehet");
		assertNotNull(find(page(), "Édes burgonyás pite"));
		assertNotNull(find(page(), "1 óra"));
		ArrayList<ImageView> images = images();
		// These positions follow tree order on the recipe page: dish icon, main-ingredient icon,
		// downloaded picture, then the image linked to the liszt help anchor.
		assertEquals(R.drawable.icon_dish_dessert, shadowOf(images.get(0).getDrawable()).getCreatedFromResId());
		assertEquals(R.drawable.icon_hit_potato, shadowOf(images.get(1).getDrawable()).getCreatedFromResId());
		assertNotNull(images.get(2).getDrawable());
		images.get(3).performClick();
		assertEquals("http://localhost:8080/help.html#liszt", viewed());
		tap("Anna konyhája");
		assertEquals("http://localhost:8080/help.html#anna", viewed());
		key(KeyEvent.KEYCODE_BACK);
		// After Burgonya is tapped the choice reads Csokoládé, and the test expects that no recipe
		// carries the new tag set.
		tap("Burgonya");
		assertNotNull(find(page(), "Csokoládé"));
		tap("Mehet");
		assertEquals("Nincs ilyen recept.", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void searchListsFoundRecipesAndOpensOne() {
		start();
		// Mixed case still finds the recipe because the server lowercases both the name and the
		// words. Each word must occur somewhere in the name, in any order.
		search("palacsinta CSOKOLÁDÉS");
		tap("Csokoládés palacsinta");
		assertNotNull(find(page(), "Vasárnapi desszert."));
		assertNotNull("opened from search: ids 0", find(page(), "Bármennyi"));
		key(KeyEvent.KEYCODE_BACK);
		search("rétes");
		assertEquals("Nincs ilyen recept.", ShadowToast.getTextOfLatestToast());
		// The earlier result list must not linger after a search that finds nothing.
		assertNull(find(page(), "Csokoládés palacsinta"));
	}

	@Test
	public void menuItemsFollowPageType() {
		start();
		// A bare ACTION_DOWN on the header menu button opens the menu. Item counts differ per
		// page: 5 on the start page, 6 on a result list, 10 on a recipe page.
		app.findViewById(R.id.header_menu).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
		assertEquals(5, menuItems());
		key(KeyEvent.KEYCODE_BACK);
		assertEquals(0, menuItems());
		search("gulyás");
		key(KeyEvent.KEYCODE_MENU);
		assertEquals(6, menuItems());
		// The second menu key closes the menu again, so the next tap reaches the list row.
		key(KeyEvent.KEYCODE_MENU);
		tap("Gulyásleves");
		menu("Főoldal");
		assertNotNull(find(page(), "Mehet"));
	}

	@Test
	public void favoritesKeepRecipesOnceAcrossRestart() {
		start();
		search("gulyás");
		tap("Gulyásleves");
		key(KeyEvent.KEYCODE_MENU);
		assertEquals(10, menuItems());
		tap("Kedvencekhez");
		// The same recipe is added a second time. With Rántott sajt added once below, the expected
		// total is 2, not 3, so duplicates must be dropped.
		menu("Kedvencekhez");
		key(KeyEvent.KEYCODE_BACK);
		search("sajt");
		tap("Rántott sajt");
		menu("Kedvencekhez");
		// A fresh activity: the favorites checked below must come from Storage, not from the old
		// activity.
		start();
		menu("Kedvencek");
		assertEquals(2, stored(Storage.TYPE_FAVORITES).size());
		// Törlés opens the delete layout, where a tap marks a row and Kijelöltek törlése removes
		// the marked rows. Outside that layout a tap opens the recipe again.
		tap("Törlés");
		tap("Gulyásleves");
		tap("Kijelöltek törlése");
		assertNull(find(page(), "Gulyásleves"));
		tap("Rántott sajt");
		assertNotNull(find(page(), "Gyors előétel."));
		assertEquals("Rántott sajt", stored(Storage.TYPE_FAVORITES).get(0).getName());
		assertEquals(1, stored(Storage.TYPE_FAVORITES).size());
	}

	@Test
	public void backClosesDeleteLayoutAndClearsMarks() {
		start();
		search("gulyás");
		tap("Gulyásleves");
		menu("Kedvencekhez");
		menu("Kedvencek");
		tap("Törlés");
		tap("Gulyásleves");
		// Back must both close the delete layout and drop the mark on Gulyásleves. Deleting right
		// after reopening therefore removes nothing.
		key(KeyEvent.KEYCODE_BACK);
		assertNull(find(page(), "Kijelöltek törlése"));
		tap("Törlés");
		tap("Kijelöltek törlése");
		assertNotNull(find(page(), "Gulyásleves"));
	}

	@Test
	public void shoppingListTapShowsIngredients() {
		start();
		search("gulyás");
		tap("Gulyásleves");
		menu("Bevásárlólistára");
		menu("Bevásárlólista");
		// Shopping-list rows start collapsed. A tap expands the amounts, and the flag is written
		// back to the stored Recipe.
		assertNull(find(page(), "60 dkg marhahús"));
		tap("Gulyásleves");
		assertNotNull(find(page(), "60 dkg marhahús"));
		assertTrue(stored(Storage.TYPE_SHOPPING_LIST).get(0).isShowingAmounts());
	}

	@Test
	public void shareSendsNameIngredientsAndSteps() {
		start();
		search("gulyás");
		tap("Gulyásleves");
		menu("Megosztás");
		// The app starts a chooser, so the ACTION_SEND intent is read from the chooser's
		// EXTRA_INTENT. Its text is the ingredient lines, a blank line, then the steps.
		Intent send = shadowOf(app).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("Gulyásleves", send.getStringExtra(Intent.EXTRA_SUBJECT));
		assertEquals("60 dkg marhahús\n\nA húst a hagymával megpirítjuk, felöntjük vízzel és puhára főzzük.",
				send.getStringExtra(Intent.EXTRA_TEXT));
	}

	@Test
	public void helpOpensServersHelpPage() {
		start();
		menu("Súgó");
		// The server builds the help URL from the request's Host header, hence localhost:8080.
		assertEquals("http://localhost:8080/help.html", viewed());
	}

	@Test
	public void cameraPictureIsSentForRecipe() throws Exception {
		start();
		search("gulyás");
		tap("Gulyásleves");
		menu("Fotó");
		tap("Kamera");
		// The camera result carries no data, so the picture must be read from this fixed file
		// under external storage. The copied PNG passes the server's signature check, which
		// accepts 0x89 followed by 'P'.
		Files.copy(new File(ApiServer.DATA, "pics/sajt.png").toPath(),
				new File(Environment.getExternalStorageDirectory(), "tmp/sparchef.jpg").toPath(),
				StandardCopyOption.REPLACE_EXISTING);
		shadowOf(app).receiveResult(shadowOf(app).getNextStartedActivity(), Activity.RESULT_OK, new Intent());
		settle();
		assertNotNull(images().get(0).getDrawable());
		tap("Küldés");
		assertEquals("Köszönjük a fotót!", ShadowToast.getTextOfLatestToast());
		assertNotNull("the send page closed", find(page(), "Kamera"));
	}

	@Test
	public void galleryPictureIsSentAndAnEmptyOneRefused() throws Exception {
		start();
		search("sajt");
		tap("Rántott sajt");
		menu("Fotó");
		tap("Galéria");
		final File empty = File.createTempFile("empty", ".jpg");
		Uri uri = Uri.parse("content://gallery/images/1");
		// The resolver answers this URI with a cursor whose only column gives the empty temp
		// file's path. The server refuses bodies shorter than 2 bytes with error 1 and the message
		// checked below.
		shadowOf(app.getContentResolver()).setCursor(uri, new BaseCursor() {
			@Override
			public int getColumnIndex(String column) {
				return 0;
			}

			@Override
			public boolean moveToFirst() {
				return true;
			}

			@Override
			public String getString(int column) {
				return empty.getPath();
			}
		});
		shadowOf(app).receiveResult(shadowOf(app).getNextStartedActivity(), Activity.RESULT_OK,
				new Intent().setData(uri));
		settle();
		assertNotNull(find(page(), "Rántott sajt"));
		tap("Küldés");
		assertEquals("Hiba: A kép üres, vagy nem JPEG vagy PNG.", ShadowToast.getTextOfLatestToast());
		assertNotNull(find(page(), "Küldés"));
		key(KeyEvent.KEYCODE_BACK);
		tap("Galéria");
		// No cursor is registered for images/2, and no settle follows. The photo page must stay
		// open rather than move on.
		shadowOf(app).receiveResult(shadowOf(app).getNextStartedActivity(), Activity.RESULT_OK,
				new Intent().setData(Uri.parse("content://gallery/images/2")));
		assertNotNull("no cursor: the photo page stays", find(page(), "Galéria"));
	}

	@Test
	public void mapShowsEachShopAskedOnce() {
		start();
		menu("Térkép");
		MapView.LayoutParams marker = (MapView.LayoutParams) find(page(), "Szeged, Kárász utca 5.").getLayoutParams();
		// Latitude is in microdegrees, so 46253000 is 46.253 degrees, checked with a tolerance of
		// 1.
		assertEquals(46253000, marker.point.getLatitudeE6(), 1);
		assertNotNull(find(page(), "Budapest, Deák tér 1."));
		assertNotNull(find(page(), "Debrecen"));
		GpsCoord[] shops = app.sparCoords;
		key(KeyEvent.KEYCODE_BACK);
		menu("Térkép");
		// The shop coordinates are fetched once. Reopening the map must reuse the same array
		// instead of asking the server again.
		assertSame(shops, app.sparCoords);
		assertNotNull(find(page(), "Debrecen"));
	}
}
