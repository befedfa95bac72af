/*
 * Shows one product's detail screen. The product id, optional category captions and option id
 * arrive in the launching Intent or in the saved state. The product is parsed on a background
 * thread and handed back to the main thread through the Handler, where setDetail fills the views
 * and flips the ViewSwitcher to the detail page. The buttons then add the loaded product to
 * favourites or the basket through the DbAdapter, which is opened in onCreate and closed in
 * onDestroy. The option spinner's listener keeps productOpcion and the shown price in step with
 * the chosen option, and the product image arrives through the LoadImageAsyncTask responder
 * callbacks.
 */
package com.galbeza.chipspain.activities;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewSwitcher;

import com.galbeza.chipspain.R;
import com.galbeza.chipspain.Utils;
import com.galbeza.chipspain.data.DbAdapter;
import com.galbeza.chipspain.data.JSONDetailParser;
import com.galbeza.chipspain.data.Producto;
import com.galbeza.chipspain.tasks.LoadImageAsyncTask;

import java.net.MalformedURLException;
import java.net.URL;
import java.text.DecimalFormat;
import java.util.ArrayList;

public class DetalleProducto extends Activity implements LoadImageAsyncTask.LoadImageAsyncTaskResponder {

	/**
	 * Product id from the Intent or saved state; it is passed to the JSON parser and written back
	 * in onSaveInstanceState.
	 */
	private int idProducto;

	private TextView categoriaTitulo;
	private TextView categoriaDetalle;
	private WebView descripcion;
	private TextView nombre;
	private TextView peso;
	private ImageView image;
	private TextView disponibilidad_txt;
	private ImageView disponibilidad_image;
	private TextView prize;
	private EditText cantidad;
	private TextView version;
	private Spinner productoVersion;

	private ViewSwitcher detailSwitcher;

	/**
	 * Category captions passed in by the caller; when one is null or empty, setDetail falls back
	 * to the product's own paths.
	 */
	private String txt_categoriaTitulo;
	private String txt_categoriaDetalle;

	private DbAdapter mDbHelper;

	/**
	 * Option id to preselect in the spinner; 0 means no preselection.
	 */
	private int id_Opcion;

	/**
	 * Created with the activity on the main thread, so Runnables posted from the loader thread run
	 * on the UI thread, where the views may be touched.
	 */
	private final Handler handler = new Handler();

	/**
	 * Written by the loader thread and read on the UI thread after finishedLoadingProductTask is
	 * posted; null when loading failed.
	 */
	Producto product;
	JSONDetailParser myJSONDetailParser;
	private Runnable finishedLoadingProductTask = new Runnable() {
		public void run() {
			finishedLoadingProduct();
		}
	};

	/**
	 * Option chosen in the spinner; it stays null for products without options and is passed to
	 * addToBasket.
	 */
	Producto.Opcion productOpcion = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.detail);

		mDbHelper = new DbAdapter(this);
		mDbHelper.open();

		Utils.setActivity(this); // Set the Activity for the utilites class

		// Saved state wins over the Intent, so a recreated activity reloads the same product and
		// option.
		if (savedInstanceState != null) {
			idProducto = savedInstanceState.getInt("id_producto");
			txt_categoriaTitulo = savedInstanceState.getString("categoriatitulo");
			txt_categoriaDetalle = savedInstanceState.getString("categoriadetalle");
			id_Opcion = savedInstanceState.getInt("id_opcion");

			loadProductDetail(idProducto);
		} else {
			Bundle extras = getIntent().getExtras();
			// Without extras nothing is loaded, and the switcher keeps showing its first view.
			if (extras != null) {
				idProducto = extras.getInt("id_producto");
				txt_categoriaTitulo = extras.getString("categoriatitulo");
				txt_categoriaDetalle = extras.getString("categoriadetalle");
				id_Opcion = extras.getInt("id_opcion");

				loadProductDetail(idProducto);
			}
		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		mDbHelper.close();
	}

	@Override
	public void onSaveInstanceState(Bundle savedInstanceState) {
		savedInstanceState.putInt("id_producto", idProducto);
		savedInstanceState.putString("categoriatitulo", txt_categoriaTitulo);
		savedInstanceState.putString("categoriadetalle", txt_categoriaDetalle);
		savedInstanceState.putInt("id_opcion", id_Opcion);
		super.onSaveInstanceState(savedInstanceState);
	}

	@Override
	public void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		idProducto = savedInstanceState.getInt("id_producto");
		txt_categoriaTitulo = savedInstanceState.getString("categoriatitulo");
		txt_categoriaDetalle = savedInstanceState.getString("categoriadetalle");
	}

	/**
	 * Only called from setDetail after a successful load; the spinner listener is attached here,
	 * before setDetail gives the spinner its adapter.
	 */
	private void findViews() {
		detailSwitcher = (ViewSwitcher) findViewById(R.id.detailSwitcher);
		categoriaTitulo = (TextView) findViewById(R.id.detail_categorytitle);
		categoriaDetalle = (TextView) findViewById(R.id.detail_categorydetail);
		descripcion = (WebView) findViewById(R.id.detail_product_description);
		nombre = (TextView) findViewById(R.id.detail_product_name);
		peso = (TextView) findViewById(R.id.detail_product_weight);
		image = (ImageView) findViewById(R.id.detail_product_image);
		disponibilidad_txt = (TextView) findViewById(R.id.detail_product_stock_txt);
		disponibilidad_image = (ImageView) findViewById(R.id.detail_product_stock_image);
		prize = (TextView) findViewById(R.id.detail_product_prize);
		cantidad = (EditText) findViewById(R.id.detail_product_cantidad);
		version = (TextView) findViewById(R.id.detail_product_version);
		productoVersion = (Spinner) findViewById(R.id.detail_product_spinner_version);
		productoVersion.setOnItemSelectedListener(new OpcionesSelectedListener());
	}

	public void backButtonClick(View v) {
		descripcion.clearCache(true);
		finish();
	}

	public void basketButtonClick(View v) {
		descripcion.clearCache(true);
		finish();
	}

	/**
	 * Checks existeFavorito first, so an existing favourite is not added again.
	 */
	public void AddFavourite(View v) {
		boolean favouriteExist = mDbHelper.existeFavorito(product.getId());
		if (favouriteExist) {
			Toast.makeText(this, R.string.favourite_exist, Toast.LENGTH_SHORT).show();
		} else {
			mDbHelper.addFavorito(product);
			Toast.makeText(this, R.string.favourite_added, Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Empty or non-numeric quantity text makes parseInt throw, and the method returns without
	 * touching the basket.
	 */
	public void AddBasket(View v) {
		Integer cant;
		try {
			cant = Integer.parseInt(cantidad.getText().toString());
		} catch (NumberFormatException e) {
			// An empty quantity field adds nothing.
			return;
		}

		product.setCantidad(cant);
		// If the product is already in the basket, the entered quantity is added to the stored
		// one: a stored 2 plus an entered 3 gives 5.
		boolean basketExist = mDbHelper.existeProductoEnCesta(product.getId());
		if (basketExist) {
			mDbHelper.updateProductQuantity(product.getId(), mDbHelper.getProductQuantity(product.getId()) + cant);
			Toast.makeText(this, R.string.basket_exist, Toast.LENGTH_SHORT).show();
		} else {
			mDbHelper.addToBasket(product, productOpcion);
			// addToBasket stores a quantity of 1; the chosen quantity replaces it.
			mDbHelper.updateProductQuantity(product.getId(), cant);

			Toast.makeText(this, R.string.basket_added, Toast.LENGTH_SHORT).show();
		}
	}

	// Load Product
	// ----------------------------------------------------------------

	private void loadProductDetail(final int id) {
		// Parsing runs off the UI thread; once loadProduct returns, finishedLoadingProductTask is
		// posted so that setDetail runs on the main thread.
		Thread loadProductDetailThread = new Thread() {

			@Override
			public void run() {
				loadProduct(id);
				handler.post(finishedLoadingProductTask);
			}
		};
		loadProductDetailThread.start();

	}

	/**
	 * Any exception from building the parser or reading its result leaves product null.
	 */
	private void loadProduct(int id) {
		try {
			myJSONDetailParser = new JSONDetailParser(id, Utils.getLanguage());
			product = myJSONDetailParser.getItemFound();

		} catch (Exception e) {
			// A null product makes setDetail show the error message instead of crashing the app.
			e.printStackTrace();
			product = null;
		}

	}

	protected void finishedLoadingProduct() {
		setDetail(product);

	}

	// ----------------------------------------------------------------
	public void setDetail(Producto product) {
		// A failed load shows an error toast and closes the activity instead of showing empty
		// fields.
		if (product == null) {
			Toast.makeText(this, R.string.product_detail_error_parse, Toast.LENGTH_SHORT).show();
			this.finish();
		} else {
			findViews();

			// Captions passed by the caller take precedence; a missing or empty one is replaced by
			// the product's upper or lower path.
			if (txt_categoriaTitulo != null && !txt_categoriaTitulo.equals(""))
				categoriaTitulo.setText(txt_categoriaTitulo);
			else
				categoriaTitulo.setText(product.getPathSup());

			if (txt_categoriaDetalle != null && !txt_categoriaDetalle.equals(""))
				categoriaDetalle.setText(txt_categoriaDetalle);
			else
				categoriaDetalle.setText(product.getPathInf());

			// The description is HTML, wrapped in a page with a black background and white text;
			// no base URL is given.
			String html = "<html><body style=\"background-color: #000; color:#fff\">" + product.getDescripcion() + "</body></html>";
			String mime = "text/html";
			String encoding = "utf-8";
			descripcion.getSettings().setJavaScriptEnabled(true);
			descripcion.loadDataWithBaseURL(null, html, mime, encoding, null);

			nombre.setText(product.getName());
			peso.setText(getString(R.string.product_detail_weight) + " " + product.getPeso());

			// Availability code 0 is green, 1 red and 2 yellow with gold text; any other code
			// leaves the layout's default image and text colour, though the text is still set
			// below.
			int idDisponibilidad = Integer.valueOf(product.getIdDisponibilidad());
			switch (idDisponibilidad) {
				case 0:
					disponibilidad_image.setImageResource(R.drawable.ic_ball_green);
					disponibilidad_txt.setTextColor(getResources().getColor(R.color.text_green));
					break;
				case 1:
					disponibilidad_image.setImageResource(R.drawable.ic_ball_red);
					disponibilidad_txt.setTextColor(getResources().getColor(R.color.text_red));
					break;
				case 2:
					disponibilidad_image.setImageResource(R.drawable.ic_ball_yellow);
					disponibilidad_txt.setTextColor(getResources().getColor(R.color.text_gold));
					break;
			}
			disponibilidad_txt.setText(product.getDisponibilidad());

			prize.setText(product.getPrecioString());

			// Option names are added in list order, so spinner position i maps to
			// getOpciones().get(i), which the listener relies on; without options, both the label
			// and the spinner are hidden.
			if (product.getTieneOpcion()) {
				version.setText("\u2211 " + product.getNombreOpciones());

				productoVersion.setPrompt(product.getNombreOpciones());
				ArrayAdapter<CharSequence> adapter = new ArrayAdapter<CharSequence>(this, android.R.layout.simple_spinner_item);
				adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
				for (Producto.Opcion opc : product.getOpciones()) {
					adapter.add(opc.getName());
				}
				productoVersion.setAdapter(adapter);
			} else {
				version.setVisibility(View.GONE);
				productoVersion.setVisibility(View.GONE);
			}

			// A malformed image URL is only logged, and the image view keeps what the layout
			// shows.
			try {
				URL url = new URL(product.getImage());
				new LoadImageAsyncTask(this).execute(url);
			} catch (MalformedURLException e) {
				e.printStackTrace();
			}

			// Selects the spinner item whose option id equals id_Opcion; the selection fires
			// OpcionesSelectedListener, which sets productOpcion and the price. If no id matches,
			// the spinner keeps its first item.
			if (id_Opcion != 0) {
				ArrayList<Producto.Opcion> listaOpciones = product.getOpciones();
				for (int i = 0; i < listaOpciones.size(); i++) {
					if (id_Opcion == listaOpciones.get(i).getId()) {
						productoVersion.setSelection(i);

					}
				}

			}

			// Flips from the switcher's first child to the detail page once every field is filled
			// in.
			detailSwitcher.showNext();
		}
	}

	/**
	 * Opens the full image screen, passing the product's image URL.
	 */
	public void openImageDetail(View v) {
		Intent intent = new Intent(this, DetalleImagen.class);
		intent.putExtra(Utils.KEY_PEDIDO_DETAIL_IMAGE, product.getImage());
		startActivity(intent);
	}

	/**
	 * Placeholder shown while the image downloads.
	 */
	@Override
	public void imageLoading() {
		image.setImageResource(R.drawable.ic_image_fotolist);

	}

	@Override
	public void imageLoaded(Drawable drawable) {
		image.setImageDrawable(drawable);
	}

	@Override
	public void imageLoadCancelled() {

	}

	/**
	 * Recomputes the shown price as the base price plus the chosen option's price. The base is
	 * read back from getPrecioString by taking the text before the euro sign, so that string must
	 * start with a number. For example, "12.5€" with an option price of "3.25" gives 15.75, shown
	 * as "15.75€" with at most two decimals.
	 */
	public class OpcionesSelectedListener implements AdapterView.OnItemSelectedListener {
		public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
			ArrayList<Producto.Opcion> listaOpciones = product.getOpciones();
			productOpcion = listaOpciones.get(pos);
			int fin = product.getPrecioString().indexOf("€");
			double precioBase = Double.valueOf(product.getPrecioString().substring(0, fin));
			double precioOpcion = Double.valueOf(productOpcion.getPrecio());
			double precio = precioBase + precioOpcion;
			DecimalFormat df = new DecimalFormat("#.##");
			prize.setText(df.format(precio) + "€");

		}

		public void onNothingSelected(AdapterView parent) {
			// Do nothing.
		}
	}
}
