/*
 * Shows the server's first banner above one plate per row of Tags.PLATE_ICON_RESOURCES, each with
 * the icon and text at its selected index. A tap moves a plate's index on by one, wrapping to 0.
 * go maps each index through PLATE_TAG_IDS_2_API_IDS to an API tag id, asks the server for recipes
 * with all of them, and opens the first with those ids.
 */
package com.elvivia.kipasef.view.platespinner;

import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.elvivia.kipasef.Application;
import com.elvivia.kipasef.R;
import com.elvivia.kipasef.apicom.Command;
import com.elvivia.kipasef.apicom.Tags;
import com.elvivia.kipasef.apicom.object.Banner;
import com.elvivia.kipasef.apicom.object.Recipe;
import com.elvivia.kipasef.view.RecipePage;
import com.elvivia.widget.PageStack;
import com.elvivia.widget.StackedPage;

import java.util.ArrayList;

/**
 * The root page: the server's banner and three plates, one per plate group of Tags. A tap turns
 * a plate to its next icon; go opens the first recipe that carries the three plates' tags.
 */
public class PlateSpinnerPage extends StackedPage {

	private final Application app;

	/**
	 * Each entry indexes that plate's row in PLATE_ICON_RESOURCES and plateIconsTexts, starting at
	 * 0.
	 */
	private final int[] selected = new int[Tags.PLATE_ICON_RESOURCES.length];

	private final TextView[] plates = new TextView[selected.length];

	public PlateSpinnerPage(final Application app, PageStack stack) {
		super(stack);
		// Set before the plates are drawn, since showPlate reads app.tags.
		this.app = app;
		LinearLayout layout = newColumn(app);
		final ImageView banner = new ImageView(app);
		layout.addView(banner);
		for (int i = 0; i < plates.length; i++) {
			final int plate = i;
			plates[i] = addText(layout, null);
			plates[i].setGravity(Gravity.CENTER);
			plates[i].setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// With 4 icons, index 3 goes back to 0.
					selected[plate] = (selected[plate] + 1) % Tags.PLATE_ICON_RESOURCES[plate].length;
					showPlate(plate);
				}
			});
			showPlate(i);
		}
		addButton(layout, R.string.go, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				go();
			}
		});
		view = layout;
		// Only the first banner of the list is shown; an empty list leaves the banner view empty.
		new Command("banners", Banner.class, "banner") {
			@Override
			protected void onResult(Object result) {
				ArrayList<?> banners = (ArrayList<?>) result;
				if (!banners.isEmpty()) {
					final Banner first = (Banner) banners.get(0);
					Command.showPicture(first.getPicName(), banner);
					banner.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							app.startView(first.getUrl());
						}
					});
				}
			}
		}.send();
	}

	private void showPlate(int plate) {
		plates[plate].setCompoundDrawablesWithIntrinsicBounds(0,
				Tags.PLATE_ICON_RESOURCES[plate][selected[plate]], 0, 0);
		plates[plate].setText(app.tags.plateIconsTexts[plate][selected[plate]]);
	}

	private void go() {
		final int[] ids = new int[plates.length];
		StringBuilder path = new StringBuilder("recipes?tags=");
		for (int i = 0; i < ids.length; i++) {
			ids[i] = Tags.PLATE_TAG_IDS_2_API_IDS[i][selected[i]];
			// For example, ids 5, 69 and 42 give recipes?tags=5,69,42.
			path.append(i == 0 ? "" : ",").append(ids[i]);
		}
		new Command(path.toString(), Recipe.class, "recipe") {
			@Override
			protected void onResult(Object result) {
				ArrayList<?> recipes = (ArrayList<?>) result;
				if (recipes.isEmpty()) {
					Toast.makeText(app, R.string.no_recipe, Toast.LENGTH_SHORT).show();
				} else {
					// ids go along so RecipePage shows the tags used; it reads three of them.
					stack.push(new RecipePage(stack, (Recipe) recipes.get(0), ids));
				}
			}
		}.send();
	}
}
