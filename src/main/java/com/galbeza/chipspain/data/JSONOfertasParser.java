package com.galbeza.chipspain.data;

import com.galbeza.chipspain.Utils;

import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONException;

/**
 * Parses one page of offers: the products starting at idInicial of the offers list, newest
 * first. The constructor makes a blocking request.
 */
public class JSONOfertasParser {

	/** Empty when the request or the parse failed. */
	private ArrayList<Producto> ofertas = new ArrayList<Producto>();

	/**
	 * @param idioma language key
	 * @param idInicial offset of the page's first product (0, 20, 40, ...)
	 */
	public JSONOfertasParser(int idioma, int idInicial) {
		try {
			ofertas = ShopHttp.productos(ShopHttp.get(Utils.getOfertasURL(idioma, idInicial)));
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public ArrayList<Producto> getOfertasFound() {
		return ofertas;
	}
}
