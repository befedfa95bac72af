/*
 * Fetches banners for a language in the background through JSONBannerParser and hands the list to
 * a BannerUpdateResponder. bannersUpdating is called on the UI thread before the fetch and
 * bannersUpdated after it, with the parser's result.
 */
package com.galbeza.chipspain.tasks;

import android.os.AsyncTask;

import com.galbeza.chipspain.data.Banner;
import com.galbeza.chipspain.data.JSONBannerParser;

import java.util.ArrayList;

public class ParseJSONBannerTask extends AsyncTask<Integer, Void, ArrayList<Banner>> {
	ArrayList<Banner> _banners;
	JSONBannerParser myJSONBannerParser;
	
	private BannerUpdateResponder responder;

    public ParseJSONBannerTask(BannerUpdateResponder responder){
        this.responder = responder;
    }
	
	@Override
	protected ArrayList<Banner> doInBackground(Integer... params) {
		// Only params[0] is read; calling execute with no argument throws
		// ArrayIndexOutOfBoundsException.
		int idioma = params[0];
		myJSONBannerParser = new JSONBannerParser(idioma);
		return myJSONBannerParser.getBannersFound();
	}
	@Override
    protected void onPostExecute(ArrayList<Banner> banners) {
        super.onPostExecute(banners);
        responder.bannersUpdated(banners);
    }
	@Override
    protected void onPreExecute() {
		super.onPreExecute();
		responder.bannersUpdating();
	}
	
	public interface BannerUpdateResponder {
		public void bannersUpdated(ArrayList<Banner> banners);
		public void bannersUpdating();
	}
}
