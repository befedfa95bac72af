/*
 * Two constructors pick the address, by category or by search text, and share one parse that hands
 * the response to ShopHttp.productos. getItemsFound returns the stored list itself.
 */
package com.galbeza.chipspain.data;

import com.galbeza.chipspain.Utils;

import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONException;

/**
 * Parses the products of a leaf category, or those found by a text search. The constructor
 * makes a blocking request.
 */
public class JSONProductParser {

	/** Empty when the request or the parse failed. */
	private ArrayList<Producto> products = new ArrayList<Producto>();

	/**
	 * @param categoryId the category whose products are listed
	 * @param lang language key
	 */
	public JSONProductParser(int categoryId, int lang) {
		parse(Utils.getProductsURL(categoryId, lang));
	}

	/**
	 * @param text searched in the product names
	 * @param lang language key
	 */
	public JSONProductParser(String text, int lang) {
		parse(Utils.getSearchURL(text, lang));
	}

	public ArrayList<Producto> getItemsFound() {
		return products;
	}

	private void parse(String source) {
		try {
			// The field is replaced only when both calls return without throwing; on an exception
			// it keeps the empty list set at construction.
			products = ShopHttp.productos(ShopHttp.get(source));
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
