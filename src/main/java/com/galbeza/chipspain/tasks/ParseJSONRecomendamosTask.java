/*
 * Loads recommended items for a language code in the background and passes them to a responder as
 * Promocion objects. recomendamosUpdating runs before the work. doInBackground builds a
 * JSONRecomendamosParser from the first Integer. recomendamosUpdated receives its
 * getRecomendaciones list on the UI thread.
 */
package com.galbeza.chipspain.tasks;

import android.os.AsyncTask;

import com.galbeza.chipspain.data.JSONRecomendamosParser;
import com.galbeza.chipspain.data.Promocion;

import java.util.ArrayList;

public class ParseJSONRecomendamosTask extends AsyncTask<Integer, Void, ArrayList<Promocion>> {

	public interface RecomendamosUpdateResponder {
		void recomendamosUpdated(ArrayList<Promocion> _recomendaciones);
		void recomendamosUpdating();
	}
	
	ArrayList<Promocion> _recomendaciones;
	
	JSONRecomendamosParser myJSONRecomendamosParser;
	
	private RecomendamosUpdateResponder responder;
	
	public ParseJSONRecomendamosTask(RecomendamosUpdateResponder responder) {
		this.responder =  responder;
	}
	
	protected ArrayList<Promocion> doInBackground(Integer...params) {
		
		// Reads only params[0]; execute needs one non-null Integer or unboxing and indexing fail.
		int idioma = params[0];
		myJSONRecomendamosParser = new JSONRecomendamosParser(idioma);
				
		return myJSONRecomendamosParser.getRecomendaciones();
	}
	
	protected void onPostExecute(ArrayList<Promocion> _recomendaciones) {
		super.onPostExecute(_recomendaciones);
		responder.recomendamosUpdated(_recomendaciones);
	}
	
	protected void onPreExecute() {
		super.onPreExecute();
		responder.recomendamosUpdating();
	}
}
