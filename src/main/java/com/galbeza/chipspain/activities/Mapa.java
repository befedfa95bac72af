/*
 * Shows a single shop on a Google map. The shop's name and coordinates come from the launching
 * Intent, and initMap builds a MapLocationViewer at runtime, adds it to the layout container,
 * marks the shop and centres the view on it. Without extras, the container stays empty.
 */
package com.galbeza.chipspain.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapActivity;
import com.google.android.maps.MapController;
import com.google.android.maps.Overlay;
import com.galbeza.chipspain.R;
import com.galbeza.chipspain.Utils;
import com.galbeza.chipspain.views.MapLocation;
import com.galbeza.chipspain.views.MapLocationViewer;

import java.util.List;

public class Mapa extends MapActivity {
	MapLocationViewer mMapView;

	MapController mMapController;

	private static final int DEFAULT_ZOOM_VALUE = 6;
	List<Overlay> listOfOverlays;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mapa);
        
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
        	double latitude = extras.getDouble(Utils.KEY_SHOP_LATITUDE);
        	double longitude = extras.getDouble(Utils.KEY_SHOP_LONGITUDE);
        	String name = extras.getString(Utils.KEY_SHOP_NAME);
        	
        	initMap(name, latitude, longitude);
        }
    }

    private void initMap(String name, double latitude, double longitude) {
		LinearLayout mapLayoutContainer = (LinearLayout) findViewById(R.id.map_container);
		mMapView = new MapLocationViewer(this, 0, Utils.KEY_GOOGLE_MAPS);

	    mMapView.setBuiltInZoomControls(true);

		mapLayoutContainer.addView(mMapView);

		mMapController = mMapView.getController();
		
		// GeoPoint takes integer microdegrees, so degrees are scaled by a million and truncated: a
		// latitude of 40.4168 becomes 40416800.
		GeoPoint gPoint = new GeoPoint((int) (latitude * 1E6), (int) (longitude* 1E6));
		// Add custom position to the mapView
	    mMapView.getManager().addMapLocation(new MapLocation(mMapView, name, gPoint, 1));
	    mMapController.animateTo(gPoint);

		// A fixed zoom of 6 is applied right after the animation starts, whatever the point.
		mMapController.setZoom(DEFAULT_ZOOM_VALUE);
    }
	
    /**
     * Required by MapActivity; false because only a location marker is shown, not a route.
     */
    @Override
    protected boolean isRouteDisplayed() {
        return false;
    }

	public void mapaBackButtonClick(View v) {
		finish();
	}
}
