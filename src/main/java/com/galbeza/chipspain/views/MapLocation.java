/*
 * Map overlay that draws one place as a filled red circle with its name in black to the right of
 * it. Each draw projects the stored GeoPoint to screen pixels, so the marker follows the map as it
 * pans and zooms. The text size is fixed once, when the overlay is built.
 */
package com.galbeza.chipspain.views;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapView;
import com.google.android.maps.Overlay;

/**
 * A marked place: a red dot at its point with its name beside it.
 */
public class MapLocation extends Overlay {

	private final String name;
	private final GeoPoint point;
	private final int radius;
	/**
	 * Anti-aliased paint, shared by the circle and the text; its colour is switched before each of
	 * the two draws.
	 */
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	/**
	 * @param size the marker's size: its radius is 8 pixels a step
	 */
	public MapLocation(MapLocationViewer viewer, String name, GeoPoint point, int size) {
		this.name = name;
		this.point = point;
		// The 16 is in scaled pixels, so the label follows the device's density and the user's
		// font scale.
		paint.setTextSize(viewer.getResources().getDisplayMetrics().scaledDensity * 16);
		// A size below 1 is treated as 1. Size 0 gives a radius of 8 pixels, and size 3 gives 24.
		this.radius = Math.max(size, 1) * 8;
	}

	public String getName() {
		return name;
	}

	@Override
	public void draw(Canvas canvas, MapView mapView, boolean shadow) {
		Point pixel = mapView.getProjection().toPixels(point, null);
		paint.setColor(Color.RED);
		canvas.drawCircle(pixel.x, pixel.y, radius, paint);
		paint.setColor(Color.BLACK);
		// The label starts 4 pixels past the circle's right edge. Its baseline is half a radius
		// below the centre, using integer division: radius 8 puts it 4 pixels down.
		canvas.drawText(name, pixel.x + radius + 4, pixel.y + radius / 2, paint);
	}
}
