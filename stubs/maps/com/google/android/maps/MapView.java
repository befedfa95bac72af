// Stand-in for the Google Maps v1 add-on (com.google.android.maps), which no registry serves: no
// tiles are fetched. It keeps its centre, zoom and overlays, and draws the overlays on a plain
// background, placing points with a Web Mercator projection of 256-pixel tiles.
package com.google.android.maps;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Point;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class MapView extends View {
	private final MapController controller = new MapController(this);
	private final List<Overlay> overlays = new ArrayList<Overlay>();
	private GeoPoint center = new GeoPoint(0, 0);
	private int zoomLevel = 1;

	/** The stand-in fetches no tiles, so the API key is not used. */
	public MapView(Context context, String apiKey) {
		super(context);
	}

	public MapController getController() {
		return controller;
	}

	public List<Overlay> getOverlays() {
		return overlays;
	}

	public GeoPoint getMapCenter() {
		return center;
	}

	public int getZoomLevel() {
		return zoomLevel;
	}

	/** The stand-in shows no zoom buttons. */
	public void setBuiltInZoomControls(boolean on) {
	}

	void setCenter(GeoPoint point) {
		center = point;
		invalidate();
	}

	void setZoom(int level) {
		zoomLevel = level;
		invalidate();
	}

	public Projection getProjection() {
		return new Projection();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		canvas.drawColor(Color.rgb(170, 211, 223));
		// Calls draw once per overlay with shadow false, where the real MapView calls it twice,
		// the shadow pass first.
		for (Overlay overlay : overlays)
			overlay.draw(canvas, this, false);
	}

	/** Turns points into pixels on this view for the current centre and zoom. */
	public class Projection {
		public Point toPixels(GeoPoint point, Point out) {
			Point result = out != null ? out : new Point();
			double scale = 256 * Math.pow(2, zoomLevel);
			result.x = (int) Math.round((x(point) - x(center)) * scale) + getWidth() / 2;
			result.y = (int) Math.round((y(point) - y(center)) * scale) + getHeight() / 2;
			return result;
		}

		private double x(GeoPoint point) {
			return (point.getLongitudeE6() / 1E6 + 180) / 360;
		}

		private double y(GeoPoint point) {
			double sin = Math.sin(Math.toRadians(point.getLatitudeE6() / 1E6));
			return 0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI);
		}
	}
}
