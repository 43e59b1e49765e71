/*
 * Sends the search box's words, URL-encoded, as q to the recipes request, and lists each recipe of
 * the reply as a row that opens its RecipePage. Each reply replaces the rows of the one before,
 * and an empty reply shows the no recipe toast. The result list sits below the search button.
 */
package com.elvivia.kipasef.view;

import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.elvivia.kipasef.Application;
import com.elvivia.kipasef.R;
import com.elvivia.kipasef.apicom.Command;
import com.elvivia.kipasef.apicom.object.Recipe;
import com.elvivia.widget.PageStack;
import com.elvivia.widget.StackedPage;

import java.util.ArrayList;

/**
 * Finds recipes by the words of their name and lists them; a tap opens one.
 */
public class SearchPage extends StackedPage {

	public SearchPage(final PageStack stack) {
		super(stack);
		final Application app = Application.mainapp;
		LinearLayout layout = newColumn(app);
		final EditText words = new EditText(app);
		layout.addView(words);
		final LinearLayout list = newColumn(app);
		addButton(layout, R.string.search, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The recipe element makes Command return an ArrayList of Recipe, one per recipe
				// element.
				new Command("recipes?q=" + Uri.encode(words.getText().toString()), Recipe.class, "recipe") {
					@Override
					protected void onResult(Object result) {
						list.removeAllViews();
						for (Object found : (ArrayList<?>) result) {
							final Recipe recipe = (Recipe) found;
							addText(list, recipe.getName()).setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									// Zero ids mark a recipe found by search, not by the plate
									// spinner.
									stack.push(new RecipePage(stack, recipe, new int[3]));
								}
							});
						}
						if (list.getChildCount() == 0) {
							Toast.makeText(app, R.string.no_recipe, Toast.LENGTH_SHORT).show();
						}
					}
				}.send();
			}
		});
		layout.addView(list);
		view = layout;
	}
}
