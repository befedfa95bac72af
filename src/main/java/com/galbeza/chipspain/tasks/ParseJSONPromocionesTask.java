/*
 * Loads the promotions for a language code off the UI thread and hands the resulting list to a
 * responder. onPreExecute calls promocionesUpdating first. doInBackground builds a
 * JSONPromocionesParser from the first Integer and returns getPromociones(). onPostExecute passes
 * that list, as returned, to promocionesUpdated on the UI thread.
 */
package com.galbeza.chipspain.tasks;

import android.os.AsyncTask;

import com.galbeza.chipspain.data.JSONPromocionesParser;
import com.galbeza.chipspain.data.Promocion;

import java.util.ArrayList;

public class ParseJSONPromocionesTask extends AsyncTask<Integer, Void, ArrayList<Promocion>> {

	public interface PromocionesUpdateResponder {
		void promocionesUpdated(ArrayList<Promocion> _promociones);
		void promocionesUpdating();
	}
	
	ArrayList<Promocion> _promociones;
	
	JSONPromocionesParser myJSONPromocionesParser;
	
	private PromocionesUpdateResponder responder;
	
	public ParseJSONPromocionesTask(PromocionesUpdateResponder responder) {
		this.responder =  responder;
	}
	
	protected ArrayList<Promocion> doInBackground(Integer...params) {
		
		// Only params[0] is read, so execute needs at least one non-null Integer; none throws
		// ArrayIndexOutOfBoundsException, and null fails on unboxing.
		int idioma = params[0];
		myJSONPromocionesParser = new JSONPromocionesParser(idioma);
				
		return myJSONPromocionesParser.getPromociones();
	}
	
	protected void onPostExecute(ArrayList<Promocion> _promociones) {
		super.onPostExecute(_promociones);
		responder.promocionesUpdated(_promociones);
	}
	
	protected void onPreExecute() {
		super.onPreExecute();
		responder.promocionesUpdating();
	}
}
