/*
 * Carries one product: ids, name, price, image, availability, quantity, weight, description, flags
 * for options, free shipping and offer, two path strings and a list of Opcion entries. Values are
 * stored as given; only getPrecio converts, parsing the price string on each call. Opcion is an
 * inner class, so its instances belong to an enclosing Producto.
 */
package com.galbeza.chipspain.data;

import java.util.ArrayList;

public class Producto {
	private int id;
	private String id_disponibilidad;
	private int idopciones;
	private String nombre_opciones;
	private String name;
	/**
	 * Price is kept as text. getPrecioString returns it as stored and getPrecio parses it.
	 */
	private String precio;
	private String image;
	private String fecha;
	private String disponibilidad;
	private int cantidad;
	private String peso;
	private String descripcion;
	/**
	 * Set on its own; nothing here keeps this flag in step with whether opciones is null or empty.
	 */
	private boolean tiene_opciones;
	private boolean envio_gratis;
    private boolean oferta;
	private ArrayList<Opcion> opciones;
	private String path_sup;
	private String path_inf;
	
	public int getId(){
		return this.id;
	}
	public void setId(int id){
		this.id = id;
	}
	
	public String getIdDisponibilidad(){
		return this.id_disponibilidad;
	}
	public void setIdDisponibilidad(String idDisponibilidad){
		this.id_disponibilidad = idDisponibilidad;
	}
	
	public int getIdOpciones(){
		return this.idopciones;
	}
	public void setIdOpciones(int idopciones){
		this.idopciones = idopciones;
	}
	
	public String getName(){
		return this.name;
	}
	public void setName(String name){
		this.name = name;
	}

	public String getPrecioString(){
		return this.precio;
	}
    /**
     * Parses on every call and auto-unboxes. "12.50" gives 12.5, a null price throws
     * NullPointerException, and text Double cannot read, such as "12,50", throws
     * NumberFormatException.
     */
    public double getPrecio(){
        return Double.valueOf(this.precio);
    }
	public void setPrecio(String precio){
		this.precio = precio;
	}
	
	public String getImage(){
		return this.image;
	}
	public void setImage(String image){
		this.image = image;
	}
	
	public String getFecha(){
		return this.fecha;
	}
	public void setFecha(String fecha){
		this.fecha = fecha;
	}
	
	public String getDisponibilidad(){
		return this.disponibilidad;
	}
	public void setDisponibilidad(String disponibilidad){
		this.disponibilidad = disponibilidad;
	}
	
	public int getCantidad(){
		return this.cantidad;
	}
	public void setCantidad(int cantidad){
		this.cantidad = cantidad;
	}
	
	public String getPeso(){
		return this.peso;
	}
	public void setPeso(String peso){
		this.peso = peso;
	}
	
	public String getDescripcion(){
		return this.descripcion;
	}
	public void setDescripcion(String descripcion){
		this.descripcion = descripcion;
	}
	
	public boolean getTieneOpcion(){
		return this.tiene_opciones;
	}
	public void setTieneOpcion(boolean tiene_opciones){
		this.tiene_opciones = tiene_opciones;
	}
	
	public boolean getEnvioGratis(){
		return this.envio_gratis;
	}
	public void setEnvioGratis(boolean envio_gratis){
		this.envio_gratis = envio_gratis;
	}

    public boolean getOferta(){
        return this.oferta;
    }
    public void setOferta(boolean oferta){
        this.oferta = oferta;
    }
	
	/**
	 * Returns the stored list itself, not a copy. It is null until setOpciones is called.
	 */
	public ArrayList<Opcion> getOpciones(){
		return this.opciones;
	}
	public void setOpciones(ArrayList<Opcion> opciones){
		this.opciones = opciones;
	}
	
	public String getNombreOpciones(){
		return this.nombre_opciones;
	}
	public void setNombreOpciones(String nombre_opciones){
		this.nombre_opciones = nombre_opciones;
	}
	
	public String getPathSup(){
		return this.path_sup;
	}
	public void setPathSup(String path_sup){
		this.path_sup = path_sup;
	}
	
	public String getPathInf(){
		return this.path_inf;
	}
	public void setPathInf(String path_inf){
		this.path_inf = path_inf;
	}
	
	/**
	 * Non-static inner class, so options are made from a product instance, e.g. producto.new
	 * Opcion(3, name, "1.50"). Its price stays a string with no numeric getter.
	 */
	public class Opcion{
		private int id_opcion;
		private String name_opcion;
		private String precio_opcion;
		
		public Opcion(int id_opcion, String name_opcion, String precio_opcion){
			this.id_opcion = id_opcion;
			this.name_opcion = name_opcion;
			this.precio_opcion = precio_opcion;
		}
		
		public int getId(){
			return this.id_opcion;
		}
		public void setId(int id_opcion){
			this.id_opcion = id_opcion;
		}
		
		public String getName(){
			return this.name_opcion;
		}
		public void setName(String name_opcion){
			this.name_opcion = name_opcion;
		}
		
		public String getPrecio(){
			return this.precio_opcion;
		}
		public void setPrecio(String precio_opcion){
			this.precio_opcion = precio_opcion;
		}
	}
}
