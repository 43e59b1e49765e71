/*
 * Shows a MapView with one text marker per shop coordinate. onShow runs on every show. The first
 * one fetches the coords from the server and keeps them in Application.sparCoords, and later
 * shows, on any SharedMap, reuse that array.
 */
package com.elvivia.kipasef.view;

import android.widget.TextView;

import com.elvivia.kipasef.Application;
import com.elvivia.kipasef.apicom.Command;
import com.elvivia.kipasef.apicom.object.GpsCoord;
import com.elvivia.kipasef.apicom.object.GpsCoords;
import com.elvivia.widget.PageStack;
import com.elvivia.widget.StackedPage;
import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapView;

/**
 * The map of the shops, with a marker for each. The shops are asked from the server once, into
 * Application.sparCoords.
 */
public class SharedMap extends StackedPage {

	private final MapView mapView;

	public SharedMap(PageStack stack) {
		super(stack);
		mapView = new MapView(Application.mainapp);
		view = mapView;
	}

	@Override
	public void onShow() {
		final Application app = Application.mainapp;
		if (app.sparCoords != null) {
			showMarkers(app.sparCoords);
			return;
		}
		new Command("coords", GpsCoords.class, null) {
			@Override
			protected void onResult(Object result) {
				app.sparCoords = ((GpsCoords) result).getCoords().toArray(new GpsCoord[0]);
				showMarkers(app.sparCoords);
			}
		}.send();
	}

	private void showMarkers(GpsCoord[] coords) {
		// Old markers are removed first, so showing again never stacks duplicates.
		mapView.removeAllViews();
		for (GpsCoord coord : coords) {
			TextView marker = new TextView(Application.mainapp);
			marker.setText(coord.getName() + "\n" + coord.getAddress());
			marker.setBackgroundColor(0xFF1565C0);
			mapView.addView(marker, new MapView.LayoutParams(MapView.LayoutParams.WRAP_CONTENT,
					MapView.LayoutParams.WRAP_CONTENT, new GeoPoint((int) (coord.getY() * 1E6),
							(int) (coord.getX() * 1E6)), MapView.LayoutParams.BOTTOM_CENTER));
		}
	}
}
