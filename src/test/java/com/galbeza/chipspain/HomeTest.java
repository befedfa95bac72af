/*
 * Drives the Home tab of the app under Robolectric against the shop server behind AppHost. Each
 * test starts the app, taps list rows, toggles or banners, and then checks the list adapter, the
 * category title, the started intents, the toasts and the local database. The private helpers read
 * that state back: shown turns adapter items into names, title reads the heading, waitForProducts
 * blocks until a product list has arrived, and bannersStored checks that every stored banner row
 * has image bytes. The fields are rebuilt before every test, so no activity or database handle
 * carries over from one test to the next.
 */
package com.galbeza.chipspain;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.ColorDrawable;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.galbeza.chipspain.activities.DetalleProducto;
import com.galbeza.chipspain.activities.Home;
import com.galbeza.chipspain.data.DbAdapter;
import com.galbeza.chipspain.data.Producto;
import com.galbeza.chipspain.host.AppHost;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {
	private AppHost host;
	private Home home;
	private DbAdapter db;

	@Before
	public void start() {
		host = new AppHost();
		home = (Home) host.start().getCurrentActivity();
		// The adapter is opened with the Home activity as its context, so tests can query stored
		// banners, the basket and favourites through it; the handle stays open for the whole test.
		db = new DbAdapter(home).open();
	}

	private List<String> shown() {
		ListAdapter adapter = home.getListAdapter();
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < adapter.getCount(); i++) {
			Object item = adapter.getItem(i);
			// The list holds categories while browsing and products once a leaf category or a
			// search is shown. Any other item type would fail the cast.
			names.add(item instanceof Producto ? ((Producto) item).getName() : ((com.galbeza.chipspain.data.Categoria) item).getName());
		}
		return names;
	}

	private String title() {
		return ((TextView) home.findViewById(R.id.categoryTitle)).getText().toString();
	}

	private void waitForProducts(int count) {
		// Both conditions are needed. A category list that happens to have the same count could
		// still be on screen, so the first item must also be a product before the wait ends.
		host.waitUntil(() -> home.getListAdapter().getCount() == count && home.getListAdapter().getItem(0) instanceof Producto);
	}

	private boolean bannersStored() {
		Cursor banners = db.getBanners();
		boolean stored = true;
		// Column 2 is read as the image blob, and a length of one byte or less counts as not
		// stored. One such row makes the whole check false, while an empty cursor gives true.
		for (banners.moveToFirst(); !banners.isAfterLast(); banners.moveToNext())
			stored &= banners.getBlob(2).length > 1;
		banners.close();
		return stored;
	}

	@Test
	public void catalogueBrowsesCategoriesToProductsAndBack() {
		// Row 0 of the start menu opens the top level of the catalogue.
		host.tap(home, 0);
		assertEquals(List.of("Coleccionismo", "Informática", "Consolas", "Electrónica", "Juguetes", "Servicio técnico"), shown());
		// The last entry does not open a subcategory. It starts a browser view at the technical
		// service URL instead.
		host.tap(home, 5);
		Intent web = host.started(Intent.ACTION_VIEW);
		assertEquals(Utils.getServicioTecnicoURL(), web.getDataString());

		host.tap(home, 1);
		assertEquals(List.of("Portátiles", "Periféricos"), shown());
		host.tap(home, 1);
		assertEquals("Periféricos", title());
		assertEquals(List.of("Ratones", "Teclados"), shown());
		// Ratones has no subcategories, so its products load asynchronously and the title takes
		// its name.
		host.tap(home, 0);
		waitForProducts(2);
		assertEquals("Ratones", title());

		// Back retraces the path one level at a time, and home returns to the four-entry start
		// menu.
		home.backButtonClick(null);
		assertEquals(List.of("Ratones", "Teclados"), shown());
		home.backButtonClick(null);
		assertEquals(List.of("Portátiles", "Periféricos"), shown());
		home.homeButtonClick(null);
		assertEquals(4, shown().size());

		host.tap(home, 0);
		host.tap(home, 0);
		host.tap(home, shown().indexOf("Cartas coleccionables"));
		// A category with nothing under it only shows the no-more-elements toast, and the list
		// stays as it was.
		assertEquals(home.getString(R.string.no_more_elements), AppHost.toast());
		host.tap(home, shown().indexOf("Figuras"));
		waitForProducts(2);
		// Back from a product list shows the parent category again, with the parent's name as the
		// title.
		home.backButtonClick(null);
		assertEquals("Coleccionismo", title());
	}

	@Test
	public void searchShowsMatchingProductsIgnoresEmptyTextAndBackStartsANewPath() {
		host.tap(home, 0);
		EditText search = (EditText) home.findViewById(R.id.searchText);
		// The request count is taken before the search, so the test can show that an empty search
		// sends nothing.
		int searches = AppHost.server().requestCount("buscar_sw.php");
		// With empty text the search is ignored: no request is sent, and the six catalogue
		// categories stay on screen.
		search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		host.step();
		assertEquals(searches, AppHost.server().requestCount("buscar_sw.php"));
		assertEquals(6, shown().size());

		search.setText("ratón");
		search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		waitForProducts(2);
		assertEquals(List.of("Ratón gaming 5600 dpi", "Ratón inalámbrico láser"), shown());
		assertEquals("ratón", title());

		// Back leaves the search results, and a new path is then built from the start menu. The
		// detail breadcrumb shows only that new path, and back from its product list returns to
		// Consolas.
		home.backButtonClick(null);
		host.tap(home, 0);
		host.tap(home, shown().indexOf("Consolas"));
		host.tap(home, shown().indexOf("Nintendo"));
		waitForProducts(3);
		host.row(home, 0).performClick();
		assertEquals("Catálogo > Consolas > Nintendo", host.started(DetalleProducto.class).getStringExtra("categoriadetalle"));
		home.backButtonClick(null);
		assertEquals("Consolas", title());
	}

	@Test
	public void theFourTogglesSortTheList() {
		host.tap(home, 0);
		host.tap(home, shown().indexOf("Consolas"));
		host.tap(home, shown().indexOf("Nintendo"));
		waitForProducts(3);
		// The background of row 1 is kept so it can be found again on row 0 after the price sort.
		// This shows that row colours follow the product rather than the row position.
		int comingSoon = ((ColorDrawable) host.row(home, 1).getBackground()).getColor();

		((ToggleButton) home.findViewById(R.id.precioFilterButton)).performClick();
		assertEquals(List.of("Mario Kart 7", "Wii Fit Plus", "Nintendo 3DS"), shown());
		assertEquals(comingSoon, ((ColorDrawable) host.row(home, 0).getBackground()).getColor());
		((ToggleButton) home.findViewById(R.id.alfabeticoFilterButton)).performClick();
		assertEquals(List.of("Mario Kart 7", "Nintendo 3DS", "Wii Fit Plus"), shown());
		// The sort toggles exclude one another, so checking alphabetical unchecks price.
		assertTrue(!((ToggleButton) home.findViewById(R.id.precioFilterButton)).isChecked());
		((ToggleButton) home.findViewById(R.id.novedadesFilterButton)).performClick();
		assertEquals(List.of("Wii Fit Plus", "Nintendo 3DS", "Mario Kart 7"), shown());
		((ToggleButton) home.findViewById(R.id.alfabeticoFilterButton)).performClick();
		((ToggleButton) home.findViewById(R.id.transporteFilterButton)).performClick();
		// The transport toggle, used on its own, gives an order of its own.
		assertEquals(List.of("Nintendo 3DS", "Wii Fit Plus", "Mario Kart 7"), shown());
	}

	@Test
	public void bannersAreStoredWithTheirImagesAndOpenByType() {
		Gallery gallery = (Gallery) home.findViewById(R.id.gallery);
		assertEquals(3, gallery.getAdapter().getCount());
		// Banner images are fetched after start, so the test waits until every banner row holds
		// image bytes.
		host.waitUntil(this::bannersStored);
		ContentValues noImage = new ContentValues();
		noImage.put(DbAdapter.KEY_BANNER_IMAGE, "");
		// Emptying banner 3's image and then starting a second Home shows that a missing image is
		// fetched and stored again.
		home.openOrCreateDatabase("chipspain", 0, null).update("banners", noImage, DbAdapter.KEY_BANNER_ID + " = 3", null);
		Robolectric.buildActivity(Home.class).setup();
		host.waitUntil(this::bannersStored);
		noImage.put(DbAdapter.KEY_BANNER_IMAGEURL, AppHost.server().baseUrl() + "images/ninguna.png");
		// Banner 3 is pointed at a URL that yields no image. The gallery then shows that banner
		// without a drawable instead of failing.
		home.openOrCreateDatabase("chipspain", 0, null).update("banners", noImage, DbAdapter.KEY_BANNER_ID + " = 3", null);
		Gallery another = (Gallery) Robolectric.buildActivity(Home.class).setup().get().findViewById(R.id.gallery);
		host.waitUntil(() -> ((ImageView) ((ViewGroup) another.getAdapter().getView(2, null, another)).getChildAt(0)).getDrawable() == null);

		// The banner's type decides the action: position 0 opens a product detail, position 2 a
		// web page, and position 1 a product list.
		gallery.performItemClick(null, 0, 0);
		assertEquals(1004, host.started(DetalleProducto.class).getIntExtra("id_producto", 0));
		gallery.performItemClick(null, 2, 2);
		Intent web = host.started(Intent.ACTION_VIEW);
		assertEquals(Utils.getServerURL() + "tiendas.html", web.getDataString());
		gallery.performItemClick(null, 1, 1);
		waitForProducts(3);
		assertEquals(List.of("PlayStation 3 Slim 320 GB", "Mando DualShock 3", "Gran Turismo 5"), shown());
	}

	@Test
	public void productRowsOpenTheDetailAndTheirQuickActionsStoreOrRefuse() {
		host.tap(home, 0);
		host.tap(home, shown().indexOf("Consolas"));
		host.tap(home, shown().indexOf("Nintendo"));
		waitForProducts(3);

		// A row click passes the product id, the category title and the breadcrumb to the detail
		// screen.
		host.row(home, 2).performClick();
		Intent detail = host.started(DetalleProducto.class);
		assertEquals(1006, detail.getIntExtra("id_producto", 0));
		assertEquals("Nintendo", detail.getStringExtra("categoriatitulo"));
		assertEquals("Catálogo > Consolas > Nintendo", detail.getStringExtra("categoriadetalle"));

		host.quickAction(host.row(home, 0), home.getString(R.string.quick_action_detail));
		assertEquals(1004, host.started(DetalleProducto.class).getIntExtra("id_producto", 0));
		// Product 1004 has options, so the basket refuses it with a toast. Product 1006 is added
		// once, and a second add reports that it already exists; favourites behave the same way.
		host.quickAction(host.row(home, 0), home.getString(R.string.quick_action_basket));
		assertEquals(home.getString(R.string.basket_has_options), AppHost.toast());
		host.quickAction(host.row(home, 2), home.getString(R.string.quick_action_basket));
		assertEquals(home.getString(R.string.basket_added), AppHost.toast());
		host.quickAction(host.row(home, 2), home.getString(R.string.quick_action_basket));
		assertEquals(home.getString(R.string.basket_exist), AppHost.toast());
		host.quickAction(host.row(home, 2), home.getString(R.string.quick_action_favourites));
		assertEquals(home.getString(R.string.favourite_added), AppHost.toast());
		host.quickAction(host.row(home, 2), home.getString(R.string.quick_action_favourites));
		assertEquals(home.getString(R.string.favourite_exist), AppHost.toast());
		// The database confirms that only the accepted product was stored.
		assertTrue(db.existeProductoEnCesta(1006) && db.existeFavorito(1006) && !db.existeProductoEnCesta(1004));
	}
}
