/*
 * The constructor builds the address from the language key and runs parse once. getItemsFound
 * returns the stored list itself, so changes one caller makes to it are seen by later callers of
 * the same parser. Callers rebuild the tree from the flat list by padre.
 */
package com.galbeza.chipspain.data;

import com.galbeza.chipspain.Utils;

import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Parses the whole category tree of a language as one flat list. The constructor makes a
 * blocking request.
 */
public class JSONCategoryParser {

	/** Empty when the request or the parse failed. */
	private ArrayList<Categoria> categories = new ArrayList<Categoria>();

	/**
	 * @param idioma language key
	 */
	public JSONCategoryParser(int idioma) {
		parse(Utils.getCategoriesURL(idioma));
	}

	public ArrayList<Categoria> getItemsFound() {
		return categories;
	}

	/**
	 * Each element has id, padre (0 for a top category), name, num (the product count, as text)
	 * and fin (0 when it has subcategories).
	 */
	private void parse(String source) {
		try {
			// Filled locally and swapped in only after every element has parsed, so a failure
			// leaves the empty list rather than part of the tree.
			ArrayList<Categoria> found = new ArrayList<Categoria>();
			JSONArray jArray = new JSONArray(ShopHttp.get(source));
			for (int i = 0; i < jArray.length(); i++) {
				JSONObject json_data = jArray.getJSONObject(i);
				Categoria categoria = new Categoria();
				categoria.setId(json_data.getInt("id"));
				categoria.setPadre(json_data.getInt("padre"));
				categoria.setName(json_data.getString("name"));
				// getString coerces a numeric count to text, so num is a string either way.
				categoria.setNum(json_data.getString("num"));
				categoria.setFin(json_data.getInt("fin"));
				found.add(categoria);
			}
			categories = found;
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
