/*
 * Robolectric tests of the favourites tab (index 1) and the basket tab (index 2). Each test starts
 * the app with AppHost and fills the local database through DbAdapter first. The favourites test
 * opens, adds and deletes entries through the long-press QuickAction menu. The basket test checks
 * the total, with a decimal comma, as quantities change. It also checks that buying fails until a
 * login is stored, then sends the order and confirms that the server counted it.
 */
package com.galbeza.chipspain;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import com.galbeza.chipspain.activities.Cesta;
import com.galbeza.chipspain.activities.DetalleProducto;
import com.galbeza.chipspain.activities.Favoritos;
import com.galbeza.chipspain.activities.MainActivity;
import com.galbeza.chipspain.activities.ShoppingCart;
import com.galbeza.chipspain.data.DbAdapter;
import com.galbeza.chipspain.data.Producto;
import com.galbeza.chipspain.host.AppHost;
import com.galbeza.chipspain.host.HostShadows;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;

@RunWith(RobolectricTestRunner.class)
public class FavoritosCestaTest {
	private AppHost host;
	private MainActivity main;
	private DbAdapter db;

	@Before
	public void start() {
		host = new AppHost();
		main = host.start();
		db = new DbAdapter(main).open();
	}

	private static Producto producto(int id, String name, String precio) {
		Producto producto = new Producto();
		producto.setId(id);
		producto.setName(name);
		producto.setPrecio(precio);
		// Every product gets the same image and date; only the id, name and price differ between
		// tests.
		producto.setImage(Utils.getQRCodeImage("azul.png"));
		producto.setFecha("2012-04-20");
		return producto;
	}

	@Test
	public void favouritesOpenAddToTheBasketAndAreDeleted() {
		db.addFavorito(producto(1006, "Wii Fit Plus", "59.95"));
		db.addFavorito(producto(1002, "Mando DualShock 3", "49.95"));
		Producto withOptions = producto(1001, "PlayStation 3 Slim 320 GB", "299.95€");
		withOptions.setTieneOpcion(true);
		db.addFavorito(withOptions);
		main.getTabHost().setCurrentTab(1);
		Favoritos favoritos = (Favoritos) main.getCurrentActivity();
		assertEquals(3, favoritos.getListAdapter().getCount());

		host.row(favoritos, 0).performClick();
		assertEquals(1006, host.started(DetalleProducto.class).getIntExtra("id_producto", 0));
		host.quickAction(host.row(favoritos, 0), favoritos.getString(R.string.quick_action_basket));
		assertEquals(favoritos.getString(R.string.basket_added), AppHost.toast());
		assertTrue(db.existeProductoEnCesta(1006));
		// A favourite that has options is refused with the basket_has_options toast and stays out
		// of the basket, because an option must be chosen on the detail screen.
		host.quickAction(host.row(favoritos, 2), favoritos.getString(R.string.quick_action_basket));
		assertEquals(favoritos.getString(R.string.basket_has_options), AppHost.toast());
		assertTrue(!db.existeProductoEnCesta(1001));
		// Row 0 is deleted first and the count drops from 3 to 2. delete_all then empties the
		// list, whichever row it is opened from.
		host.quickAction(host.row(favoritos, 0), favoritos.getString(R.string.quick_action_delete));
		assertEquals(2, favoritos.getListAdapter().getCount());
		assertTrue(!db.existeFavorito(1006));
		host.quickAction(host.row(favoritos, 0), favoritos.getString(R.string.quick_action_delete_all));
		assertEquals(favoritos.getString(R.string.favourite_all_deleted), AppHost.toast());
		assertEquals(0, favoritos.getListAdapter().getCount());
	}

	@Test
	public void basketChangesQuantitiesAndTotalAndBuysWhenLoggedIn() {
		db.addToBasket(producto(1006, "Wii Fit Plus", "59.95"), null);
		Producto ps3 = producto(1001, "PlayStation 3 Slim 320 GB", "299.95€");
		db.addToBasket(ps3, ps3.new Opcion(9, "Azul edición especial", "25.50"));
		main.getTabHost().setCurrentTab(2);
		Cesta cesta = (Cesta) main.getCurrentActivity();
		TextView total = (TextView) cesta.findViewById(R.id.basketAmmount);
		// The total is 59.95 + 299.95 + the option's 25.50 = 385.40, shown with a decimal comma.
		assertEquals("385,40€", total.getText().toString());

		View row = host.row(cesta, 0);
		row.findViewById(R.id.basket_item_add).performClick();
		row.findViewById(R.id.basket_item_add).performClick();
		assertEquals("3", ((TextView) row.findViewById(R.id.basket_item_cantidad)).getText().toString());
		// Row 0 holds the 59.95 product. Two adds raise its quantity to 3: 3 × 59.95 + 325.45 =
		// 505.30. One minus then brings it back to 445.35.
		assertEquals("505,30€", total.getText().toString());
		row.findViewById(R.id.basket_item_minus).performClick();
		assertEquals("445,35€", total.getText().toString());

		cesta.buyOnClick(null);
		assertNull("the tap waits for the server", AppHost.toast());
		// Without stored credentials, the server rejects the purchase and shows the "not
		// connected" toast. The order count is read afterwards so the successful purchase can be
		// checked as exactly one more order.
		host.waitUntil(() -> cesta.getString(R.string.cuenta_user_no_conectado).equals(AppHost.toast()));
		int orders = AppHost.server().ordersCount("demo@chipspain.example");
		Utils.setUsername("demo@chipspain.example");
		Utils.setPassword("demo1234");
		cesta.buyOnClick(null);
		ShoppingCart cart = host.open(ShoppingCart.class);
		// The cart string holds id:quantity:option per product, joined with ';'. 0 means no
		// option, so the first product has none and the second has option 9.
		assertEquals("1006:2:0;1001:1:9", cart.getIntent().getStringExtra(Utils.KEY_CART_PRODUCT));
		HostShadows.PostingWebView web = Shadow.extract(cart.findViewById(R.id.web_view));
		// The same cart string, with the email and password, is posted form-encoded to the web
		// view.
		assertEquals("productos=1006%3A2%3A0%3B1001%3A1%3A9&email=demo%40chipspain.example&password=demo1234", web.postedData);
		assertEquals(orders + 1, AppHost.server().ordersCount("demo@chipspain.example"));

		host.quickAction(host.row(cesta, 1), cesta.getString(R.string.quick_action_favourites));
		assertTrue(db.existeFavorito(1001));
		host.quickAction(host.row(cesta, 1), cesta.getString(R.string.quick_action_detail));
		assertEquals(1001, host.started(DetalleProducto.class).getIntExtra("id_producto", 0));
		host.quickAction(host.row(cesta, 1), cesta.getString(R.string.quick_action_delete));
		// Deleting the optioned product leaves only 2 × 59.95 = 119.90.
		assertEquals("119,90€", total.getText().toString());
		host.quickAction(host.row(cesta, 0), cesta.getString(R.string.quick_action_delete_all));
		assertEquals(0, cesta.getListAdapter().getCount());
		assertEquals("0,00€", total.getText().toString());
	}
}
