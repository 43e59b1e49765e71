/*
 * A RecipeListPage over the stored favorites; taps keep the inherited onTap, which opens the
 * recipe.
 */
package com.elvivia.kipasef.view;

import com.elvivia.kipasef.Storage;
import com.elvivia.widget.PageStack;

/**
 * The favorite recipes; a tap opens one.
 */
public class FavoritesPage extends RecipeListPage {

	public FavoritesPage(PageStack stack) {
		super(stack, Storage.TYPE_FAVORITES);
	}
}
