/*
 * Robolectric tests of the product detail screen. The first test walks the home list down to a
 * product, waits for its data and image, checks the text, price, stock colour and description it
 * shows, and then uses the option spinner, favourites, the basket and the image screen. Results
 * are checked against DbAdapter. The second test points the server address at a port where the
 * request fails, and checks that the screen shows its parse error and finishes.
 */
package com.galbeza.chipspain;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.galbeza.chipspain.activities.DetalleImagen;
import com.galbeza.chipspain.activities.DetalleProducto;
import com.galbeza.chipspain.activities.Home;
import com.galbeza.chipspain.data.DbAdapter;
import com.galbeza.chipspain.data.Producto;
import com.galbeza.chipspain.host.AppHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DetalleProductoTest {

	private static String text(DetalleProducto detail, int id) {
		return ((TextView) detail.findViewById(id)).getText().toString();
	}

	@Test
	public void detailShowsTheProductAndAddsItWithTheChosenOptionAndQuantity() {
		AppHost host = new AppHost();
		Home home = (Home) host.start().getCurrentActivity();
		host.tap(home, 0);
		host.tap(home, 2);
		host.tap(home, 1);
		// The home list is filled asynchronously, so the test waits until row 0 holds a Producto
		// before clicking it.
		host.waitUntil(() -> home.getListAdapter().getItem(0) instanceof Producto);
		host.row(home, 0).performClick();
		DetalleProducto detail = host.open(DetalleProducto.class);
		host.waitUntil(() -> ((ViewSwitcher) detail.findViewById(R.id.detailSwitcher)).getDisplayedChild() == 1);

		assertEquals("Nintendo", text(detail, R.id.detail_categorytitle));
		assertEquals("Nintendo 3DS", text(detail, R.id.detail_product_name));
		assertEquals(detail.getString(R.string.product_detail_weight) + " 0.4 kg", text(detail, R.id.detail_product_weight));
		assertEquals("Disponible", text(detail, R.id.detail_product_stock_txt));
		assertEquals(detail.getResources().getColor(R.color.text_green),
				((TextView) detail.findViewById(R.id.detail_product_stock_txt)).getCurrentTextColor());
		assertEquals("169€", text(detail, R.id.detail_product_prize));
		assertTrue(shadowOf((WebView) detail.findViewById(R.id.detail_product_description)).getLastLoadDataWithBaseURL().data.contains("3D sin gafas"));
		// A drawable whose created-from resource id is -1 was not built from a resource, so the
		// downloaded image has replaced the placeholder.
		host.waitUntil(() -> shadowOf(((ImageView) detail.findViewById(R.id.detail_product_image)).getDrawable()).getCreatedFromResId() == -1);

		Spinner options = (Spinner) detail.findViewById(R.id.detail_product_spinner_version);
		assertEquals(3, options.getCount());
		options.setSelection(2);
		// The listener is called directly because setSelection alone does not deliver the
		// selection here. Choosing option 2 changes the shown price from 169€ to 184€.
		options.getOnItemSelectedListener().onItemSelected(options, null, 2, 2);
		assertEquals("184€", text(detail, R.id.detail_product_prize));

		detail.AddFavourite(null);
		((EditText) detail.findViewById(R.id.detail_product_cantidad)).setText("2");
		detail.AddBasket(null);
		DbAdapter db = new DbAdapter(detail).open();
		assertTrue(db.existeFavorito(1004));
		Cursor basket = db.getBasket();
		assertTrue(basket.moveToFirst());
		assertEquals(1004, basket.getInt(0));
		// The basket stores the price as displayed, for the chosen option, together with the
		// entered quantity of 2.
		assertEquals("184€", basket.getString(2));
		assertEquals(2, basket.getInt(3));
		assertEquals(12, basket.getInt(8));
		basket.close();
		((EditText) detail.findViewById(R.id.detail_product_cantidad)).setText("3");
		detail.AddBasket(null);
		((EditText) detail.findViewById(R.id.detail_product_cantidad)).setText("");
		detail.AddBasket(null);
		assertEquals(5, db.getProductQuantity(1004));

		detail.openImageDetail(null);
		DetalleImagen image = host.open(DetalleImagen.class);
		host.waitUntil(() -> ((ViewSwitcher) image.findViewById(R.id.imagedetailSwitcher)).getDisplayedChild() == 1);
		assertNotNull(((ImageView) image.findViewById(R.id.detailImage)).getDrawable());
	}

	@Test
	public void aProductThatCannotBeLoadedShowsTheErrorAndCloses() {
		AppHost.server();
		String server = System.getProperty(Utils.SERVER_PROPERTY);
		// Nothing answers on port 1 of the loopback address, so loading the product fails. The
		// saved value is restored in finally so later tests reach the test server again.
		System.setProperty(Utils.SERVER_PROPERTY, "http://127.0.0.1:1/");
		try {
			DetalleProducto detail = Robolectric.buildActivity(DetalleProducto.class,
					new Intent().putExtra("id_producto", 1004)).setup().get();
			// AppHost(false) is used only to wait for the screen to finish after the failed load.
			new AppHost(false).waitUntil(detail::isFinishing);
			assertEquals(detail.getString(R.string.product_detail_error_parse), AppHost.toast());
		} finally {
			System.setProperty(Utils.SERVER_PROPERTY, server);
		}
	}
}
