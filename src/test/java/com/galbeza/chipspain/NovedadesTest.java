/*
 * Checks the news screen, which switches between three filters (recent products, offers and
 * reservations) over lists fetched from the shop server. A load-more footer row extends each list
 * page by page. Set-up clears the lists held in Utils, opens the screen from the Home menu and
 * waits for the first list. The helpers read the adapter, click a toggle and then step the host,
 * or tap the footer and wait for its progress view to hide. Server request counts show that each
 * filter is fetched once, and that late answers land in the list of the filter that asked for
 * them.
 */
package com.galbeza.chipspain;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ToggleButton;
import android.widget.ViewSwitcher;

import com.galbeza.chipspain.activities.DetalleProducto;
import com.galbeza.chipspain.activities.Home;
import com.galbeza.chipspain.activities.Novedades;
import com.galbeza.chipspain.data.Producto;
import com.galbeza.chipspain.host.AppHost;
import com.galbeza.chipspain.tasks.LoadMoreOfertasAsyncTask;
import com.galbeza.chipspain.tasks.ParseJSONOfertasTask;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class NovedadesTest {
	private AppHost host;
	private Novedades novedades;

	@Before
	public void start() {
		// The lists are cleared so that the screen starts without lists left over from an earlier
		// run.
		Utils.setNovedades(null);
		Utils.setOfertas(null);
		Utils.setReservas(null);
		host = new AppHost();
		Home home = (Home) host.start().getCurrentActivity();
		host.tap(home, 1);
		novedades = host.open(Novedades.class);
		host.waitUntil(() -> novedades.getListAdapter() != null);
	}

	private List<Producto> shown() {
		ListAdapter adapter = novedades.getListAdapter();
		List<Producto> products = new ArrayList<Producto>();
		for (int i = 0; i < adapter.getCount(); i++)
			products.add((Producto) adapter.getItem(i));
		return products;
	}

	private void filter(int toggle) {
		((ToggleButton) novedades.findViewById(toggle)).performClick();
		host.step();
	}

	private void loadMore() {
		// The footer sits just after the last product, so its position equals the item count. For
		// example, 20 products put the footer at position 20.
		int footer = novedades.getListAdapter().getCount();
		View row = host.row(novedades, footer);
		host.tap(novedades, footer);
		// The row is captured before the tap because the wait watches that same view's progress
		// indicator until the page has arrived.
		host.waitUntil(() -> row.findViewById(R.id.load_more_progress).getVisibility() == View.GONE);
	}

	private static Set<Integer> ids(List<Producto> products) {
		Set<Integer> ids = new HashSet<Integer>();
		for (Producto producto : products)
			ids.add(producto.getId());
		return ids;
	}

	@Test
	public void filtersAreFetchedOnceAndLoadMoreAppendsTheShownFiltersNextPage() {
		int news = AppHost.server().requestCount("novedades_sw.php");
		int offers = AppHost.server().requestCount("ofertas_sw.php");
		// The recent list opens with a first page of 20.
		assertEquals(20, shown().size());
		filter(R.id.home_novedades_ofertas);
		host.waitUntil(() -> shown().size() == 9);
		// Offers arrive as one full list of 9, so loading more adds nothing.
		loadMore();
		assertEquals(9, shown().size());
		for (Producto producto : shown())
			assertTrue(producto.getOferta());

		// Switching back reuses the recent list already held, so no new request is sent.
		filter(R.id.home_novedades_productos_recientes);
		assertEquals(news, AppHost.server().requestCount("novedades_sw.php"));
		loadMore();
		// The next page appends 5 products, and the set of ids shows that none of them repeats.
		assertEquals(25, shown().size());
		assertEquals(25, ids(shown()).size());
		filter(R.id.home_novedades_reservas);
		host.waitUntil(() -> shown().size() == 4);
		filter(R.id.home_novedades_productos_recientes);
		// All 25 products, including the loaded page, survive a round trip through the filters.
		assertEquals(25, shown().size());
		assertEquals(25, ids(shown()).size());
		// Offers were requested twice: once for the filter and once for the load-more.
		assertEquals(offers + 2, AppHost.server().requestCount("ofertas_sw.php"));
	}

	@Test
	public void aListOrPageThatArrivesAfterAFilterChangeStaysWithItsOwnFilter() {
		((ToggleButton) novedades.findViewById(R.id.home_novedades_ofertas)).performClick();
		filter(R.id.home_novedades_productos_recientes);
		// After the switcher shows its first child, the late offers answer must not have replaced
		// the 20 recent products.
		host.waitUntil(() -> ((ViewSwitcher) novedades.findViewById(R.id.novedadesSwitcher)).getDisplayedChild() == 0);
		assertEquals(20, shown().size());

		View footer = host.row(novedades, 20);
		// A page of recent products is requested and the filter changes before the page arrives.
		// The page must still join the recent list (25), not the offers (9).
		novedades.getListView().performItemClick(footer, 20, 20);
		filter(R.id.home_novedades_ofertas);
		host.waitUntil(() -> footer.findViewById(R.id.load_more_progress).getVisibility() == View.GONE);
		assertEquals(9, shown().size());
		filter(R.id.home_novedades_productos_recientes);
		assertEquals(25, shown().size());
	}

	@Test
	public void rowsOpenTheDetailAndRefuseProductsWithOptionsInTheBasket() {
		int withOptions = 0;
		// Finds the first product that has options, to try the basket quick action on it.
		while (!shown().get(withOptions).getTieneOpcion())
			withOptions++;
		host.quickAction(host.row(novedades, withOptions), novedades.getString(R.string.quick_action_basket));
		assertEquals(novedades.getString(R.string.basket_has_options), AppHost.toast());
		host.row(novedades, 0).performClick();
		assertEquals(shown().get(0).getId(), host.started(DetalleProducto.class).getIntExtra("id_producto", 0));

		// A scrolled list hands the row of an available product back to show one coming soon.
		View recycled = novedades.getListAdapter().getView(0, host.row(novedades, 4), novedades.getListView());
		// The recycled row must take the colour of product 0. So every getView call sets the
		// background, instead of keeping the colour the recycled row had before.
		assertEquals(((ColorDrawable) host.row(novedades, 0).getBackground()).getColor(), ((ColorDrawable) recycled.getBackground()).getColor());
	}

	@Test
	public void theOffersTasksFetchTheOffers() {
		// Language key 1 must show up in the query that the load-more task sends.
		Utils.setLanguage(1);
		List<ArrayList<Producto>> got = new ArrayList<ArrayList<Producto>>();
		new ParseJSONOfertasTask(new ParseJSONOfertasTask.OfertasUpdateResponder() {
			public void ofertasUpdated(ArrayList<Producto> ofertas) { got.add(ofertas); }
			public void ofertasUpdating() {}
		}).execute(Utils.getLanguage());
		new LoadMoreOfertasAsyncTask(new LoadMoreOfertasAsyncTask.LoadMoreOfertasResponder() {
			public void loadingMoreOfertas() {}
			public void moreOfertasLoaded(LoadMoreOfertasAsyncTask.LoadMoreOfertasResult result) { got.add(result.ofertas); }
		}, 0).execute();
		// Both tasks run asynchronously, and the wait ends once each responder has added its list.
		host.waitUntil(() -> got.size() == 2);
		assertEquals(9, got.get(0).size());
		// The first full fetch and a load-more from id 0 return the same set of offers.
		assertEquals(ids(got.get(0)), ids(got.get(1)));
		assertEquals("lang=1&id=0", AppHost.server().lastQuery("ofertas_sw.php"));
	}
}
