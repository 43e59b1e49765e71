/*
 * Shows the recipes that Storage holds under one type as tappable rows, and writes the list back
 * whenever it changes. The delete button only reveals delete marked. While that button shows, taps
 * toggle a recipe's mark and redraw, and delete marked drops the marked recipes, stores the list
 * and hides the layout again. Subclasses change onTap and call store and refresh.
 */
package com.elvivia.kipasef.view;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.elvivia.kipasef.Application;
import com.elvivia.kipasef.R;
import com.elvivia.kipasef.Storage;
import com.elvivia.kipasef.apicom.object.Recipe;
import com.elvivia.widget.PageStack;
import com.elvivia.widget.StackedPage;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * The recipes stored under one Storage type. Its delete button shows the delete layout, where
 * taps mark recipes and delete removes the marked ones; elsewhere a tap goes to onTap.
 */
public class RecipeListPage extends StackedPage {

	private final String type;

	private final ArrayList<Recipe> recipes;

	private final LinearLayout list;

	private final Button deleteMarked;

	public RecipeListPage(PageStack stack, String type) {
		super(stack);
		this.type = type;
		recipes = load(type);
		LinearLayout layout = newColumn(Application.mainapp);
		list = newColumn(Application.mainapp);
		layout.addView(list);
		addButton(layout, R.string.delete, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				deleteMarked.setVisibility(View.VISIBLE);
			}
		});
		// The delete button's listener reads this field only on a click, after the constructor has
		// set it.
		deleteMarked = addButton(layout, R.string.delete_marked, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				for (Iterator<Recipe> i = recipes.iterator(); i.hasNext();) {
					if (i.next().isMarkedForDelete()) {
						i.remove();
					}
				}
				store();
				hideDeleteLayout();
			}
		});
		deleteMarked.setVisibility(View.GONE);
		view = layout;
		refresh();
	}

	@SuppressWarnings("unchecked")
	private static ArrayList<Recipe> load(String type) {
		ArrayList<Recipe> recipes = (ArrayList<Recipe>) Storage.getData(type);
		// A type with nothing stored gives an empty list.
		return recipes == null ? new ArrayList<Recipe>() : recipes;
	}

	/**
	 * Stores the recipe in the list of that type, once.
	 */
	public static void add(String type, Recipe recipe) {
		ArrayList<Recipe> recipes = load(type);
		// Duplicates are judged by Recipe.equals; a recipe already in the list is neither added
		// nor stored again.
		if (!recipes.contains(recipe)) {
			recipes.add(recipe);
			Storage.putData(type, recipes);
		}
	}

	protected void store() {
		Storage.putData(type, recipes);
	}

	protected void refresh() {
		list.removeAllViews();
		for (final Recipe recipe : recipes) {
			addText(list, recipe.isShowingAmounts() ? recipe.getName() + "\n"
					+ RecipePage.getAmountsText(recipe) : recipe.getName())
					.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							if (isDeleteLayoutVisible()) {
								recipe.setMarkedForDelete(!recipe.isMarkedForDelete());
								refresh();
							} else {
								onTap(recipe);
							}
						}
					});
			if (recipe.isMarkedForDelete()) {
				// The last child is the row addText just added; marked rows turn red.
				list.getChildAt(list.getChildCount() - 1).setBackgroundColor(0xFFB71C1C);
			}
		}
	}

	protected void onTap(Recipe recipe) {
		// All-zero ids tell RecipePage the recipe was not found by the plate spinner.
		stack.push(new RecipePage(stack, recipe, new int[3]));
	}

	public boolean isDeleteLayoutVisible() {
		return deleteMarked.getVisibility() == View.VISIBLE;
	}

	public void hideDeleteLayout() {
		deleteMarked.setVisibility(View.GONE);
		// Marks are cleared so the next delete layout starts with none marked.
		for (Recipe recipe : recipes) {
			recipe.setMarkedForDelete(false);
		}
		refresh();
	}
}
