/*
 * Shows the photo recipe's name with camera and gallery buttons that call Application's
 * startCamera and startGallery. The constructor reads getPhotoRecipe at once, so setPhotoRecipe
 * must come first, as OptionsMenu does before pushing this page.
 */
package com.elvivia.kipasef.view;

import android.view.View;
import android.widget.LinearLayout;

import com.elvivia.kipasef.Application;
import com.elvivia.kipasef.R;
import com.elvivia.widget.PageStack;
import com.elvivia.widget.StackedPage;

/**
 * The photo recipe's name, and where its picture comes from: the camera or the gallery.
 */
public class PhotoPage extends StackedPage {

	public PhotoPage(PageStack stack) {
		super(stack);
		final Application app = Application.mainapp;
		LinearLayout layout = newColumn(app);
		addText(layout, app.getPhotoRecipe().getName());
		addButton(layout, R.string.camera, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				app.startCamera();
			}
		});
		addButton(layout, R.string.gallery, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				app.startGallery();
			}
		});
		view = layout;
	}
}
