/*
 * The constructor fetches a single JSON object and keeps its last_update value as a Long.
 * lastWebUpdate returns that value, or null after any failure, so a caller cannot tell a network
 * error from a malformed answer.
 */
package com.galbeza.chipspain.data;

import com.galbeza.chipspain.Utils;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads the date of the shop's last catalogue update. The constructor makes a blocking request.
 */
public class JSONCheckUpdateParser {

	/** Null when the request or the parse failed. */
	private Long lastUpdate = null;

	public JSONCheckUpdateParser() {
		try {
			lastUpdate = new JSONObject(ShopHttp.get(Utils.getLastUpdateURL())).getLong("last_update");
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public Long lastWebUpdate() {
		return lastUpdate;
	}
}
