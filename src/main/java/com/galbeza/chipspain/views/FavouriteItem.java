/*
 * Row view for a favourite product that shows its name and loads its image asynchronously.
 * setDetail looks up the child views, sets the name, cancels any earlier image load and starts a
 * new one. The view serves as its own LoadImageAsyncTask responder: the placeholder shows while
 * the load runs, and a non-null result replaces it.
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

public class FavouriteItem extends RelativeLayout implements LoadImageAsyncTask.LoadImageAsyncTaskResponder{

	private ImageView productView;
	private TextView name;
	
	private AsyncTask<URL, Void, Drawable> productImageLoadTask;
	
	public FavouriteItem(Context context, AttributeSet attrs) {
		super(context, attrs);
		
	}
	
	public void setDetail(Producto product){
		
		// The views are found on each call, so setDetail must run only after the row's children
		// have been inflated.
		findViews();
		
		name.setText(product.getName());
		
		// Canceling current product image load task if needed
		if (productImageLoadTask != null ) {
			// Stops the previous product's load so this view does not keep two loads running.
			productImageLoadTask.cancel(true);
		}
		
		URL url = null;
		
		// Getting image url
		try {
			url = new URL(product.getImage());
			
			// Starting image load task
			productImageLoadTask = new LoadImageAsyncTask(this).execute(url);
		} catch (MalformedURLException e) {
			// A malformed URL starts no load, so the placeholder is set here directly.
			productView.setImageResource(R.drawable.ic_image_fotolist);
			e.printStackTrace();
		}
		
	}

	@Override
	public void imageLoadCancelled() {
		
	}

	@Override
	public void imageLoaded(Drawable drawable) {
		// A null drawable keeps the placeholder in place.
		if (drawable != null) {
			productView.setImageDrawable(drawable);
		}
	}

	@Override
	public void imageLoading() {
		productView.setImageResource(R.drawable.ic_image_fotolist);
	}

	private void findViews() {
		// These IDs are shared with ListItem's layout.
		productView = (ImageView) findViewById(R.id.listado_list_image);
		name = (TextView) findViewById(R.id.listado_list_name);
	}
	
}
