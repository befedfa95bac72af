/*
 * Drives the app's main screen as one list activity that swaps adapters instead of opening new
 * activities: a fixed home menu, the catalogue tree read from the local database, product lists
 * fetched on a worker thread, text search, and the extragames and QR-code menus. Which screen is
 * shown is held in currentList, and onListItemClick, onKeyDown and loadLastList all branch on it.
 * The categories taken from the home screen down to the current one are kept in categoriesList,
 * with categoryIndex pointing at the current entry. A promotional gallery of banners sits above
 * the list; banner images missing from the database are downloaded, and once all have arrived
 * every banner is written back to the database. The database helper is opened in onCreate and
 * closed in onDestroy, so every query here runs between those two calls.
 */
package com.galbeza.chipspain.activities;

import android.app.ListActivity;
import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;
import android.widget.ViewSwitcher;

import com.galbeza.chipspain.R;
import com.galbeza.chipspain.Utils;
import com.galbeza.chipspain.data.Banner;
import com.galbeza.chipspain.data.Categoria;
import com.galbeza.chipspain.data.DbAdapter;
import com.galbeza.chipspain.data.JSONProductParser;
import com.galbeza.chipspain.data.Producto;
import com.galbeza.chipspain.tasks.LoadImageAsyncTask;
import com.galbeza.chipspain.views.ListItem;
import com.galbeza.chipspain.views.quickaction.ActionItem;
import com.galbeza.chipspain.views.quickaction.QuickAction;

import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

/* Componentes gráficas */

public class Home extends ListActivity implements LoadImageAsyncTask.LoadImageAsyncTaskResponder {
	
 	/**
 	 * Values for currentList, one per screen. They only need to be distinct, because every switch
 	 * on currentList compares against these constants.
 	 */
 	private static class ListType {
		public final static int HOME = 0;
		public final static int CATEGORY = 1;
		public final static int CATEGORY_DETAIL = 2;
		public final static int LIST = 3;
		public final static int QRCODE = 4;
		public final static int SEARCH = 5;

		public final static int QR_CODE_LIST = 6;
		public final static int QR_CODE_PREMIOS = 7;
	}

	private ViewSwitcher switcher;
	private ViewSwitcher listSwitcher;

	private Gallery gallery;
	
	private TextView categoryTitle;
	private TextView progressbarText;

	private LinearLayout searchLayout;
	private LinearLayout filterLayout;
	private LinearLayout extragamesLayout;
	private ImageView extragamesImage;
	
	private EditText searchText;
	
	private ToggleButton toggleNovedades;
	private ToggleButton toggleEnvioGratuito;
	private ToggleButton togglePrecio;
	private ToggleButton toggleNombre;
	
	JSONProductParser myJSONProductParser;
	
	ActionItem detailAction;
	ActionItem favouriteAction;
	ActionItem basketAction;

	/* Adaptadores */

	private HomeListViewAdapter home_list_adapter;
	private CategoryListViewAdapter category_list_adapter; 
	private CategoryDetailListViewAdapter category_detail_list_adapter; 
	private HomeListViewAdapter qrcode_homelist_adapter;
	private HomeListViewAdapter qrcode_menulist_adapter;
	private HomeListViewAdapter qrcode_premios_adapter; 
	private ListadoListViewAdapter listado_list_adapter;
	private ImageAdapter banner_adapter;

	/* Contenido de los adaptadores */

	private ArrayList<Categoria> m_homeListItems = null;
	/**
	 * Each field list and the list its adapter was built with are separate objects once the load
	 * methods replace the field. The load methods add the same items in the same order to both, so
	 * a click position read from the field list matches the row drawn by the adapter.
	 */
	private ArrayList<Categoria> m_categoryListItems = null;
	private ArrayList<Producto> m_listadoListItems = null;
	private ArrayList<Categoria> m_categoryDetailListItems = null;
	private ArrayList<Categoria> m_qrcodeHomeListItems = null;
	private ArrayList<Categoria> m_qrcodeMenuListItems = null;
	private ArrayList<Categoria> m_qrcodePremiosItems = null;
	private ArrayList<Banner> m_banners = null;
	/**
	 * Drawables shown by the gallery, at the same positions as m_banners. imageLoaded replaces
	 * entries in place, so both lists must keep the same size and order.
	 */
	private ArrayList<Drawable> m_bannersDrawables = null;
	/** Positions in m_banners of the banners whose image is downloaded, in the order asked. */
	private ArrayList<Integer> m_bannersSinImagen = new ArrayList<Integer>();

	/**
	 * Path of the categories chosen so far, starting with the home "catalogue" item. Back
	 * navigation pops it, and DetalleProducto receives it through Utils.getSupPath and
	 * Utils.getInfPath.
	 */
	private ArrayList<Categoria> categoriesList;

	/**
	 * Screen now shown, one of the ListType values. Navigation code sets it, and click, back and
	 * key handling branch on it.
	 */
	private int currentList;
	/**
	 * Index in categoriesList of the category whose children are listed. It is 0 on the catalogue
	 * screen and 1 on the first level below it, and it rises by one for each level deeper.
	 */
	private int categoryIndex;
	/**
	 * Number of downloaded banner images received so far. It also serves as the next index into
	 * m_bannersSinImagen.
	 */
	private int drawablesLeidos = 0;

	/* Base de datos */

	private DbAdapter mDbHelper;

	/**
	 * Created on the thread that constructs the activity, the main thread, so runnables posted to
	 * it from worker threads run where views may be touched.
	 */
	private final Handler handler = new Handler();
	
	/*
	 * Lifecycle Methods
	 */
	
	/** Created Activity Handler */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The views are looked up and the lists and adapters created before any init or load
		// method runs, because those methods write into the adapters.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.home);

		searchLayout = (LinearLayout) findViewById(R.id.searchLayout);
		filterLayout = (LinearLayout) findViewById(R.id.filterLayout);
		extragamesLayout = (LinearLayout) findViewById(R.id.extragamesLayout);
		extragamesImage = (ImageView) findViewById(R.id.extragamesImages);
		extragamesImage.setScaleType(ImageView.ScaleType.FIT_XY);

		switcher = (ViewSwitcher) findViewById(R.id.menuSwitcher);
		listSwitcher = (ViewSwitcher) findViewById(R.id.listSwitcher);

		categoryTitle = (TextView) findViewById(R.id.categoryTitle);
		progressbarText = (TextView) findViewById(R.id.progressbarText);

		toggleNovedades = (ToggleButton) findViewById(R.id.novedadesFilterButton);
		toggleEnvioGratuito = (ToggleButton) findViewById(R.id.transporteFilterButton);
		togglePrecio = (ToggleButton) findViewById(R.id.precioFilterButton);
		toggleNombre = (ToggleButton) findViewById(R.id.alfabeticoFilterButton);

		searchText = (EditText) findViewById(R.id.searchText);

		m_homeListItems = new ArrayList<Categoria>();
		m_categoryListItems = new ArrayList<Categoria>();
		m_listadoListItems = new ArrayList<Producto>();
		m_categoryDetailListItems = new ArrayList<Categoria>();
		m_qrcodeHomeListItems = new ArrayList<Categoria>();
		m_qrcodeMenuListItems = new ArrayList<Categoria>();
		m_qrcodePremiosItems = new ArrayList<Categoria>();
		categoriesList = new ArrayList<Categoria>();
		
		// Each adapter is given the list it draws from. ArrayAdapter.add appends to that same
		// list, which is how the later init and load methods fill it.
		home_list_adapter = new HomeListViewAdapter(this, R.layout.home_list_item, m_homeListItems);
		category_list_adapter = new CategoryListViewAdapter(this, R.layout.category_detail_list_item, m_categoryListItems);
		category_detail_list_adapter = new CategoryDetailListViewAdapter(this, R.layout.category_detail_list_item, m_categoryDetailListItems);
		qrcode_homelist_adapter = new HomeListViewAdapter(this, R.layout.home_list_item, m_qrcodeHomeListItems);
		qrcode_menulist_adapter = new HomeListViewAdapter(this, R.layout.home_list_item, m_qrcodeMenuListItems);
		qrcode_premios_adapter = new HomeListViewAdapter(this, R.layout.home_list_item, m_qrcodePremiosItems);

		// Opened before loadCatalogo and loadGalleryItems, which query it.
		mDbHelper = new DbAdapter(this);
		mDbHelper.open();

		// The activity starts on the home menu, with currentList matching the adapter that is set.
		setListAdapter(home_list_adapter);
		currentList = ListType.HOME;
		
		/* Inicialización de los datos de los diferentes adaptadores */

		initHomeListMenuItems();
		// Both extragames menus are built now, so switching to them later only swaps the adapter.
		initQRCodeHomeMenuItems();
		initQRCodeListMenuItems();

		/* Cargamos el catálogo*/
		
		loadCatalogo();

		/* Añadimos el Listener de la búsqueda por texto */ 
		
		searchText.setOnEditorActionListener(
				new TextView.OnEditorActionListener() {				
					// Handles the keyboard action of the search field. It returns true in every
					// case, so the event never goes on to other handlers.
					@Override
					public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
						// An empty query is ignored and the current screen stays as it is.
						if (!"".equals(v.getText().toString())) {
							listSwitcher.setDisplayedChild(1);
							progressbarText.setText(getString(R.string.splash_parsing_loading));
							loadBusquedaListAdapter(searchText.getText().toString());
							
							// Escondemos el teclado despues de la búsqueda
							
							InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
							imm.hideSoftInputFromWindow(searchText.getWindowToken(), 0);
							
							// The query is shown as the title before the field is emptied, because
							// the title is read from the same field.
							categoryTitle.setText(searchText.getText().toString());
							searchText.setText(""); // Reiniciamos el campo de búsqueda
						}
						return true;
					}   
				}
				);

		/* Configuramos la galería promocional */
		
		gallery = (Gallery) findViewById(R.id.gallery);		
		
		gallery.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				// Gallery positions match m_banners because the gallery adapter is built from
				// m_bannersDrawables, which is filled in step with it.
				Banner _banner = m_banners.get(position);

				// Tipo de banner: 0 producto, 1 categoría, 2 web
				switch (_banner.getTipo()) {
				case 0:
					Intent intent = new Intent(getApplicationContext(), DetalleProducto.class);
					// For product and category banners the URL field holds a numeric id.
					// Integer.valueOf throws NumberFormatException if the text is not a number.
					intent.putExtra("id_producto", Integer.valueOf(_banner.getURL()));
					startActivity(intent);
					break;
				case 1:
					// The cursor only serves as an existence check and is closed at once. The
					// product list then loads on a worker thread while the flags and views switch
					// to the list screen.
					Cursor mCursor = mDbHelper.getCategoryById(Integer.valueOf(_banner.getURL()));
					if (mCursor != null) {
						mCursor.close();
						loadListadoDetail(Integer.valueOf(_banner.getURL()));
						currentList = ListType.LIST;
						gallery.setVisibility(View.GONE);
						switcher.setDisplayedChild(1);
						searchLayout.setVisibility(View.GONE);
						filterLayout.setVisibility(View.VISIBLE);
					}
					break;
				case 2:
					Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(_banner.getURL()));
					startActivity(browserIntent);
					break;
				default:
					break;
				}
			}
		});

		/* Cargamos los banners de la galería promocional */ 
		
		if ( m_banners != null ) {
			// On a new instance both fields are still null, so the banners are read from the
			// database. Existing drawables are reused only when they were already loaded.
			if ( m_bannersDrawables != null ) {
				banner_adapter = new ImageAdapter(this, m_bannersDrawables);
				gallery.setAdapter(banner_adapter);
			} else
				loadGalleryItems();
		} else 
			loadGalleryItems();

		/* Creamos las acciones para los ítems de la lista de productos */

		createQuickActions();

		// Shows the list rather than the progress view of listSwitcher.
		listSwitcher.setDisplayedChild(0);
	}

	/** Destroy Activity Handler */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		mDbHelper.close();
	}

	@Override
	public void onSaveInstanceState(Bundle savedInstanceState) {
		super.onSaveInstanceState(savedInstanceState);
	}

	@Override
	public void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
	}

	/*
	 * Screen logic
	 */

	/** Handles click event on list items */
	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {

		super.onListItemClick(l, v, position, id);

		// The same position means a different item on each screen, so the list it is read from
		// depends on currentList.
		switch (currentList) {
		/*
		 * Pantalla inicial
		 */
		case ListType.HOME:
			Categoria homeitem = m_homeListItems.get(position);
			// Leaving the home screen starts a new path, so the path index restarts at 0.
			categoryIndex = 0;

			switch (homeitem.getId()) {
			case 0:
				// The home item becomes entry 0 of the path. Back from the catalogue removes it
				// again, and the titles of deeper levels are read by index from this list.
				categoriesList.add(homeitem);
				loadCategoryListAdapter(homeitem);
				break;
			case 1:
				Intent novedadesIntent = new Intent();
				novedadesIntent.setClass(this, Novedades.class);
				startActivityForResult(novedadesIntent, 0);
				break;
			case 2:
				Intent promocionesIntent = new Intent();
				promocionesIntent.setClass(this, Promociones.class);
				startActivityForResult(promocionesIntent,8);
				break;
			case 3:
				switcher.setDisplayedChild(1);
				categoryTitle.setText(getString(R.string.home_list_menu_extragames));
				setListAdapter(qrcode_homelist_adapter);
				currentList = ListType.QRCODE;
				gallery.setVisibility(View.GONE);
				extragamesLayout.setVisibility(View.VISIBLE);
				break;
			default:
				break;
			}
			break;

			/* 
			 * Pantalla del catalogo  
			 */ 

		case ListType.CATEGORY:
			Categoria categoryitem = m_categoryListItems.get(position);

			// The entry with id 0 is the technical-service item that loadCatalogo appends. It
			// opens the web page instead of a subcategory.
			if (categoryitem.getId() == 0) { 
				Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(Utils.getServicioTecnicoURL()));
				startActivity(browserIntent);
			} else {
				// A top-level category is entry 1 of the path, after the home item.
				categoryIndex = 1;
				categoriesList.add(categoryitem);

				loadCategoryDetailListAdapter(categoryitem);
			}
			break;

			/* 
			 * Pantallas de las categorías del catalogo  
			 */ 

		case ListType.CATEGORY_DETAIL:
			Categoria categorydetailitem = m_categoryDetailListItems.get(position);
			// Going one level deeper. Categories with fin 0 have subcategories to list, while any
			// other value means the category lists its products.
			categoryIndex++;
			categoriesList.add(categorydetailitem);

			if (categorydetailitem.getFin() == 0) {
				loadCategoryDetailListAdapter(categorydetailitem);
			} else {
				loadProductListAdapter(categorydetailitem);
			}
			break;

			/* 
			 * Pantalla de los productos  
			 */ 

		case ListType.LIST:
			// This handles a list click on a product row. Rows from ListadoListViewAdapter also
			// set their own click listener, which opens the same screen with the same extras.
			Intent intent = new Intent(this, DetalleProducto.class);
			intent.putExtra("id_producto", m_listadoListItems.get(position).getId());
			intent.putExtra("categoriatitulo", Utils.getSupPath(categoriesList));
			intent.putExtra("categoriadetalle", Utils.getInfPath(categoriesList));
			startActivity(intent);
			break;
		// Search results keep no path, and their rows open details through their own click
		// listener.
		case ListType.SEARCH:
			break;
			/*
			 * Pantalla del menú de "Extragames" 
			 */

		case ListType.QRCODE:
			// Ids 1 and 3 both open ToBeContinued with request code 10. Id 0 switches to the
			// QR-code submenu within this activity.
			Categoria opcion = m_qrcodeHomeListItems.get(position);
			switch (opcion.getId()) {
			case 0:
				categoryTitle.setText(getString(R.string.home_list_qrcode_qrcode));
				setListAdapter(qrcode_menulist_adapter);
				currentList = ListType.QR_CODE_LIST;
				break;
			case 1:
				Intent gamesIntent = new Intent();
				gamesIntent.setClass(this, ToBeContinued.class);
				startActivityForResult(gamesIntent,10);
				break;
			case 2:
				Intent recomendamosIntent = new Intent();
				recomendamosIntent.setClass(this, Recomendamos.class);
				startActivityForResult(recomendamosIntent,1);
				break;
			case 3:
				Intent continuedIntent = new Intent();
				continuedIntent.setClass(this, ToBeContinued.class);
				startActivityForResult(continuedIntent,10);
				break;
			default:
				break;
			}
			break;

			/*
			 * Pantalla del menú de "Extragames - QRCode" 
			 */

		case ListType.QR_CODE_LIST:
			// Id 0 opens the scanner. Id 1 loads the stored prizes from the database each time it
			// is chosen, so the list reflects the latest prizes.
			Categoria qrcode = m_qrcodeMenuListItems.get(position);
			switch (qrcode.getId()) {
			case 0:
				Intent qrPromoIntent = new Intent(this, QRCodeScan.class);
				startActivity(qrPromoIntent);
				break;
			case 1:
				loadPremios();
				categoryTitle.setText(getString(R.string.qrcode_mispremios));
				setListAdapter(qrcode_premios_adapter);
				currentList = ListType.QR_CODE_PREMIOS;
				break;
			default:
				break;
			}
			break;

		case ListType.QR_CODE_PREMIOS:
			// The prize's num value is passed as the image extra and its name as the title.
			Categoria premio = m_qrcodePremiosItems.get(position);
			Intent verPremioIntent = new Intent();
			verPremioIntent.setClass(this, QRPremio.class);
			verPremioIntent.putExtra(Utils.KEY_CODE_IMAGE, premio.getNum());
			verPremioIntent.putExtra(Utils.KEY_CODE_TITLE, premio.getName());
			startActivityForResult(verPremioIntent,7);
			break;
		default:
			break;
		}
	}

	/** Key handler */

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		boolean handle = true;
		// Only the first press of back, away from home, goes back one screen within this activity.
		// Repeats, other keys and back on the home screen get the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0 && currentList != ListType.HOME) {
			loadLastList(currentList);
		} else {
			handle = super.onKeyDown(keyCode,event);
		}
		return handle;
	}

	public void backButtonClick(View v) {
		loadLastList(currentList);
	}

	public void homeButtonClick(View v) {		
		// Removing a list from itself empties it, so the path is cleared.
		categoriesList.removeAll(categoriesList);
		categoryIndex = 0;		
		setListAdapter(home_list_adapter);
		searchLayout.setVisibility(View.GONE);
		filterLayout.setVisibility(View.GONE);
		gallery.setVisibility(View.VISIBLE);
		extragamesLayout.setVisibility(View.GONE);
		currentList = ListType.HOME;
		switcher.setDisplayedChild(0);
	}

	private void loadCategoryListAdapter(Categoria item) {
		// Opens the catalogue. Its items were loaded once in onCreate, so no query runs here.
		switcher.setDisplayedChild(1);
		categoryTitle.setText(item.getName());
		gallery.setVisibility(View.GONE);
		currentList = ListType.CATEGORY;
		searchLayout.setVisibility(View.VISIBLE);
		setListAdapter(category_list_adapter);
	}

	private void loadCategoryDetailListAdapter(Categoria item) {
		// Uses loadCategory, which refills this adapter with the children of the given category.
		setListAdapter(category_detail_list_adapter);

		categoryTitle.setText(item.getName());
		loadCategory(item.getId());
		currentList = ListType.CATEGORY_DETAIL;
	}

	private void loadProductListAdapter(Categoria item) {
		// num holds the product count as text. "0" only shows a toast and leaves the screen as it
		// is, so the item that onListItemClick added to the path is taken off again.
		if (item.getNum().equals("0")) {
			categoriesList.remove(categoriesList.size()-1);
			categoryIndex--;
			Toast.makeText(this, R.string.no_more_elements, Toast.LENGTH_SHORT).show();
		} else {
			if (item.getFin() == 0) {
				loadCategory(item.getId());
				setListAdapter(category_detail_list_adapter);
				currentList = ListType.CATEGORY_DETAIL;
			} else {
				// The progress view stays up until the worker thread posts
				// finishedLoadingListTask.
				listSwitcher.setDisplayedChild(1);
				progressbarText.setText(getString(R.string.splash_parsing_loading));
				loadListadoDetail(item.getId());
				currentList = ListType.LIST;
				searchLayout.setVisibility(View.GONE);
				filterLayout.setVisibility(View.VISIBLE);
			}
			categoryTitle.setText(item.getName());
		}
	}

	/**
	 * A search keeps no category path. loadLastList clears the path when going back from search.
	 */
	private void loadBusquedaListAdapter(String text) {
		searchLayout.setVisibility(View.GONE);
		loadBusquedaListadoDetail(text);
		currentList = ListType.SEARCH;
		searchLayout.setVisibility(View.GONE);
		filterLayout.setVisibility(View.VISIBLE);
	}
	
	private void loadLastList(int list) {
		// Undoes one step of onListItemClick for the given screen and updates currentList to the
		// screen shown after the step.
		switch ( list ) {
		case ListType.HOME:
			categoriesList.remove(categoriesList.size()-1);
			categoryIndex--;
			setListAdapter(home_list_adapter);
			gallery.setVisibility(View.VISIBLE);
			currentList = ListType.HOME;
			switcher.setDisplayedChild(0);
			break;
		case ListType.CATEGORY:
			// Pops the home item pushed when the catalogue was opened. showHomeList sets
			// categoryIndex back to 0.
			categoriesList.remove(categoriesList.size()-1);

			showHomeList();
			break;
		case ListType.CATEGORY_DETAIL:
			// Example: the path [home, cat, sub] with index 2 lists the children of sub. Back pops
			// sub and sets index 1, and since 1 is not 0 the children of cat are reloaded under
			// its title. Back again pops cat and sets index 0, which shows the catalogue under the
			// home item's name.
			categoriesList.remove(categoriesList.size()-1);
			categoryIndex--;
			// At index 0 the catalogue adapter still holds its items, so only the adapter and
			// title change.
			if (categoryIndex == 0) {
				setListAdapter(category_list_adapter);
				currentList = ListType.CATEGORY;
				switcher.setDisplayedChild(1);
				categoryTitle.setText(categoriesList.get(categoryIndex).getName());
			} else {
				setListAdapter(category_detail_list_adapter);
				loadCategory(categoriesList.get(categoryIndex).getId());
				currentList = ListType.CATEGORY_DETAIL;
				categoryTitle.setText(categoriesList.get(categoryIndex).getName());
			}
			break;
		case ListType.LIST:
			// The category adapter still holds the siblings of the leaf category that was opened.
			// After popping the leaf, that list is shown again without a query. A product list
			// opened from a banner on the home screen leaves the path empty, so back goes straight
			// home.
			if (categoriesList.size() > 0) {
				categoriesList.remove(categoriesList.size()-1);
				categoryIndex--;

				setListAdapter(category_detail_list_adapter);
				filterLayout.setVisibility(View.GONE);
				searchLayout.setVisibility(View.VISIBLE);
				currentList = ListType.CATEGORY_DETAIL;
				categoryTitle.setText(categoriesList.get(categoryIndex).getName());
			} else
				showHomeList();
			break;
		case ListType.SEARCH:
			// Search results keep no path, so any leftover entries are dropped before going home.
			categoriesList.clear();
			showHomeList();
			break;
		case ListType.QRCODE:
			currentList = ListType.HOME;
			extragamesLayout.setVisibility(View.GONE);
			showHomeList();
			break;
		case ListType.QR_CODE_LIST:
			categoryTitle.setText(getString(R.string.home_list_menu_extragames));
			setListAdapter(qrcode_homelist_adapter);
			currentList = ListType.QRCODE;
			break;
		case ListType.QR_CODE_PREMIOS:
			categoryTitle.setText(getString(R.string.home_list_qrcode_qrcode));
			setListAdapter(qrcode_menulist_adapter);
			currentList = ListType.QR_CODE_LIST;
			break;
		default:
			break;
		}
	}

	private void showHomeList() { 
		// Resets the navigation state and brings the home menu and gallery back, without touching
		// categoriesList.
		categoryIndex = 0;
		setListAdapter(home_list_adapter);
		currentList = ListType.HOME;
		switcher.setDisplayedChild(0);
		searchLayout.setVisibility(View.GONE);
		filterLayout.setVisibility(View.GONE);
		gallery.setVisibility(View.VISIBLE);
	}

	private void initHomeListMenuItems() {
		// The field gets a new list while home_list_adapter keeps the list from onCreate. Both are
		// filled with the same four items in the same order.
		m_homeListItems = new ArrayList<Categoria>();
		Categoria o1 = new Categoria();
		o1.setName(getString(R.string.home_list_menu_catalogo));
		o1.setImage(R.drawable.ic_list_catalogo);
		o1.setId(0);
		
		Categoria o2 = new Categoria();
		o2.setName(getString(R.string.home_list_menu_novedades));
		o2.setImage(R.drawable.ic_list_novedades);
		o2.setId(1);
		
		Categoria o3 = new Categoria();
		o3.setName(getString(R.string.home_list_menu_promociones));
		o3.setImage(R.drawable.ic_list_promociones);
		o3.setId(2);

		Categoria o4 = new Categoria();
		o4.setName(getString(R.string.home_list_menu_extragames));
		o4.setImage(R.drawable.ic_list_extragames);
		o4.setId(3);
		
		// The ids 0 to 3 are what onListItemClick switches on for the home screen.
		m_homeListItems.add(o1);
		m_homeListItems.add(o2);
		m_homeListItems.add(o3);
		m_homeListItems.add(o4);

		if (m_homeListItems != null && m_homeListItems.size() > 0) {
			for (int i = 0; i < m_homeListItems.size(); i++)
				home_list_adapter.add(m_homeListItems.get(i));
		}
		home_list_adapter.notifyDataSetChanged();
	}

	private void initQRCodeHomeMenuItems() {
		m_qrcodeHomeListItems = new ArrayList<Categoria>();

		Categoria o1 = new Categoria();
		o1.setName(getString(R.string.home_list_qrcode_qrcode));
		o1.setImage(R.drawable.ic_list_qrcode);
		o1.setId(0);
		
		Categoria o2 = new Categoria();
		o2.setName(getString(R.string.home_list_qrcode_games));
		o2.setImage(R.drawable.ic_list_games);
		o2.setId(1);
		
		Categoria o3 = new Categoria();
		o3.setName(getString(R.string.home_list_qrcode_recomendamos));
		o3.setImage(R.drawable.ic_list_recomendamos);
		o3.setId(2);
		
		Categoria o4 = new Categoria();
		o4.setName(getString(R.string.home_list_qrcode_continued));
		o4.setImage(R.drawable.ic_list_continued);
		o4.setId(3);
		
		m_qrcodeHomeListItems.add(o1);
		m_qrcodeHomeListItems.add(o2);
		m_qrcodeHomeListItems.add(o3);
		m_qrcodeHomeListItems.add(o4);

		if (m_qrcodeHomeListItems != null && m_qrcodeHomeListItems.size() > 0) {
			for (int i = 0; i < m_qrcodeHomeListItems.size(); i++)
				qrcode_homelist_adapter.add(m_qrcodeHomeListItems.get(i));
		}
		qrcode_homelist_adapter.notifyDataSetChanged();
	}

	private void initQRCodeListMenuItems() {
		m_qrcodeMenuListItems = new ArrayList<Categoria>();

		Categoria o1 = new Categoria();
		o1.setName(getString(R.string.qrcode_promociones));
		o1.setImage(R.drawable.ic_list_qrcode);
		o1.setId(0);
		
		Categoria o2 = new Categoria();
		o2.setName(getString(R.string.qrcode_mispremios));
		o2.setImage(R.drawable.ic_list_trophy);
		o2.setId(1);
		
		m_qrcodeMenuListItems.add(o1);
		m_qrcodeMenuListItems.add(o2);

		if (m_qrcodeMenuListItems != null && m_qrcodeMenuListItems.size() > 0) {
			for (int i = 0; i < m_qrcodeMenuListItems.size(); i++)
				qrcode_menulist_adapter.add(m_qrcodeMenuListItems.get(i));
		}
		qrcode_menulist_adapter.notifyDataSetChanged();
	}

	private void loadCategory(int id) {
		// Clears the old rows first, so with a null cursor the detail list is left empty.
		category_detail_list_adapter.clear();
		Cursor mCategoryCursor = mDbHelper.getCategoryByParent(id);

		if (mCategoryCursor != null) {

			try {

				m_categoryDetailListItems = new ArrayList<Categoria>();
				int numRows = mCategoryCursor.getCount();
				mCategoryCursor.moveToFirst();

				for (int i = 0; i < numRows; ++i) {
					Categoria _categoryDetail = new Categoria();
					// The cursor columns are, in order, id, parent, name, product count as text,
					// and fin flag.
					_categoryDetail.setId(mCategoryCursor.getInt(0));
					_categoryDetail.setPadre(mCategoryCursor.getInt(1));
					_categoryDetail.setName(mCategoryCursor.getString(2));
					_categoryDetail.setNum(mCategoryCursor.getString(3));
					_categoryDetail.setFin(mCategoryCursor.getInt(4));

					m_categoryDetailListItems.add(_categoryDetail);
					mCategoryCursor.moveToNext();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

			mCategoryCursor.close();

			// If reading a row throws, the rows read before it are still shown.
			if (m_categoryDetailListItems != null && m_categoryDetailListItems.size() > 0) {
				for (int i = 0; i < m_categoryDetailListItems.size(); i++)
					category_detail_list_adapter.add(m_categoryDetailListItems.get(i));
			}
			category_detail_list_adapter.notifyDataSetChanged();
		}
	}

	private void loadCatalogo() {
		// Called once from onCreate. The catalogue items then stay in the adapter for the rest of
		// the activity's life.
		category_list_adapter.clear();
		Cursor mCatalogoCursor = mDbHelper.getTopCategories();
		if (mCatalogoCursor != null) {
			try {
				m_categoryListItems = new ArrayList<Categoria>();
				int numRows = mCatalogoCursor.getCount();
				mCatalogoCursor.moveToFirst();

				for (int i = 0; i < numRows; ++i) {
					Categoria _catalogoDetail = new Categoria();
					_catalogoDetail.setId(mCatalogoCursor.getInt(0));
					_catalogoDetail.setPadre(mCatalogoCursor.getInt(1));
					_catalogoDetail.setName(mCatalogoCursor.getString(2));
					_catalogoDetail.setNum(mCatalogoCursor.getString(3));
					_catalogoDetail.setFin(mCatalogoCursor.getInt(4));

					// Some fixed top-level category ids get their own icon. Other ids get no image
					// set here.
					switch (_catalogoDetail.getId()) {
					case 0:
						_catalogoDetail.setImage(R.drawable.ic_list_servicio_tecnico); 
						break;
					case 73:
						_catalogoDetail.setImage(R.drawable.ic_list_coleccion);
						break;
					case 390: 
						_catalogoDetail.setImage(R.drawable.ic_list_informatica); 
						break;
					case 451: 
						_catalogoDetail.setImage(R.drawable.ic_list_consolas);
						break;
					case 452: 
						_catalogoDetail.setImage(R.drawable.ic_list_electronica);
						break;
					case 453: 
						_catalogoDetail.setImage(R.drawable.ic_list_juguetes); 
						break;
					default: break;
					}

					m_categoryListItems.add(_catalogoDetail);
					mCatalogoCursor.moveToNext();
				}
				// Appended after the database rows, so the technical-service entry is always last.
				// Its id 0 is what onListItemClick checks to open the web page.
				Categoria _stecnico = new Categoria();
				_stecnico.setId(0);
				_stecnico.setPadre(0);
				_stecnico.setName(getString(R.string.home_list_servicio_tecnico));
				_stecnico.setNum("0");
				_stecnico.setImage(R.drawable.ic_list_servicio_tecnico);
				_stecnico.setFin(0);
				m_categoryListItems.add(_stecnico);
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			mCatalogoCursor.close();

			if (m_categoryListItems != null && m_categoryListItems.size() > 0) {
				for (int i = 0; i < m_categoryListItems.size(); i++)
					category_list_adapter.add(m_categoryListItems.get(i));
			}
			category_list_adapter.notifyDataSetChanged();
		}
	}

	private void loadPremios() {
		qrcode_premios_adapter.clear();
		// Clears the old rows first, so with a null cursor the prize list is left empty.
		Cursor mPremiosCursor = mDbHelper.getPremios();
		if (mPremiosCursor != null) {
			try {
				m_qrcodePremiosItems = new ArrayList<Categoria>();
				int numRows = mPremiosCursor.getCount();
				mPremiosCursor.moveToFirst();

				for (int i = 0; i < numRows; ++i) {
					Categoria _categoryDetail = new Categoria();
					_categoryDetail.setName(mPremiosCursor.getString(1));
					// Only columns 0, 1 and 3 are read. Column 3 becomes num, which the prize
					// click passes on as the image extra.
					_categoryDetail.setId(mPremiosCursor.getInt(0)); 
					_categoryDetail.setImage(R.drawable.ic_list_trophy); 
					_categoryDetail.setNum(mPremiosCursor.getString(3)); 

					m_qrcodePremiosItems.add(_categoryDetail);
					mPremiosCursor.moveToNext();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			mPremiosCursor.close();
			if (m_qrcodePremiosItems != null && m_qrcodePremiosItems.size() > 0) {
				for (int i = 0; i < m_qrcodePremiosItems.size(); i++)
					qrcode_premios_adapter.add(m_qrcodePremiosItems.get(i));
			}
			qrcode_premios_adapter.notifyDataSetChanged();
		}
		// The gallery is hidden whether or not the cursor was null.
		gallery.setVisibility(View.GONE);
	}

	private void loadListadoDetail(int id) {
		/* Iniciamos un nuevo hilo con el Runnable cargando la lista de productos */
		
		final int idFinal = id;
		// The network load runs off the main thread. The result only reaches the views through the
		// post to handler, which runs finishedLoadingList on the main thread.
		Thread loadProductListThread = new Thread() {
			public void run() {
				loadListDetail(idFinal);
				handler.post(finishedLoadingListTask);
			}
		};
		loadProductListThread.start();
	}

	/**
	 * Runs on the worker thread and only assigns fields, which finishedLoadingList reads after the
	 * post. If the parser throws, the list is left empty, as JSONProductParser leaves it when the
	 * request or the parse fails.
	 */
	private void loadListDetail(int id) { 
		try {
			myJSONProductParser = new JSONProductParser(id, Utils.getLanguage());
			m_listadoListItems = myJSONProductParser.getItemsFound();
			listado_list_adapter = new ListadoListViewAdapter(this, R.layout.list_item, m_listadoListItems);
		} catch (Exception e) {
			e.printStackTrace();
			m_listadoListItems = new ArrayList<Producto>();
			listado_list_adapter = new ListadoListViewAdapter(this, R.layout.list_item, m_listadoListItems);
		}
	}
	
	private void loadBusquedaListadoDetail(String text) { 
		/* Iniciamos un nuevo hilo con el Runnable cargando la lista de productos */
		
		final String textFinal = text;
		// Same flow as loadListadoDetail, with a text query instead of a category id.
		Thread loadProductListThread = new Thread() {
			public void run() {
				loadBusquedaListDetail(textFinal);
				handler.post(finishedLoadingListTask);
			}
		};
		loadProductListThread.start();
	}
	
	private void loadBusquedaListDetail(String text) { 
		try {
			// If the parser throws, the list is set to empty, the same as in loadListDetail.
			myJSONProductParser = new JSONProductParser(text, Utils.getLanguage());
			m_listadoListItems = myJSONProductParser.getItemsFound();
			listado_list_adapter = new ListadoListViewAdapter(this, R.layout.list_item, m_listadoListItems);
		} catch (Exception e) {
			e.printStackTrace();
			m_listadoListItems = new ArrayList<Producto>();
			listado_list_adapter = new ListadoListViewAdapter(this, R.layout.list_item, m_listadoListItems);
		}
	}

	protected void finishedLoadingList() {
		// Hides the progress view and shows the adapter built by the worker thread. The toggles
		// are unchecked because the new list is in the order it was received, not sorted.
		listSwitcher.setDisplayedChild(0);
		resetToggleButtons();
		setListAdapter(listado_list_adapter);
	}

	/**
	 * The three action items are created once and shared by every product row. Each long press
	 * sets new click listeners on them, so the listeners act on the product that was pressed.
	 */
	private void createQuickActions() {
		// Para accede desde el menú contextual de los productos a sus "Detalles"
		detailAction = new ActionItem();
		detailAction.setTitle(getString(R.string.quick_action_detail));
		detailAction.setIcon(getResources().getDrawable(R.drawable.ic_quick_detalle));
		
		// Para añadir a favoritos desde el menú contextual de los productos
		favouriteAction = new ActionItem();
		favouriteAction.setTitle(getString(R.string.quick_action_favourites));
		favouriteAction.setIcon(getResources().getDrawable(R.drawable.ic_tab_favoritos_selected));

		// Para añadir a la cesta desde el menú contextual de los productos
		basketAction = new ActionItem();
		basketAction.setTitle(getString(R.string.quick_action_basket));
		basketAction.setIcon(getResources().getDrawable(R.drawable.ic_tab_cart_selected));
	}

	private void resetToggleButtons() {
		// Unchecks all four sort toggles without sorting anything.
		toggleNovedades.setChecked(false);
		toggleEnvioGratuito.setChecked(false);
		togglePrecio.setChecked(false);		
		toggleNombre.setChecked(false);
	}

	public void novedadesFilterOnClick(View v) {
		// Only checking a toggle sorts the list in place. Unchecking it leaves the order as it is.
		// The other toggles are unchecked, so at most one shows as active.
		if ( toggleNovedades.isChecked() ) {
			Collections.sort(m_listadoListItems, new orderByDate());
			listado_list_adapter.notifyDataSetChanged();
			toggleEnvioGratuito.setChecked(false);
			togglePrecio.setChecked(false);		
			toggleNombre.setChecked(false);
		}
	}

	public void alfabeticoFilterOnClick(View v) {
		if ( toggleNombre.isChecked() ) {
			Collections.sort(m_listadoListItems,new orderByName());
			listado_list_adapter.notifyDataSetChanged();
			toggleEnvioGratuito.setChecked(false);
			togglePrecio.setChecked(false);
			toggleNovedades.setChecked(false);
		}
	}

	public void precioFilterOnClick(View v) {
		if ( togglePrecio.isChecked() ) {
			Collections.sort(m_listadoListItems, new orderByPrize());
			listado_list_adapter.notifyDataSetChanged();
			toggleEnvioGratuito.setChecked(false);
			toggleNombre.setChecked(false);
			toggleNovedades.setChecked(false);
		}
	}

	public void transporteFilterOnClick(View v) {
		if ( toggleEnvioGratuito.isChecked() ) {
			Collections.sort(m_listadoListItems, new orderByTransport());
			listado_list_adapter.notifyDataSetChanged();
			togglePrecio.setChecked(false);
			toggleNombre.setChecked(false);
			toggleNovedades.setChecked(false);
		}
	}

	/* Runnable para comprobar cuando la lista de productos ha sido cargada */
	
	private Runnable finishedLoadingListTask = new Runnable() {
		// Posted to handler by both worker threads once they have set m_listadoListItems and
		// listado_list_adapter.
		@Override
		public void run() {
			finishedLoadingList();
		}
	};

	private void loadGalleryItems() {
		m_banners = new ArrayList<Banner>();
		m_banners.clear();
		m_bannersDrawables = new ArrayList<Drawable>();
		m_bannersDrawables.clear();
		// The cursor columns are, in order, id, name, image blob, image URL, type and target URL.
		final Cursor mBannersCursor = mDbHelper.getBanners();
		if (mBannersCursor != null) {
			try {
				int numRows = mBannersCursor.getCount();
				mBannersCursor.moveToFirst();

				for (int i = 0; i < numRows; ++i) {
					Banner _banner = new Banner();
					_banner.setId(mBannersCursor.getInt(0));
					_banner.setName(mBannersCursor.getString(1));
					_banner.setImageURL(mBannersCursor.getString(3));
					byte[] baf = mBannersCursor.getBlob(2);

					if (baf.length == 1) { // Si hay algún problema con la imagen, la cargamos por defecto
						_banner.setImage(getResources().getDrawable(R.drawable.ic_fondo_banner));
						URL url = new URL(_banner.getImageURL());
						new LoadImageAsyncTask(this).execute(url);
						// Records the banner's position in m_banners. Every row is added to both
						// lists at index i, so imageLoaded can use this position in both. A
						// malformed image URL throws, which ends the loop, and the banners read
						// before it are kept.
						m_bannersSinImagen.add(i);
					} else {
						_banner.setImage(new BitmapDrawable(BitmapFactory.decodeByteArray(baf, 0, baf.length)));
					}
					_banner.setTipo(mBannersCursor.getInt(4));
					_banner.setURL(mBannersCursor.getString(5));

					m_banners.add(_banner);
					m_bannersDrawables.add(_banner.getImage());
					mBannersCursor.moveToNext();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			// The adapter is created after the loop, so the gallery shows the stored images and
			// placeholders at once, and downloads replace entries later.
			mBannersCursor.close();
			banner_adapter = new ImageAdapter(this, m_bannersDrawables);
			gallery.setAdapter(banner_adapter);
		} 
	}

	/**
	 * Empty because nothing is shown while images load or when a load is cancelled. Only
	 * imageLoaded acts.
	 */
	@Override
	public void imageLoading() {}
	
	@Override
	public void imageLoadCancelled() {}
	
	@Override
	public void imageLoaded(Drawable drawable) {
		// Each callback fills the slot of the next banner that waits for its image, in the order
		// the downloads were started.
		int slot = m_bannersSinImagen.get(drawablesLeidos);
		// Both lists are updated. The gallery draws from m_bannersDrawables, while the banner
		// objects are what is written to the database.
		m_bannersDrawables.set(slot,drawable);
		banner_adapter.notifyDataSetChanged();
		
		m_banners.get(slot).setImage(drawable);
		drawablesLeidos ++;
		
		int banners = m_bannersSinImagen.size();
		// Once every downloaded image has arrived, the stored banners are all replaced with the
		// current ones, images included. A banner whose download failed (null) is stored without
		// an image, so it is downloaded again next time.
		if ( drawablesLeidos == banners ) {

			mDbHelper.deleteAllBanners(); // Borramos todos los banners almacenados

			for ( Banner ban : m_banners ) {
				// The second argument is true only for banners that have an image.
				mDbHelper.insertBanners(ban,ban.getImage() != null);
			}
		}
	}

	/*
	 * Adapter Classes
	 */

	private class HomeListViewAdapter extends ArrayAdapter<Categoria> {
		private ArrayList<Categoria> items;

		public HomeListViewAdapter(Context context, int textViewResourceId, ArrayList<Categoria> items) {
			super(context, textViewResourceId, items);
			this.items = items;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View v = convertView;
			// A null convertView means there is no recycled row, so a new one is inflated. A
			// recycled row is filled again with this position's icon and name.
			if (v == null) {
				LayoutInflater vi = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				v = vi.inflate(R.layout.home_list_item, null);
			}
			Categoria o = items.get(position);
			if (o != null) {
				TextView tv = (TextView) v.findViewById(R.id.home_list_description);
				ImageView im = (ImageView) v.findViewById(R.id.home_list_image);
				if (im != null)
					im.setImageResource(o.getImage()); 
				if (tv != null)
					tv.setText(o.getName());
			}
			return v;
		}
	}

	private class CategoryListViewAdapter extends ArrayAdapter<Categoria> {
		private ArrayList<Categoria> items;

		public CategoryListViewAdapter(Context context, int textViewResourceId, ArrayList<Categoria> items) {
			super(context, textViewResourceId, items);
			this.items = items;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View v = convertView;
			if (v == null) {
				LayoutInflater vi = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				// Rows are inflated from category_list_item here, whatever layout id was passed to
				// the constructor.
				v = vi.inflate(R.layout.category_list_item, null);
			}
			Categoria o = items.get(position);
			if (o != null) {
				TextView tt = (TextView) v.findViewById(R.id.category_list_title);
				ImageView im = (ImageView) v.findViewById(R.id.category_list_image);
				if (im != null)
					im.setImageResource(o.getImage()); 
				if (tt != null)
					tt.setText(o.getName());
			}
			return v;
		}
	}

	private class CategoryDetailListViewAdapter extends ArrayAdapter<Categoria> {
		private ArrayList<Categoria> items;

		public CategoryDetailListViewAdapter(Context context, int textViewResourceId, ArrayList<Categoria> items) {
			super(context, textViewResourceId, items);
			this.items = items;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View v = convertView;
			if (v == null) {
				LayoutInflater vi = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				v = vi.inflate(R.layout.category_detail_list_item, null);
			}
			Categoria o = items.get(position);
			if (o != null) {
				TextView tt = (TextView) v.findViewById(R.id.category_detail_title);
				TextView td = (TextView) v.findViewById(R.id.category_detail_description);
				if (tt != null)
					tt.setText(o.getName());
				// The row's second line shows the category's product count as text followed by the
				// localized word for products.
				if (td != null)
					td.setText(o.getNum() + " " + getString(R.string.products));
			}
			return v;
		}
	}

	private class ListadoListViewAdapter extends ArrayAdapter<Producto> {
		/**
		 * Keeps no list of its own. getItem reads from the list given here, which is
		 * m_listadoListItems, so sorting that list and notifying reorders the rows.
		 */
		public ListadoListViewAdapter(Context context, int textViewResourceId, ArrayList<Producto> items) {
			super(context, textViewResourceId, items);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View v = convertView;
			final Producto _producto = getItem(position);
			// A recycled row of another availability has another layout, so it is not reused.
			if (v != null && !_producto.getDisponibilidad().equals(v.getTag()))
				v = null;

			// Availability "0" uses the available layout, "1" the sold-out layout, and any other
			// value the reservation layout.
			if (_producto.getDisponibilidad().equals("0")) { // Disponible
				if (v == null) {
					LayoutInflater vi;
					vi = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
					v = vi.inflate(R.layout.list_item_disponible, null);
				}
			} else if (_producto.getDisponibilidad().equals("1")) { // Agotado
				if (v == null) {
					LayoutInflater vi;
					vi = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
					v = vi.inflate(R.layout.list_item_agotado, null);
				}
			} else { // Disponible proximamente
				if (v == null) {
					LayoutInflater vi;
					vi = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
					v = vi.inflate(R.layout.list_item_reserva, null);
				}
			}

			// The tag records which availability the row's layout was inflated for, which the
			// reuse check compares on the next recycle.
			v.setTag(_producto.getDisponibilidad());
			// The cast requires that the root view of each of the three row layouts is a ListItem.
			ListItem _li = (ListItem) v;
			_li.setDetail(_producto);

			/*
			 * Menú contextual con acciones en cada uno de los items de la lista de productos
			 */

			v.setOnLongClickListener(new View.OnLongClickListener() {
				@Override
				public boolean onLongClick(View arg0) {
					// A new popup is built on every long press, anchored to the pressed row.
					final QuickAction mQuickAction = new QuickAction(
							arg0);
					// The detail action passes the same extras as a normal click, then closes the
					// popup.
					detailAction.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							Intent intent = new Intent(Home.this, DetalleProducto.class);
							intent.putExtra("id_producto", _producto.getId());
							intent.putExtra("categoriatitulo", Utils.getSupPath(categoriesList));
							intent.putExtra("categoriadetalle", Utils.getInfPath(categoriesList));
							startActivity(intent);
							mQuickAction.dismiss();
						}
					});
					favouriteAction.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// The product is added to favourites only if it is not already one, so
							// repeated presses do not add it twice.
							boolean favouriteExist = mDbHelper.existeFavorito(_producto.getId());
							if ( favouriteExist ) {
								Toast.makeText(Home.this, R.string.favourite_exist, Toast.LENGTH_SHORT).show();
							} else {

								mDbHelper.addFavorito(_producto);
								Toast.makeText(Home.this, R.string.favourite_added, Toast.LENGTH_SHORT).show();
							}
							mQuickAction.dismiss();
						}
					});
					basketAction.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							boolean basketExist = mDbHelper.existeProductoEnCesta(_producto.getId());
							if ( basketExist ) {
								Toast.makeText(Home.this, R.string.basket_exist, Toast.LENGTH_SHORT).show();
							} else {
								// A product already in the basket, or one with options, is not
								// added from the list. Only a toast is shown, and the popup closes
								// in every case.
								boolean hasOptions = _producto.getTieneOpcion();
								if ( hasOptions ) {
									Toast.makeText(Home.this, R.string.basket_has_options, Toast.LENGTH_SHORT).show();
								} else {
									mDbHelper.addToBasket(_producto,null);
									Toast.makeText(Home.this, R.string.basket_added, Toast.LENGTH_SHORT).show();
								}
							}
							mQuickAction.dismiss();
						}
					});

					mQuickAction.addActionItem(detailAction);
					mQuickAction.addActionItem(favouriteAction);
					mQuickAction.addActionItem(basketAction);
					mQuickAction.setAnimStyle(3);
					mQuickAction.show();
					return true;
				}
			});
			
			// The row handles its own click, which opens the product detail with the current
			// category path.
			v.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(Home.this, DetalleProducto.class);
					intent.putExtra("id_producto", _producto.getId());
					intent.putExtra("categoriatitulo", Utils.getSupPath(categoriesList));
					intent.putExtra("categoriadetalle", Utils.getInfPath(categoriesList));
					startActivity(intent);
				}
			});
			
			return v;
		}
	}

	/**
	 * Feeds the gallery from the drawable list it is given, by reference. imageLoaded changes that
	 * list in place and then calls notifyDataSetChanged.
	 */
	public class ImageAdapter extends BaseAdapter {
		int mGalleryItemBackground;
		private Context mContext;
		private ArrayList<Drawable> _bannerBitmaps;

		public ImageAdapter(Context c, ArrayList<Drawable> banners) {
			mContext = c;
			TypedArray a = obtainStyledAttributes(R.styleable.Gallery1);
			a.recycle();
			_bannerBitmaps = banners;
		}

		public int getCount() {
			return _bannerBitmaps.size();
		}

		public Object getItem(int position) {
			return position;
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			// Builds new views on every call without reusing convertView. Each image is sized to
			// the gallery's current width and height and wrapped in a black layout whose 1-pixel
			// side padding acts as a border.
			ImageView imgView = new ImageView(mContext);
			RelativeLayout borderImg = new RelativeLayout(mContext);
			borderImg.setPadding(1,0,1,0);
			borderImg.setBackgroundColor(Color.BLACK);

			imgView.setImageDrawable(_bannerBitmaps.get(position));
			imgView.setLayoutParams(new Gallery.LayoutParams(gallery.getWidth(), gallery.getHeight()));
			imgView.setScaleType(ImageView.ScaleType.FIT_XY);

			borderImg.addView(imgView);
			return borderImg;
		}
	}

	/*
	 * Comparadores de listados
	 */

	public class orderByDate implements Comparator<Producto> { 
		@Override
		public int compare(Producto object1, Producto object2) {
			// Compares the date fields as text with case ignored. The result is chronological only
			// as far as the text sorts that way.
			return object1.getFecha().compareToIgnoreCase(object2.getFecha());
		}
	}

	public class orderByName implements Comparator<Producto> { 
		@Override
		public int compare(Producto object1, Producto object2) {
			// Sorts by name with case ignored, in ascending order.
			return object1.getName().compareToIgnoreCase(object2.getName());
		}
	}

	public class orderByPrize implements Comparator<Producto> { 
		@Override
		public int compare(Producto object1, Producto object2) {
			// Sorts by price, lowest first. It returns 0 only for equal prices.
			return (object1.getPrecio() < object2.getPrecio() ? -1 : 
				(object1.getPrecio() == object2.getPrecio() ? 0 : 1));
		}
	}

	public class orderByTransport implements Comparator<Producto> { 
		@Override 
		public int compare(Producto object1, Producto object2) {
			// Sorts by availability read as an integer, so "0" (available) comes before "1" (sold
			// out), then higher values. Each availability value must be numeric text, or
			// Integer.valueOf throws NumberFormatException.
			return (Integer.valueOf(object1.getDisponibilidad()) < Integer.valueOf(object2.getDisponibilidad()) ? -1 :
				(Integer.valueOf(object1.getDisponibilidad()) == Integer.valueOf(object2.getDisponibilidad())) ? 0 : 1);
		}
	}

}
