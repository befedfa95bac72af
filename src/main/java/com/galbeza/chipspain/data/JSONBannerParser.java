/*
 * The constructor builds the address from the language key and runs parse once; getBannersFound
 * hands out the stored list itself, not a copy.
 */
package com.galbeza.chipspain.data;

import com.galbeza.chipspain.Utils;

import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Parses the banners of a language. The constructor makes a blocking request; the images are
 * not downloaded, only their address is kept.
 */
public class JSONBannerParser {

	/** Empty when the request or the parse failed. */
	private ArrayList<Banner> banners = new ArrayList<Banner>();

	/**
	 * @param idioma language key
	 */
	public JSONBannerParser(int idioma) {
		parse(Utils.getBannersURL(idioma));
	}

	public ArrayList<Banner> getBannersFound() {
		return banners;
	}

	/** Each element has id, name, image (address), tipo and url. */
	private void parse(String source) {
		try {
			// Elements go into a local list that replaces the field only after the whole array is
			// read, so one bad element or a missing key leaves the list empty, not partly filled.
			ArrayList<Banner> found = new ArrayList<Banner>();
			JSONArray jArray = new JSONArray(ShopHttp.get(source));
			for (int i = 0; i < jArray.length(); i++) {
				JSONObject json_data = jArray.getJSONObject(i);
				Banner banner = new Banner();
				// getInt coerces a numeric string such as "5", but a non-numeric value throws and
				// ends the whole parse.
				banner.setId(json_data.getInt("id"));
				banner.setName(json_data.getString("name"));
				banner.setImageURL(json_data.getString("image"));
				banner.setTipo(json_data.getInt("tipo"));
				banner.setURL(json_data.getString("url"));
				found.add(banner);
			}
			banners = found;
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
