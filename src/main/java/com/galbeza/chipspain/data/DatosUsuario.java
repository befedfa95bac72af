/*
 * Plain holder that RestJSONClient.getLoginData fills from the nombre, apellido, email and
 * telefono keys of the account answer, each kept as the text the server sends.
 */
package com.galbeza.chipspain.data;

/**
 * The logged-in user's account data.
 */
public class DatosUsuario {
	private String nombre;
	private String apellido;
	private String email;
	private String telefono;

	public String getNombre(){
		return this.nombre;
	}
	public void setNombre(String nombre){
		this.nombre = nombre;
	}

	public String getApellido(){
		return this.apellido;
	}
	public void setApellido(String apellido){
		this.apellido = apellido;
	}

	public String getEmail(){
		return this.email;
	}
	public void setEmail(String email){
		this.email = email;
	}

	public String getTelefono(){
		return this.telefono;
	}
	public void setTelefono(String telefono){
		this.telefono = telefono;
	}
}
