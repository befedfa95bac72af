/*
 * Holds one order's detail: an id, a products text, a total and a list of status entries, each an
 * Estado with date, status and comment strings. Members are plain getters and setters with no
 * validation.
 */
package com.galbeza.chipspain.data;

import java.util.ArrayList;

public class PedidoDetalle {
    private String id;
    private String productos;
    private double total;
    private ArrayList<Estado> estados;

    public String getId(){
        // String.valueOf on a null id yields the text "null", so this getter never returns null,
        // even when setId was never called.
        return String.valueOf(this.id);
    }
    public void setId(String id){
        this.id = id;
    }

    public String getProductos(){
        return this.productos;
    }
    public void setProductos(String productos){
        this.productos = productos;
    }

    public double getTotal(){
        return this.total;
    }
    public void setTotal(double total){
        this.total = total;
    }

    /**
     * Returns the stored list itself, so the caller's changes show up here. It is null until
     * setEstados is called.
     */
    public ArrayList<Estado> getEstados(){
        return this.estados;
    }
    public void setEstados(ArrayList<Estado> _estados){
        this.estados = _estados;
    }

    /**
     * Non-static inner class: an Estado can only be made through an enclosing order, e.g.
     * pedido.new Estado(fecha, estado, comentarios).
     */
    public class Estado{
        private String estado_fecha;
        private String estado_estado;
        private String estado_comentarios;

        public Estado(String estado_fecha, String estado_estado, String estado_comentarios){
            this.estado_fecha = estado_fecha;
            this.estado_estado = estado_estado;
            this.estado_comentarios = estado_comentarios;
        }
        public String getFecha(){
            return this.estado_fecha;
        }
        public void setFecha(String estado_fecha){
            this.estado_fecha = estado_fecha;
        }

        public String getEstado(){
            return this.estado_estado;
        }
        public void setEstado(String estado_estado){
            this.estado_estado = estado_estado;
        }

        public String getComentarios(){
            return this.estado_comentarios;
        }

        public void setComentarios(String estado_comentarios){
            this.estado_comentarios = estado_comentarios;
        }

    }
}
