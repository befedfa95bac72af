/*
 * Plain holder filled by RestJSONClient.getHistoricoPedidos. fecha, estado and importe stay as the
 * server's text, so the amount is shown as sent and is never parsed or rounded here.
 */
package com.galbeza.chipspain.data;

/**
 * One order of the user's order history.
 */
public class PedidoHistorico {
	private int id;
	private String fecha;
	private String estado;
	private String importe;

	public int getId(){
		return this.id;
	}
	public void setId(int id){
		this.id = id;
	}

	public String getFecha(){
		return this.fecha;
	}
	public void setFecha(String fecha){
		this.fecha = fecha;
	}

	public String getEstado(){
		return this.estado;
	}
	public void setEstado(String estado){
		this.estado = estado;
	}

	public String getImporte(){
		return this.importe;
	}
	public void setImporte(String importe){
		this.importe = importe;
	}
}
