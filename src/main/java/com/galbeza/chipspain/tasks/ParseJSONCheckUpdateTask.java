/*
 * Asks JSONCheckUpdateParser in the background for the web's last update value and passes the Long
 * to a LastWebUpdateResponder. lastWebUpdateChecking runs before and lastWebUpdateChecked after,
 * both on the UI thread.
 */
package com.galbeza.chipspain.tasks;

import android.os.AsyncTask;

import com.galbeza.chipspain.data.JSONCheckUpdateParser;

public class ParseJSONCheckUpdateTask extends AsyncTask<Integer, Void, Long> {
	Long lastWebUpdate;
	JSONCheckUpdateParser myJSONCheckUpdateParser;
	
	private LastWebUpdateResponder responder;

    public ParseJSONCheckUpdateTask(LastWebUpdateResponder responder){
        this.responder = responder;
    }
    
    
	@Override
	protected Long doInBackground(Integer... params) {
		// The Integer parameters are never read, so execute() can be called with none.
		myJSONCheckUpdateParser = new JSONCheckUpdateParser();
		return myJSONCheckUpdateParser.lastWebUpdate();
	}

	@Override
    protected void onPostExecute(Long lastUpdate) {
        super.onPostExecute(lastUpdate);
        responder.lastWebUpdateChecked(lastUpdate);
    }
	@Override
    protected void onPreExecute() {
		super.onPreExecute();
		responder.lastWebUpdateChecking();
	}
	
	public interface LastWebUpdateResponder {
		public void lastWebUpdateChecked(Long webUpdate);
		public void lastWebUpdateChecking();
	}
}
