/*
 * Plain holder for one shop's display data. It is filled through its setters and read back by the
 * screens that list shops or place them on a map. It does no checking and does no work of its own:
 * the coordinates are stored as given, in degrees, and the two int fields are stored unchanged.
 */
package com.galbeza.chipspain.data;

/**
 * A shop: contact data, header image, map button image and coordinates in degrees.
 */
public class Tienda {
	private String titulo;
	private String mail;
	private String telefono;
	private String direccion;
	/**
	 * Header image as an int value; it is stored and returned unchanged.
	 */
	private int imagen;
	/**
	 * Stored as given, with no range check, just like longitud below.
	 */
	private double latitud;
	private double longitud;
	/**
	 * Image for the map button, as an int value, kept separate from the header image.
	 */
	private int imagenMapa;

	public String getTitulo(){
		return this.titulo;
	}
	public void setTitulo(String titulo){
		this.titulo = titulo;
	}

	public String getMail(){
		return this.mail;
	}
	public void setMail(String mail){
		this.mail = mail;
	}

	public String getTelefono(){
		return this.telefono;
	}
	public void setTelefono(String telefono){
		this.telefono = telefono;
	}

	public String getDireccion(){
		return this.direccion;
	}
	public void setDireccion(String direccion){
		this.direccion = direccion;
	}

	public int getImagen(){
		return this.imagen;
	}
	public void setImagen(int imagen){
		this.imagen = imagen;
	}

	public double getLatitud(){
		return this.latitud;
	}
	public void setLatitud(double latitud){
		this.latitud = latitud;
	}

	public double getLongitud(){
		return this.longitud;
	}
	public void setLongitud(double longitud){
		this.longitud = longitud;
	}

	public int getImagenMapa(){
		return this.imagenMapa;
	}
	public void setImagenMapa(int imagenMapa){
		this.imagenMapa = imagenMapa;
	}
}
