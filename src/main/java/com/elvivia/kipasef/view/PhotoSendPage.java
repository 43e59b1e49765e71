/*
 * Shows the picture file at path with the recipe's name, and on send uploads the file in two
 * requests. The first asks the server for an upload URL for the recipe id, and the second posts
 * the file's bytes to that URL. Success pops this page off the stack.
 */
package com.elvivia.kipasef.view;

import android.graphics.BitmapFactory;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.elvivia.kipasef.Application;
import com.elvivia.kipasef.R;
import com.elvivia.kipasef.apicom.Command;
import com.elvivia.kipasef.apicom.object.PhotoPostUrl;
import com.elvivia.kipasef.apicom.object.PostPhotoResponse;
import com.elvivia.kipasef.apicom.object.Recipe;
import com.elvivia.widget.PageStack;
import com.elvivia.widget.StackedPage;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

/**
 * The picture at path and the recipe's name; send posts the picture for the recipe to the URL
 * that the server gives, and the page closes once the server takes it.
 */
public class PhotoSendPage extends StackedPage {

	public PhotoSendPage(final PageStack stack, final String path, final Recipe recipe) {
		super(stack);
		final Application app = Application.mainapp;
		LinearLayout layout = newColumn(app);
		ImageView picture = new ImageView(app);
		picture.setImageBitmap(BitmapFactory.decodeFile(path));
		layout.addView(picture);
		addText(layout, recipe.getName());
		addButton(layout, R.string.send, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				final byte[] bytes;
				try {
					// The file is read on each tap, not when the page is built; a failed read
					// shows the error toast and sends nothing.
					bytes = Files.readAllBytes(new File(path).toPath());
				} catch (IOException e) {
					Toast.makeText(app, app.getString(R.string.error, e.getMessage()), Toast.LENGTH_LONG).show();
					return;
				}
				new Command("photo_post_url?id=" + recipe.getId(), PhotoPostUrl.class, null) {
					@Override
					protected void onResult(Object result) {
						// A URL starting with http is used as given, without the server prefix.
						new Command(((PhotoPostUrl) result).getUrl(), PostPhotoResponse.class, null) {
							@Override
							protected void onResult(Object result) {
								PostPhotoResponse response = (PostPhotoResponse) result;
								// An error of 0 means the server took the picture; any other value
								// keeps the page open for another try.
								if (response.getError() == 0) {
									Toast.makeText(app, response.getMessage(), Toast.LENGTH_LONG).show();
									stack.pop();
								} else {
									Toast.makeText(app, app.getString(R.string.error, response.getMessage()), Toast.LENGTH_LONG).show();
								}
							}
						}.post(bytes).send();
					}
				}.send();
			}
		});
		view = layout;
	}
}
