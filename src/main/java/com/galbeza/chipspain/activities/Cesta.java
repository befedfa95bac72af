/*
 * Shows the basket rows stored through DbAdapter as a list. Each row's quantity can be changed,
 * each product can be opened, made a favourite or deleted, and a purchase can be started. fillData
 * is the single path from database to screen: it reads the basket cursor into m_items, builds a
 * fresh adapter over it and writes the basket total. onCreate, onResume and the delete actions all
 * go through it. The plus and minus handlers update the in-memory product, the row's text and the
 * stored quantity together. Buying checks the login on a worker thread and hands the answer back
 * to the UI thread through handler.
 */
package com.galbeza.chipspain.activities;

import android.app.ListActivity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.galbeza.chipspain.R;
import com.galbeza.chipspain.Utils;
import com.galbeza.chipspain.data.DbAdapter;
import com.galbeza.chipspain.data.Producto;
import com.galbeza.chipspain.data.RestJSONClient;
import com.galbeza.chipspain.views.BasketItem;
import com.galbeza.chipspain.views.quickaction.ActionItem;
import com.galbeza.chipspain.views.quickaction.QuickAction;

import java.util.ArrayList;

public class Cesta extends ListActivity {

	/**
	 * Rebuilt by every fillData call; the click handlers index it by list position, so it must
	 * keep the same order as the adapter's rows.
	 */
	private ArrayList<Producto> m_items = null;
	private BasketListViewAdapter basket_list_adapter;

	private DbAdapter mDbHelper;
	private Cursor mBasketCursor;

	private TextView totalCompra;

	/**
	 * Set at the end of onCreate; onResume reads it so that the first resume, which follows
	 * onCreate directly, does not load the basket a second time.
	 */
	private Boolean started = false;

	/** Created on the main thread, so the login's answer posted to it runs on the UI thread. */
	private final Handler handler = new Handler();

	// QUICK ACTIONS
	ActionItem detailAction;
	/**
	 * The action items are built once in createQuickActions and reused by every popup; each long
	 * press reassigns their click listeners, so they act on the row pressed last.
	 */
	ActionItem favouriteAction;
	ActionItem deleteAction;
	ActionItem deleteAllAction;


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.cesta);

		this.totalCompra = (TextView) findViewById(R.id.basketAmmount);

		mDbHelper = new DbAdapter(this);
		// Opened here and closed in onDestroy; every handler below relies on this helper being
		// open.
		mDbHelper.open();

		fillData();
		createQuickActions();

		this.started = true;
	}

	@Override
	public void onResume(){
		super.onResume();
		// Later resumes, such as returning from the product detail, reload the rows so changes
		// made elsewhere show up.
		if (started) {
			fillData();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		mDbHelper.close();
	}

	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
	}

	/*********************** BUTTONS ON CLICK ************************/
	public void addClickHandler(View v) {
		// The clicked button sits in a RelativeLayout whose parent is the BasketItem row; the
		// row's list position picks the matching product in m_items.
		ListView lvItems = getListView();
		RelativeLayout rlParentRow = (RelativeLayout) v.getParent();
		BasketItem vwParentRow = (BasketItem) rlParentRow.getParent();

		Producto producto = m_items.get(lvItems.getPositionForView(vwParentRow));
		producto.setCantidad(producto.getCantidad()+1);

		// The quantity text is the fifth child of the row layout; its shown value plus one becomes
		// the new quantity, so a row showing 2 shows and stores 3.
		TextView et_Cantidad = (TextView) rlParentRow.getChildAt(4);
		Integer cant = Integer.parseInt(et_Cantidad.getText().toString())+1;
		et_Cantidad.setText(cant.toString());

		// This overwrites the increment made above on the same object, so the value written to the
		// database is the one derived from the shown text.
		m_items.get(lvItems.getPositionForView(vwParentRow)).setCantidad(cant);

		mDbHelper.updateProductQuantity(producto.getId(), producto.getCantidad());

		// The total is read back from the database after the update rather than computed here.
		this.totalCompra.setText(mDbHelper.getBasketAmmount());

		vwParentRow.refreshDrawableState();
	}

	public void minusClickHandler(View v) {
		ListView lvItems = getListView();
		RelativeLayout rlParentRow = (RelativeLayout) v.getParent();
		BasketItem vwParentRow = (BasketItem) rlParentRow.getParent();

		Producto producto = m_items.get(lvItems.getPositionForView(vwParentRow));
		producto.setCantidad(producto.getCantidad()+1);

		TextView et_Cantidad = (TextView) rlParentRow.getChildAt(4);
		// The quantity never drops below one: a row showing 1 gives 0, which is put back to 1, so
		// removing a product is left to the delete action.
		Integer cant = Integer.parseInt(et_Cantidad.getText().toString())-1;
		if (cant==0)
			cant = 1;

		et_Cantidad.setText(cant.toString());

		// Same object as producto, so the quantity stored below is this clamped value.
		m_items.get(lvItems.getPositionForView(vwParentRow)).setCantidad(cant);

		mDbHelper.updateProductQuantity(producto.getId(), producto.getCantidad());

		this.totalCompra.setText(mDbHelper.getBasketAmmount());

		vwParentRow.refreshDrawableState();
	}

	/*********************** DATA ADAPTER ************************/
	private void fillData() {

		try {

			// Columns are read below by index: 0 id, 1 name, 2 price, 3 quantity, 4 image, 5 date,
			// 6 an option flag, and 8 to 10 the option's fields.
			mBasketCursor = mDbHelper.getBasket();

			if (mBasketCursor != null) {
				m_items = new ArrayList<Producto>();

				int numRows =  mBasketCursor.getCount();
				// The loop counts rows with getCount rather than testing moveToNext, so an empty
				// basket runs zero iterations after this move.
				mBasketCursor.moveToFirst();

				for(int i = 0 ; i < numRows; i++ ){

					Producto _producto = new Producto();

					_producto.setId( mBasketCursor.getInt(0) );
					_producto.setName( mBasketCursor.getString(1) );
					_producto.setPrecio( mBasketCursor.getString(2) );
					_producto.setCantidad( mBasketCursor.getInt(3) );
					_producto.setImage( mBasketCursor.getString(4) );
					_producto.setFecha( mBasketCursor.getString(5) );

					Producto.Opcion opcion;
					// A positive value in column 6 marks a row with an option; only then is a
					// one-element option list built from columns 8, 9 and 10, and the row click
					// later sends that option's id.
					if (mBasketCursor.getInt(6) > 0) {
						ArrayList<Producto.Opcion> productoOpciones = new ArrayList<Producto.Opcion>();

						// Opción
						opcion = _producto.new Opcion( mBasketCursor.getInt(8), mBasketCursor.getString(9), mBasketCursor.getString(10) );
						productoOpciones.add(opcion);
						_producto.setOpciones( productoOpciones );
						_producto.setTieneOpcion(true);
					}
					m_items.add(_producto);

					mBasketCursor.moveToNext();
				}

				this.totalCompra.setText(mDbHelper.getBasketAmmount());
			}

			mBasketCursor.close();

			// A new adapter replaces the old one on each reload instead of the old one being
			// updated in place.
			this.basket_list_adapter = new BasketListViewAdapter(this, R.layout.basket_item, m_items);

			setListAdapter(this.basket_list_adapter);

		} catch (Exception e) {
		}
	}

	/********************* QUICK ACTIONS ************************/
	private void createQuickActions() {
		// Titles and icons come from resources here; click listeners are attached later, on each
		// long press, in getView.
		this.detailAction = new ActionItem();
		this.detailAction.setTitle(getString(R.string.quick_action_detail));
		this.detailAction.setIcon(getResources().getDrawable(R.drawable.ic_quick_detalle));

		this.favouriteAction = new ActionItem();
		this.favouriteAction.setTitle(getString(R.string.quick_action_favourites));
		this.favouriteAction.setIcon(getResources().getDrawable(R.drawable.ic_tab_favoritos_selected));

		this.deleteAction = new ActionItem();
		this.deleteAction.setTitle(getString(R.string.quick_action_delete));
		this.deleteAction.setIcon(getResources().getDrawable(R.drawable.ic_quick_borrar));

		this.deleteAllAction = new ActionItem();
		this.deleteAllAction.setTitle(getString(R.string.quick_action_delete_all));
		this.deleteAllAction.setIcon(getResources().getDrawable(R.drawable.ic_quick_borrar));
	}

	/***************** LIST VIEW ADAPTER CLASS ***********************/
	private class BasketListViewAdapter extends ArrayAdapter<Producto> {

		public BasketListViewAdapter(Context context, int textViewResourceId,
				ArrayList<Producto> items) {
			super(context, textViewResourceId, items);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View v = convertView;

			final Producto _producto = getItem(position);

			// Only a fresh row is inflated; a recycled row keeps its view and is refilled by
			// setDetail below.
			if (v == null) {
				LayoutInflater vi = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				v  = vi.inflate(R.layout.basket_item, null);
			}

			BasketItem basketItem = (BasketItem) v;
			basketItem.setDetail(_producto);

			// Both listeners are set again on every getView call because a recycled row may now
			// show a different product; the closures capture this call's _producto.
			v.setOnLongClickListener(new View.OnLongClickListener() {

				@Override
				public boolean onLongClick(View v) {

					// A new popup is created for each long press, anchored to the pressed row, and
					// each action dismisses it when done.
					final QuickAction mQuickAction = new QuickAction(v);

					detailAction.setOnClickListener( new View.OnClickListener() {

						@Override
						public void onClick(View arg0) {
							mQuickAction.dismiss();

							Intent intent = new Intent(Cesta.this, DetalleProducto.class);
							intent.putExtra("id_producto", _producto.getId());

							startActivity(intent);
						}
					});

					favouriteAction.setOnClickListener( new View.OnClickListener() {

						@Override
						public void onClick(View arg0) {
							// A product already in favourites is not added twice; the user gets a
							// notice instead.
							boolean favouriteExist = mDbHelper.existeFavorito(_producto.getId());

							if (favouriteExist) {
								Toast.makeText(Cesta.this, R.string.favourite_exist, Toast.LENGTH_SHORT).show();
							}
							else {
								mDbHelper.addFavorito( _producto );
								Toast.makeText(Cesta.this, R.string.favourite_added, Toast.LENGTH_SHORT).show();
							}
							mQuickAction.dismiss();
						}
					});					

					deleteAction.setOnClickListener( new View.OnClickListener() {

						@Override
						public void onClick(View arg0) {
							boolean productDeleted = mDbHelper.deleteBasketById(_producto.getId());

							if (productDeleted) {
								Toast.makeText(Cesta.this, R.string.basket_deleted, Toast.LENGTH_SHORT).show();
								// Reloading rebuilds m_items and the adapter, so the deleted row
								// disappears and the total is refreshed.
								fillData();
							}
							else {
								Toast.makeText(Cesta.this, R.string.basket_not_deleted, Toast.LENGTH_SHORT).show();
							}
							mQuickAction.dismiss();
						}
					});					

					deleteAllAction.setOnClickListener( new View.OnClickListener() {

						@Override
						public void onClick(View arg0) {
							mDbHelper.deleteAllBasket();

							Toast.makeText(Cesta.this, R.string.basket_all_deleted, Toast.LENGTH_SHORT).show();
							fillData();

							mQuickAction.dismiss();
						}
					});					

					mQuickAction.addActionItem(detailAction);
					mQuickAction.addActionItem(favouriteAction);
					mQuickAction.addActionItem(deleteAction);
					mQuickAction.addActionItem(deleteAllAction);

					mQuickAction.setAnimStyle(3);
					mQuickAction.show();

					// Returning true consumes the long press, so no row click follows it.
					return true;
				}
			});

			//Listener para el click en las filas
			v.setOnClickListener( new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					Intent intent = new Intent(Cesta.this, DetalleProducto.class);
					intent.putExtra("id_producto", _producto.getId());
					// Rows built with an option also pass the first option's id, so the detail
					// opens on that option.
					if (_producto.getOpciones() != null)
						intent.putExtra("id_opcion", _producto.getOpciones().get(0).getId());

					startActivity(intent);
				}
			});


			return v;
		}
	} 

	/************************ BUY *********************/
	public void buyOnClick(View v){
		// This cursor stays open until the posted answer below closes it, in either login branch.
		final Cursor cesta = mDbHelper.getBasket();

		if (cesta != null) {

			final String user = Utils.getUsername();
			final String pass = Utils.getPassword();
			// The login runs off the UI thread; its answer, and the close of the cursor, run on it.
			new Thread() {
				public void run() {
					// The network login runs here, off the UI thread; its result is held in a
					// final local so the posted Runnable can read it.
					final Boolean login = RestJSONClient.login(user, pass);
					handler.post(new Runnable() {
						public void run() {
							if (login) {
								String compra = Utils.buildShoppingString(cesta);
								// An empty shopping string is treated as an empty basket.
								if (compra.equals("")) {
									Toast.makeText(Cesta.this, R.string.basket_empty, Toast.LENGTH_SHORT).show();
								}
								else {
									Intent shoppingIntent = new Intent();
									shoppingIntent.setClass(Cesta.this, ShoppingCart.class);
									shoppingIntent.putExtra(Utils.KEY_CART_PRODUCT, compra);

									// Request code 0; onActivityResult does nothing with the
									// result.
									startActivityForResult(shoppingIntent, 0);
								}
							}
							else {
								Toast.makeText(Cesta.this, getString(R.string.cuenta_user_no_conectado), Toast.LENGTH_SHORT).show();
							}
							cesta.close();
						}
					});
				}
			}.start();
		}
		else {
			// Reached only when getBasket returns null.
			Toast.makeText(this, R.string.basket_empty, Toast.LENGTH_SHORT).show();
		}
	}
	
}
