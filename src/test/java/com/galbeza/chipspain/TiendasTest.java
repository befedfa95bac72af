/*
 * Walks the stores tab. Opening the Madrid store fills the detail views, the call action starts a
 * dial intent, and the map action opens the map screen centred on the store with one marker. Back
 * then leaves the detail.
 */
package com.galbeza.chipspain;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.galbeza.chipspain.activities.Mapa;
import com.galbeza.chipspain.activities.MainActivity;
import com.galbeza.chipspain.activities.Tiendas;
import com.galbeza.chipspain.host.AppHost;
import com.galbeza.chipspain.views.MapLocation;
import com.galbeza.chipspain.views.MapLocationViewer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TiendasTest {

	@Test
	public void storeDetailCallsAndShowsTheStoreOnTheMap() {
		AppHost host = new AppHost();
		MainActivity main = host.start();
		// Tab 4 is the stores tab, the last of the five that StartTest checks.
		main.getTabHost().setCurrentTab(4);
		Tiendas tiendas = (Tiendas) main.getCurrentActivity();

		tiendas.abrirTiendaMadrid(null);
		assertEquals("Madrid", ((TextView) tiendas.findViewById(R.id.tienda_titulo)).getText().toString());
		assertEquals("C/ Ejemplo, 3 00003 Madrid", ((TextView) tiendas.findViewById(R.id.tienda_detalle_direccion)).getText().toString());
		assertEquals("tienda-madrid@tienda.example", ((TextView) tiendas.findViewById(R.id.tienda_detalle_mail)).getText().toString());
		assertEquals(R.drawable.header_madrid, shadowOf(((ImageView) tiendas.findViewById(R.id.header_tienda)).getDrawable()).getCreatedFromResId());

		tiendas.callShopOnClick(null);
		assertEquals("tel:+34900000003", host.started(Intent.ACTION_DIAL).getDataString());

		tiendas.showShopMapOnClick(null);
		Mapa mapa = host.open(Mapa.class);
		ViewGroup container = (ViewGroup) mapa.findViewById(R.id.map_container);
		// The map view is taken as the container's last child.
		MapLocationViewer map = (MapLocationViewer) container.getChildAt(container.getChildCount() - 1);
		// Coordinates are in microdegrees, so 40404930 stands for 40.40493 degrees of latitude.
		assertEquals(40404930, map.getMapCenter().getLatitudeE6());
		assertEquals(-3679350, map.getMapCenter().getLongitudeE6());
		assertEquals(6, map.getZoomLevel());
		assertEquals(1, map.getOverlays().size());
		assertEquals("Madrid", ((MapLocation) map.getOverlays().get(0)).getName());

		tiendas.backButtonClick(null);
		// Back returns to the store list, where the detail title view no longer exists.
		assertEquals(null, tiendas.findViewById(R.id.tienda_titulo));
	}
}
