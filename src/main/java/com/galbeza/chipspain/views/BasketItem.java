/*
 * Row view for a basket entry. setDetail fills in a Producto's name, price, quantity and first
 * option, then starts an asynchronous image load. The view is its own LoadImageAsyncTask
 * responder: imageLoading shows a placeholder, imageLoaded swaps in a non-null drawable, and a
 * cancelled load changes nothing. productImageLoadTask keeps the load in flight so the next
 * setDetail can cancel it.
 */
package com.galbeza.chipspain.views;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galbeza.chipspain.R;
import com.galbeza.chipspain.data.Producto;
import com.galbeza.chipspain.tasks.LoadImageAsyncTask;

import java.net.MalformedURLException;
import java.net.URL;

public class BasketItem extends RelativeLayout implements LoadImageAsyncTask.LoadImageAsyncTaskResponder{

	private ImageView productView;
	private TextView name;
	private TextView opciones;
	private TextView precio;
	private TextView cantidad;
	
	/**
	 * Holds the most recent load started by setDetail, or null before the first one.
	 */
	private AsyncTask<URL, Void, Drawable> productImageLoadTask;
	
	public BasketItem(Context context, AttributeSet attrs) {
		super(context, attrs);
		
	}
	
	public void setDetail(Producto product){
		
		// Child views are looked up on every call, so setDetail must run only after the layout's
		// children exist.
		findViews();
		
		name.setText(product.getName());
		
		precio.setText(product.getPrecioString());
		
		Integer cant = product.getCantidad();
		
		// Shown as decimal text, so a quantity of 3 appears as "3".
		cantidad.setText(cant.toString());
		
		// Only the first option's name is shown, so a non-null options list must hold at least one
		// entry; with no options the text is cleared.
		if(product.getOpciones()!=null){
			opciones.setText(product.getOpciones().get(0).getName());
		}else{
			opciones.setText("");
		}
		
		// Canceling current product image load task if needed
		if (productImageLoadTask != null ) {
			// A new setDetail call stops the load begun for the previous product on this view;
			// true lets its thread be interrupted.
			productImageLoadTask.cancel(true);
		}
		
		URL url = null;
		
		// Getting image url
		try {
			url = new URL(product.getImage());
			
			// Starting image load task
			productImageLoadTask = new LoadImageAsyncTask(this).execute(url);
		} catch (MalformedURLException e) {
			// No new load starts, so the placeholder shows.
			productView.setImageResource(R.drawable.ic_image_fotolist);
			e.printStackTrace();
		}
		
	}

	@Override
	public void imageLoadCancelled() {
		
	}

	@Override
	public void imageLoaded(Drawable drawable) {
		// A null drawable leaves the placeholder that imageLoading set.
		if (drawable != null) {
			productView.setImageDrawable(drawable);
		}
	}

	@Override
	public void imageLoading() {
		productView.setImageResource(R.drawable.ic_image_fotolist);
	}

	/**
	 * The IDs point into the basket row layout; each lookup yields null if that ID is missing.
	 */
	private void findViews() {
		productView = (ImageView) findViewById(R.id.basket_item_image);
		name = (TextView) findViewById(R.id.basket_item_name);
		opciones = (TextView) findViewById(R.id.basket_item_opciones);
		precio = (TextView) findViewById(R.id.basket_item_prize);
		cantidad = (TextView) findViewById(R.id.basket_item_cantidad);
	}
	
}
