/*
 * Plain holder for one catalogue row; JSONCategoryParser fills every field except image.
 */
package com.galbeza.chipspain.data;

/**
 * Catalogue entry. Also used for the fixed menu rows, where num carries a description text.
 */
public class Categoria {
	private int id;
	/**
	 * The parent's id, 0 for a top category; matching padre to id turns the flat list into a tree.
	 */
	private int padre;
	private String name;
	/**
	 * Text, not a number: it is shown as it arrives, and for the fixed menu rows it is free text.
	 */
	private String num;
	/**
	 * 0 when the category has subcategories; any other value when it lists products.
	 */
	private int fin;
	private int image;

	public int getId(){
		return this.id;
	}
	public void setId(int id){
		this.id = id;
	}

	public int getPadre(){
		return this.padre;
	}
	public void setPadre(int padre){
		this.padre = padre;
	}

	public String getName(){
		return this.name;
	}
	public void setName(String name){
		this.name = name;
	}

	public String getNum(){
		return this.num;
	}
	public void setNum(String num){
		this.num = num;
	}

	public int getFin(){
		return this.fin;
	}
	public void setFin(int fin){
		this.fin = fin;
	}

	public int getImage(){
		return this.image;
	}
	public void setImage(int image){
		this.image = image;
	}
}
