// Stand-in for Google Maps' MapView, which no registry serves: a plain layout that draws no map
// and holds its children with the place each is pinned to.
package com.google.android.maps;

import android.content.Context;
import android.widget.FrameLayout;

public class MapView extends FrameLayout {

	public MapView(Context context) {
		super(context);
	}

	public static class LayoutParams extends FrameLayout.LayoutParams {

		public static final int BOTTOM_CENTER = 81;

		public GeoPoint point;

		/**
		 * The point is only stored and children are placed by FrameLayout gravity, unlike Google's
		 * MapView, which pins each child to its point.
		 */
		public LayoutParams(int width, int height, GeoPoint point, int alignment) {
			super(width, height, alignment);
			this.point = point;
		}
	}
}
