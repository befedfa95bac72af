/*
 * Lists the favourite products stored in the local database and lets the user open them, add them
 * to the basket or delete them. fillData reads the favourites cursor into Producto objects and
 * binds a new adapter on every call: on create, on each later resume and after each delete, so the
 * list follows changes made on other screens. A tap opens DetalleProducto for the row's product
 * id, and a long press shows a QuickAction menu built from four ActionItems created once in
 * createQuickActions. The DbAdapter is opened in onCreate and closed in onDestroy.
 */
package com.galbeza.chipspain.activities;

import android.app.ListActivity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Toast;

import com.galbeza.chipspain.R;
import com.galbeza.chipspain.data.DbAdapter;
import com.galbeza.chipspain.data.Producto;
import com.galbeza.chipspain.views.FavouriteItem;
import com.galbeza.chipspain.views.quickaction.ActionItem;
import com.galbeza.chipspain.views.quickaction.QuickAction;

import java.util.ArrayList;

public class Favoritos extends ListActivity {

    private ArrayList<Producto> m_favourites = null;
    private FavouritesListViewAdapter favourites_list_adapter;
    private Cursor mFavouritesCursor;
    private DbAdapter mDbHelper;
    ActionItem detailAction;
    ActionItem basketAction;
    ActionItem deleteAction;
    ActionItem deleteAllAction;
    /**
     * Set after the first fillData in onCreate, so the onResume that follows onCreate does not
     * load the list a second time.
     */
    private Boolean started=false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.favoritos);

		mDbHelper = new DbAdapter(this);
		mDbHelper.open();

		fillData();
		createQuickActions();
		started=true;
	}

	@Override
	public void onResume() {

		super.onResume();
		
		if(started){
		fillData();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		mDbHelper.close();
	}

	/**
	 * Builds a fresh list on each call. Cursor columns are read by position as id, name, image,
	 * date, price and option flag, and any flag value above zero means the product has options.
	 * Exceptions are swallowed and leave the previous adapter in place.
	 */
	private void fillData() {

		try {

			mFavouritesCursor = mDbHelper.getFavourites();
			if (mFavouritesCursor != null) {
				m_favourites = new ArrayList<Producto>();
				int numRows = mFavouritesCursor.getCount();
				mFavouritesCursor.moveToFirst();

				for (int i = 0; i < numRows; ++i) {
					// indicemos cada columna
					Producto _producto = new Producto();
					_producto.setId(mFavouritesCursor.getInt(0));
					_producto.setName(mFavouritesCursor.getString(1));
					_producto.setImage(mFavouritesCursor.getString(2));
					_producto.setFecha(mFavouritesCursor.getString(3));
					_producto.setPrecio(mFavouritesCursor.getString(4));
					_producto.setTieneOpcion(mFavouritesCursor.getInt(5) > 0);

					m_favourites.add(_producto);

					mFavouritesCursor.moveToNext();
				}
			}

			mFavouritesCursor.close();
			favourites_list_adapter = new FavouritesListViewAdapter(this,
					R.layout.favourite_item, m_favourites);
			this.setListAdapter(favourites_list_adapter);
		} catch (Exception e) {
		}
	}

	/**
	 * The four items are made once and shared by every row; each long press reassigns their click
	 * listeners to that row's product.
	 */
	private void createQuickActions() {
		detailAction = new ActionItem();
		detailAction.setTitle(getString(R.string.quick_action_detail));
		detailAction.setIcon(getResources().getDrawable(
				R.drawable.ic_quick_detalle));

		basketAction = new ActionItem();
		basketAction.setTitle(getString(R.string.quick_action_basket));
		basketAction.setIcon(getResources().getDrawable(
				R.drawable.ic_tab_cart_selected));

		deleteAction = new ActionItem();
		deleteAction.setTitle(getString(R.string.quick_action_delete));
		deleteAction.setIcon(getResources().getDrawable(
				R.drawable.ic_quick_borrar));

		deleteAllAction = new ActionItem();
		deleteAllAction.setTitle(getString(R.string.quick_action_delete_all));
		deleteAllAction.setIcon(getResources().getDrawable(
				R.drawable.ic_quick_borrar));
	}

	// ####################################################################################################

	private class FavouritesListViewAdapter extends ArrayAdapter<Producto> {

		public FavouritesListViewAdapter(Context context,
				int textViewResourceId,

				ArrayList<Producto> items) {
			super(context, textViewResourceId, items);
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			View v = convertView;
			final Producto _producto = getItem(position);

			// Rows are recycled, so only a missing convertView is inflated; the layout's root must
			// be a FavouriteItem for the cast below.
			if (v == null) {
				LayoutInflater vi = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				v = vi.inflate(R.layout.favourite_item, null);
			}

			FavouriteItem itemView = (FavouriteItem) v;

			itemView.setDetail(_producto);

			v.setOnLongClickListener(new View.OnLongClickListener() {

				@Override
				public boolean onLongClick(View view) {

					final QuickAction mQuickAction = new QuickAction(view);

					// These listeners capture this press's _producto and mQuickAction, replacing
					// the ones set by any earlier long press.
					detailAction.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							Intent intent = new Intent(Favoritos.this,
									DetalleProducto.class);
							intent.putExtra("id_producto",
									_producto.getId());
							startActivity(intent);
							mQuickAction.dismiss();
						}
					});

					basketAction.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							boolean basketExist = mDbHelper
									.existeProductoEnCesta(_producto.getId());
							if (basketExist) {
								Toast.makeText(Favoritos.this,
										R.string.basket_exist,
										Toast.LENGTH_SHORT).show();
							} else {
								// A product with options is not added from this screen, which
								// offers no option choice; a toast says so instead.
								boolean hasOptions = _producto.getTieneOpcion();
								if (hasOptions) {

									Toast.makeText(Favoritos.this,
											R.string.basket_has_options,
											Toast.LENGTH_SHORT).show();
								} else {
									// Added with no option and whatever quantity addToBasket
									// stores.
									mDbHelper.addToBasket(_producto, null);
									Toast.makeText(Favoritos.this,
											R.string.basket_added,
											Toast.LENGTH_SHORT).show();
								}
							}
							mQuickAction.dismiss();
						}
					});

					deleteAction.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							boolean productDeleted = mDbHelper
									.deleteFavorito(_producto.getId());
							if (productDeleted) {
								Toast.makeText(Favoritos.this,
										R.string.basket_deleted,
										Toast.LENGTH_SHORT).show();
								// Reloads the list so that the deleted row disappears.
								fillData();
							} else {
								Toast.makeText(Favoritos.this,
										R.string.basket_not_deleted,
										Toast.LENGTH_SHORT).show();
							}
							mQuickAction.dismiss();
						}

					});

					deleteAllAction.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							boolean basketDeleted = mDbHelper
									.deleteAllFavoritos();
							if (basketDeleted) {
								Toast.makeText(Favoritos.this,
										R.string.favourite_all_deleted,
										Toast.LENGTH_SHORT).show();
								// Reloads the list, which is now empty if every favourite was
								// removed.
								fillData();
							} else {
								Toast.makeText(Favoritos.this,
										R.string.favourite_not_all_deleted,
										Toast.LENGTH_SHORT).show();
							}
							mQuickAction.dismiss();
						}

					});
					
					mQuickAction.addActionItem(detailAction);
					mQuickAction.addActionItem(basketAction);
					mQuickAction.addActionItem(deleteAction);
					mQuickAction.addActionItem(deleteAllAction);
					mQuickAction.setAnimStyle(3);

					mQuickAction.show();
					return true;
				}

			});

			// A plain tap opens the same detail screen as the detail action, without category
			// captions or option id, so DetalleProducto falls back to the product's own paths.
			v.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					Intent intent = new Intent(Favoritos.this,
							DetalleProducto.class);
					intent.putExtra("id_producto",
							_producto.getId());
					startActivity(intent);
				}
			});
			return v;
		}
	}
}
