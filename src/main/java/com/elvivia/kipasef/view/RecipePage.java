/*
 * Lays out one recipe in a scroll view: name, the time tag's name, the course and ingredient icons
 * from ids, the dish picture, intro, amounts, steps, blogger, a link and an advertisement picture.
 * The link text and the ad open their URLs through startView, and both pictures come through
 * Command.showPicture.
 */
package com.elvivia.kipasef.view;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.elvivia.kipasef.Application;
import com.elvivia.kipasef.apicom.Command;
import com.elvivia.kipasef.apicom.Tags;
import com.elvivia.kipasef.apicom.object.Recipe;
import com.elvivia.kipasef.apicom.object.RecipeAmount;
import com.elvivia.widget.PageStack;
import com.elvivia.widget.StackedPage;

/**
 * One recipe. ids are the API tag ids of time, course and main ingredient that it was found by,
 * all 0 when it was not found by the plate spinner.
 */
public class RecipePage extends StackedPage {

	private final Recipe recipe;

	/**
	 * ids needs at least three entries; only the first three are read.
	 */
	public RecipePage(PageStack stack, final Recipe recipe, int[] ids) {
		super(stack);
		this.recipe = recipe;
		final Application app = Application.mainapp;
		LinearLayout layout = newColumn(app);
		addText(layout, recipe.getName());
		addText(layout, app.tags.getIdoNameByApiTagId(ids[0]));
		for (int i = 1; i < 3; i++) {
			ImageView icon = new ImageView(app);
			// An id with no icon gives resource 0, as AppTest checks for 5 and 99, which leaves
			// the view empty.
			icon.setImageResource(Tags.getIconByApiTagId(ids[i]));
			layout.addView(icon);
		}
		ImageView dish = new ImageView(app);
		Command.showPicture(recipe.getDishImage(), dish);
		layout.addView(dish);
		addText(layout, recipe.getIntro());
		addText(layout, getAmountsText(recipe));
		addText(layout, recipe.getMakesteps());
		addText(layout, recipe.getBlogger());
		addText(layout, recipe.getLinkName()).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				app.startView(recipe.getLinkUrl());
			}
		});
		ImageView ad = new ImageView(app);
		Command.showPicture(recipe.getAdImage(), ad);
		ad.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				app.startView(recipe.getAdUrl());
			}
		});
		layout.addView(ad);
		ScrollView scroll = new ScrollView(app);
		scroll.addView(layout);
		view = scroll;
	}

	/**
	 * The ingredients, one a line.
	 */
	public static String getAmountsText(Recipe recipe) {
		StringBuilder text = new StringBuilder();
		for (RecipeAmount amount : recipe.getAmounts()) {
			// The newline goes only between amounts, so two amounts give one line break and no
			// trailing one, and no amounts give an empty string.
			text.append(text.length() == 0 ? "" : "\n").append(amount);
		}
		return text.toString();
	}

	public Recipe getRecipe() {
		return recipe;
	}
}
