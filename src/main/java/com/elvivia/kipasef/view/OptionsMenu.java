/*
 * Builds a bottom column of buttons over the content and runs the chosen action on the PageStack's
 * current page. toggle hides a showing menu, or else rebuilds the first count buttons of ITEMS and
 * shows them. Each button hides the menu and passes its index to select. Items 6 to 9 act on the
 * recipe of the current RecipePage.
 */
package com.elvivia.kipasef.view;

import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.elvivia.kipasef.Application;
import com.elvivia.kipasef.R;
import com.elvivia.kipasef.Storage;
import com.elvivia.kipasef.apicom.Command;
import com.elvivia.kipasef.apicom.object.HelpUrl;
import com.elvivia.kipasef.apicom.object.Recipe;
import com.elvivia.widget.PageStack;
import com.elvivia.widget.StackedPage;

/**
 * The options menu over the whole content. Menu type 1 (the root page) shows the first five
 * items, type 2 also home, and type 3 (a recipe page) all of them.
 */
public class OptionsMenu {

	/**
	 * The order is the index that select switches on, so an item added or moved needs its case
	 * moved too.
	 */
	private static final int[] ITEMS = { R.string.search, R.string.favorites,
			R.string.shopping_list, R.string.map, R.string.help, R.string.home,
			R.string.add_favorites, R.string.add_shopping_list,
			R.string.dialog_sharing, R.string.photo };

	private final PageStack stack;

	private final LinearLayout view;

	public OptionsMenu(PageStack stack) {
		this.stack = stack;
		view = new LinearLayout(Application.mainapp);
		view.setOrientation(LinearLayout.VERTICAL);
		view.setGravity(Gravity.BOTTOM);
		view.setVisibility(View.GONE);
	}

	public View getView() {
		return view;
	}

	public boolean isShowing() {
		return view.getVisibility() == View.VISIBLE;
	}

	public void toggle(int type) {
		if (isShowing()) {
			view.setVisibility(View.GONE);
			return;
		}
		view.removeAllViews();
		// Type 1 gives 5 buttons, search through help; type 2 adds home as the sixth; any other
		// type gives all 10.
		int count = type == 1 ? 5 : type == 2 ? 6 : ITEMS.length;
		for (int i = 0; i < count; i++) {
			final int item = i;
			Button button = new Button(Application.mainapp);
			button.setText(ITEMS[i]);
			button.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					view.setVisibility(View.GONE);
					select(item);
				}
			});
			view.addView(button);
		}
		view.setVisibility(View.VISIBLE);
	}

	private void select(int item) {
		final Application app = Application.mainapp;
		StackedPage page = stack.getCurrentPage();
		// Null unless a RecipePage is on top; only items 6 to 9 use it.
		Recipe recipe = page instanceof RecipePage ? ((RecipePage) page).getRecipe() : null;
		switch (item) {
		case 0:
			stack.push(new SearchPage(stack));
			break;
		case 1:
			stack.push(new FavoritesPage(stack));
			break;
		case 2:
			stack.push(new ShoppingPage(stack));
			break;
		case 3:
			// One map page is kept in Application.map and pushed again each time.
			if (Application.map == null) {
				Application.map = new SharedMap(stack);
			}
			stack.push(Application.map);
			break;
		case 4:
			new Command("help", HelpUrl.class, null) {
				@Override
				protected void onResult(Object result) {
					app.startView(((HelpUrl) result).getUrl());
				}
			}.send();
			break;
		case 5:
			// Each pop calls onHide on the removed page and onShow on the page it uncovers, down
			// to the root.
			while (!stack.isRootPage()) {
				stack.pop();
			}
			break;
		case 6:
			RecipeListPage.add(Storage.TYPE_FAVORITES, recipe);
			break;
		case 7:
			RecipeListPage.add(Storage.TYPE_SHOPPING_LIST, recipe);
			break;
		case 8:
			app.startSharing(recipe.getName(), RecipePage.getAmountsText(recipe)
					+ "\n\n" + recipe.getMakesteps());
			break;
		case 9:
			app.setPhotoRecipe(recipe);
			stack.push(new PhotoPage(stack));
			break;
		}
	}
}
