/*
 * Wraps JSONNovedadesParser with its third argument fixed to 1, so both classes share one request
 * and one parse; getOfertasFound returns the list that parser produced, unchanged.
 */
package com.galbeza.chipspain.data;

import java.util.ArrayList;

/**
 * One page of offers: the products starting at idInicial of the offers list, newest first. The
 * request is the one that JSONNovedadesParser makes for its offers filter, so the constructor
 * blocks.
 */
public class JSONOfertasParser {

	/** Empty when the request or the parse failed. */
	private final ArrayList<Producto> ofertas;

	/**
	 * @param idioma language key
	 * @param idInicial offset of the page's first product (0, 20, 40, ...)
	 */
	public JSONOfertasParser(int idioma, int idInicial) {
		ofertas = new JSONNovedadesParser(idioma, idInicial, 1).getOfertasFound();
	}

	public ArrayList<Producto> getOfertasFound() {
		return ofertas;
	}
}
