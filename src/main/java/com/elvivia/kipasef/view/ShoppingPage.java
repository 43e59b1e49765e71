/*
 * A RecipeListPage over the stored shopping list, whose tap shows or hides a recipe's amounts.
 */
package com.elvivia.kipasef.view;

import com.elvivia.kipasef.Storage;
import com.elvivia.kipasef.apicom.object.Recipe;
import com.elvivia.widget.PageStack;

/**
 * The shopping list; a tap shows or hides a recipe's ingredients.
 */
public class ShoppingPage extends RecipeListPage {

	public ShoppingPage(PageStack stack) {
		super(stack, Storage.TYPE_SHOPPING_LIST);
	}

	@Override
	protected void onTap(Recipe recipe) {
		// Stored with the list so the flag is kept, then redrawn.
		recipe.setShowingAmounts(!recipe.isShowingAmounts());
		store();
		refresh();
	}
}
