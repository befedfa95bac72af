/*
 * Fetches a single text for a language code off the UI thread and hands it to a responder.
 * toBeContinuedUpdating runs first, and toBeContinuedUpdated later receives the getText result
 * from JSONToBeContinuedParser unchanged.
 */
package com.galbeza.chipspain.tasks;

import android.os.AsyncTask;

import com.galbeza.chipspain.data.JSONToBeContinuedParser;

public class ParseJSONToBeContinuedTask extends AsyncTask<Integer, Void, String> {

	public interface ToBeContinuedUpdateResponder {
		void toBeContinuedUpdated(String text);
		void toBeContinuedUpdating();
	}
	
	String text;
	
	JSONToBeContinuedParser myJSONToBeContinuedParser;
	
	private ToBeContinuedUpdateResponder responder;
	
	public ParseJSONToBeContinuedTask(ToBeContinuedUpdateResponder responder) {
		this.responder =  responder;
	}
	
	protected String doInBackground(Integer...params) {
		
		// The language code is the first Integer passed to execute; it must be present and
		// non-null.
		int idioma = params[0];
		myJSONToBeContinuedParser = new JSONToBeContinuedParser(idioma);
				
		return myJSONToBeContinuedParser.getText();
	}
	
	protected void onPostExecute(String text) {
		super.onPostExecute(text);
		responder.toBeContinuedUpdated(text);
	}
	
	protected void onPreExecute() {
		super.onPreExecute();
		responder.toBeContinuedUpdating();
	}
}
