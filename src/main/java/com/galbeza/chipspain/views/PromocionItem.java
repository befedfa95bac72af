/*
 * Row view for a promotion that shows its title and loads its image asynchronously. setDetail
 * finds the child views and sets the title. It then cancels any image load still held in
 * productImageLoadTask and starts a LoadImageAsyncTask for the promotion's image URL. The view
 * answers that task itself: imageLoading shows the placeholder, imageLoaded replaces it only with
 * a non-null drawable, and a cancellation does nothing.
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
import com.galbeza.chipspain.data.Promocion;
import com.galbeza.chipspain.tasks.LoadImageAsyncTask;

import java.net.MalformedURLException;
import java.net.URL;

public class PromocionItem extends RelativeLayout implements LoadImageAsyncTask.LoadImageAsyncTaskResponder{

	private ImageView productView;
	private TextView titulo;
	
	private AsyncTask<URL, Void, Drawable> productImageLoadTask;
	
	public PromocionItem(Context context, AttributeSet attrs) {
		super(context, attrs);
		
	}
	
	public void setDetail(Promocion promo){
		
		// Views are looked up again on each call, so the layout must already be inflated.
		findViews();
		
		titulo.setText(promo.getTitulo());
		
		// Canceling current product image load task if needed
		if (productImageLoadTask != null ) {
			// The previous promotion's load is stopped before a new one starts; true allows its
			// thread to be interrupted.
			productImageLoadTask.cancel(true);
		}
		
		URL url = null;
		
		// Getting image url
		try {
			url = new URL(promo.getImagen());
			
			// Starting image load task
			productImageLoadTask = new LoadImageAsyncTask(this).execute(url);
		} catch (MalformedURLException e) {
			// With a malformed URL no load starts and the view shows the placeholder.
			productView.setImageResource(R.drawable.ic_image_fotolist);
			e.printStackTrace();
		}
		
	}

	@Override
	public void imageLoadCancelled() {
		
	}

	@Override
	public void imageLoaded(Drawable drawable) {
		// When the drawable is null, the placeholder stays.
		if (drawable != null) {
			productView.setImageDrawable(drawable);
		}
	}

	@Override
	public void imageLoading() {
		productView.setImageResource(R.drawable.ic_image_fotolist);
	}

	private void findViews() {
		// These IDs belong to the promotion row layout, and a missing ID leaves the field null.
		productView = (ImageView) findViewById(R.id.promocion_list_image);
		titulo = (TextView) findViewById(R.id.promocion_list_name);
	}
	
}
