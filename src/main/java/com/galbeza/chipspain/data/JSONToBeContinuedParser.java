/*
 * The constructor fetches one JSON object and keeps its text value. getText returns that value, or
 * null after any failure, so callers must check for null before showing it.
 */
package com.galbeza.chipspain.data;

import com.galbeza.chipspain.Utils;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads the "to be continued" text (HTML) of a language. The constructor makes a blocking
 * request.
 */
public class JSONToBeContinuedParser {

	/** Null when the request or the parse failed. */
	private String text = null;

	/**
	 * @param idioma language key
	 */
	public JSONToBeContinuedParser(int idioma) {
		try {
			text = new JSONObject(ShopHttp.get(Utils.getToBeContinuedURL(idioma))).getString("text");
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public String getText() {
		return text;
	}
}
