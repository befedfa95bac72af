/*
 * Plain holder for promotions and recommendations alike, so JSONPromocionesParser and
 * JSONRecomendamosParser hand out the same type.
 */
package com.galbeza.chipspain.data;

/**
 * Promotion or recommendation. When link is true, recomendacion holds a web address; otherwise it
 * holds the HTML text shown by PromocionesDetalle.
 */
public class Promocion {
	private String titulo;
	private String imagen;
	private String recomendacion;
	/**
	 * Callers must read link before recomendacion to know whether to open an address or render
	 * HTML.
	 */
	private boolean link;

	public String getTitulo(){
		return this.titulo;
	}
	public void setTitulo(String titulo){
		this.titulo = titulo;
	}

	public String getImagen(){
		return this.imagen;
	}
	public void setImagen(String imagen){
		this.imagen = imagen;
	}

	public String getRecomendacion(){
		return this.recomendacion;
	}
	public void setRecomendacion(String recomendacion){
		this.recomendacion = recomendacion;
	}

	public boolean getLink(){
		return this.link;
	}
	public void setLink(boolean link){
		this.link = link;
	}
}
