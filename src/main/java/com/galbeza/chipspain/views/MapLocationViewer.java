/*
 * MapView that carries its own MapLocationManager, through which markers are added as overlays.
 * The view takes its id and API key from the constructor, and the manager acts directly on this
 * view's overlay list.
 */
package com.galbeza.chipspain.views;

import android.content.Context;

import com.google.android.maps.MapView;

/**
 * The map of the Mapa screen; its manager holds the places marked on it.
 */
public class MapLocationViewer extends MapView {

	private final MapLocationManager manager = new MapLocationManager();

	public MapLocationViewer(Context context, int id, String apiKey) {
		super(context, apiKey);
		setId(id);
	}

	public MapLocationManager getManager() {
		return manager;
	}

	/**
	 * The class is an inner (non-static) class, so it calls getOverlays and invalidate on the
	 * MapLocationViewer that created it.
	 */
	public class MapLocationManager {
		/** Marks the place on the map: its marker is drawn over the map from now on. */
		public void addMapLocation(MapLocation location) {
			getOverlays().add(location);
			// invalidate forces a redraw, so the new marker appears without waiting for the map to
			// move.
			invalidate();
		}
	}
}
