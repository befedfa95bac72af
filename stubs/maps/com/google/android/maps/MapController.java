// Stand-in for the Google Maps v1 add-on (com.google.android.maps): moves and zooms a MapView.
package com.google.android.maps;

public class MapController {
	private final MapView mapView;

	MapController(MapView mapView) {
		this.mapView = mapView;
	}

	public void animateTo(GeoPoint point) {
		// Sets the centre at once, where the real controller pans there smoothly.
		mapView.setCenter(point);
	}

	/** Zoom levels run from 1 (whole world) to 21; returns the level set. */
	public int setZoom(int zoomLevel) {
		mapView.setZoom(Math.max(1, Math.min(21, zoomLevel)));
		return mapView.getZoomLevel();
	}
}
