/*
 * Row view for a product in a listing. setDetail sets name and euro price, shows or hides the
 * free-shipping and offer badges with their separators, and then loads the product image
 * asynchronously. The view is its own LoadImageAsyncTask responder. A placeholder appears while
 * the load runs, and only a non-null drawable replaces it. productImageLoadTask keeps the current
 * load so the next setDetail can cancel it first.
 */
package com.galbeza.chipspain.views;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galbeza.chipspain.R;
import com.galbeza.chipspain.data.Producto;
import com.galbeza.chipspain.tasks.LoadImageAsyncTask;

import java.net.MalformedURLException;
import java.net.URL;

public class ListItem extends RelativeLayout implements LoadImageAsyncTask.LoadImageAsyncTaskResponder{

	private ImageView productView;
	private TextView name;
	private TextView precio;
	private ImageView envioView;
	private ImageView ofertaView;
	private ImageView envioSeparatorView;
	private ImageView ofertaSeparatorView;
	
	private AsyncTask<URL, Void, Drawable> productImageLoadTask;
	
	public ListItem(Context context, AttributeSet attrs) {
		super(context, attrs);
		
	}
	
	public void setDetail(Producto product){
		
		// Lookups repeat on every call, which requires the row's children to exist before
		// setDetail.
		findViews();
		
		name.setText(product.getName());
		// The euro sign is appended to the price text, so "9.99" is shown as "9.99€".
		precio.setText(product.getPrecioString() + "€");
		// Both branches set visibility explicitly so no badge state carries over from an earlier
		// setDetail call; GONE also drops the space the badge and separator take.
		if(!product.getEnvioGratis()){
			envioView.setVisibility(View.GONE);
			envioSeparatorView.setVisibility(View.GONE);
		}else{
			envioView.setVisibility(View.VISIBLE);
			envioSeparatorView.setVisibility(View.VISIBLE);
		}
		// Same as the shipping badge: the offer badge and its separator are hidden or shown
		// together.
		if(!product.getOferta()){
			ofertaView.setVisibility(View.GONE);
			ofertaSeparatorView.setVisibility(View.GONE);
		}else{
			ofertaView.setVisibility(View.VISIBLE);
			ofertaSeparatorView.setVisibility(View.VISIBLE);
		}
		
		// Canceling current product image load task if needed
		if (productImageLoadTask != null ) {
			// Cancels the load started for the previous product before a new one begins; true
			// allows its thread to be interrupted.
			productImageLoadTask.cancel(true);
		}
		
		URL url = null;
		
		// Getting image url
		try {
			url = new URL(product.getImage());
			
			// Starting image load task
			productImageLoadTask = new LoadImageAsyncTask(this).execute(url);
		} catch (MalformedURLException e) {
			// On a bad URL no load starts and the placeholder shows.
			productView.setImageResource(R.drawable.ic_image_fotolist);
			e.printStackTrace();
		}
		
	}

	@Override
	public void imageLoadCancelled() {
		
	}

	@Override
	public void imageLoaded(Drawable drawable) {
		// A null drawable leaves the placeholder from imageLoading showing.
		if (drawable != null) {
			productView.setImageDrawable(drawable);
		}
	}

	@Override
	public void imageLoading() {
		productView.setImageResource(R.drawable.ic_image_fotolist);
	}

	/**
	 * Each ID must exist in the row layout, or the matching field is null and setDetail fails when
	 * it uses it.
	 */
	private void findViews() {
		productView = (ImageView) findViewById(R.id.listado_list_image);
		name = (TextView) findViewById(R.id.listado_list_name);
		precio = (TextView) findViewById(R.id.listado_list_prize);
		envioView = (ImageView) findViewById(R.id.listado_list_envio_gratis);
		ofertaView = (ImageView) findViewById(R.id.listado_list_oferta);
		envioSeparatorView = (ImageView) findViewById(R.id.listado_list_envio_separator);
		ofertaSeparatorView = (ImageView) findViewById(R.id.listado_list_oferta_separator);
	}
	
}
