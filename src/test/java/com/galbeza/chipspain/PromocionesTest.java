/*
 * Covers the promotions list and the extras menu of Home. Each test taps a Home menu row, waits
 * for the opened screen to fill, and checks where a tap leads: to a browser intent, a detail
 * screen, a web view or a submenu list.
 */
package com.galbeza.chipspain;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import com.galbeza.chipspain.activities.Home;
import com.galbeza.chipspain.activities.Promociones;
import com.galbeza.chipspain.activities.PromocionesDetalle;
import com.galbeza.chipspain.activities.Recomendamos;
import com.galbeza.chipspain.activities.ToBeContinued;
import com.galbeza.chipspain.data.Categoria;
import com.galbeza.chipspain.data.Promocion;
import com.galbeza.chipspain.host.AppHost;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PromocionesTest {
	private AppHost host;
	private Home home;

	@Before
	public void start() {
		host = new AppHost();
		home = (Home) host.start().getCurrentActivity();
	}

	@Test
	public void promotionsOpenTheBrowserForALinkAndTheDetailForText() {
		// Row 2 of the start menu opens the promotions screen.
		host.tap(home, 2);
		Promociones promociones = host.open(Promociones.class);
		host.waitUntil(() -> promociones.getListAdapter() != null);
		assertEquals(3, promociones.getListAdapter().getCount());
		// The third promotion is a link, so tapping it opens the browser, while row 0 opens the
		// text detail.
		assertTrue(((Promocion) promociones.getListAdapter().getItem(2)).getLink());

		host.tap(promociones, 2);
		assertTrue(host.started(Intent.ACTION_VIEW).getDataString().startsWith(Utils.getServerURL()));
		host.tap(promociones, 0);
		PromocionesDetalle detalle = host.open(PromocionesDetalle.class);
		assertTrue(((TextView) detalle.findViewById(R.id.promodetailText)).getText().toString().contains("50"));
	}

	@Test
	public void extragamesMenuOpensQrCodesGamesRecommendationsAndToBeContinued() {
		// Row 3 opens the four-entry extras menu. Its rows are then tapped one after another while
		// Home stays on that menu.
		host.tap(home, 3);
		assertEquals(4, home.getListAdapter().getCount());

		host.tap(home, 1);
		ToBeContinued games = host.open(ToBeContinued.class);
		// The games page is loaded into a WebView asynchronously, so the test waits until the
		// shadow has recorded a load.
		host.waitUntil(() -> shadowOf((WebView) games.findViewById(R.id.tobecontinued_txt)).getLastLoadDataWithBaseURL() != null);
		assertTrue(shadowOf((WebView) games.findViewById(R.id.tobecontinued_txt)).getLastLoadDataWithBaseURL().data.contains("Muy pronto"));

		host.tap(home, 2);
		Recomendamos recomendamos = host.open(Recomendamos.class);
		host.waitUntil(() -> recomendamos.getListAdapter() != null);
		assertEquals(2, recomendamos.getListAdapter().getCount());
		host.tap(recomendamos, 1);
		// Recommendation 1 opens its guide page in the browser.
		assertTrue(host.started(Intent.ACTION_VIEW).getDataString().endsWith("guia_portatiles.html"));

		// Row 0 opens the QR submenu, with its promotions and my-awards entries.
		host.tap(home, 0);
		assertEquals(home.getString(R.string.qrcode_promociones), ((Categoria) home.getListAdapter().getItem(0)).getName());
		assertEquals(home.getString(R.string.qrcode_mispremios), ((Categoria) home.getListAdapter().getItem(1)).getName());
	}
}
