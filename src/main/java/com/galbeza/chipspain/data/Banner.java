/*
 * Plain holder for one banner as JSONBannerParser reads it; that parser fills every field except
 * image.
 */
package com.galbeza.chipspain.data;

import android.graphics.drawable.Drawable;

/**
 * Promotional banner. tipo 0 opens a product, 1 a category and 2 a web page; URL holds the
 * product id, the category id or the address.
 */
public class Banner {
	private int id;
	private String name;
	/**
	 * Stays null until something loads the picture from imageURL and sets it, so code that shows
	 * banners must allow for null.
	 */
	private Drawable image;
	private String imageURL;
	private int tipo;
	/**
	 * Kept as text for all three tipo values, so a product or category id must be parsed back into
	 * a number.
	 */
	private String URL;

	public int getId(){
		return this.id;
	}
	public void setId(int id){
		this.id = id;
	}

	public String getName(){
		return this.name;
	}
	public void setName(String name){
		this.name = name;
	}

	public Drawable getImage(){
		return this.image;
	}
	public void setImage(Drawable image){
		this.image = image;
	}

	public String getImageURL(){
		return this.imageURL;
	}
	public void setImageURL(String imageURL){
		this.imageURL = imageURL;
	}

	public int getTipo(){
		return this.tipo;
	}
	public void setTipo(int tipo){
		this.tipo = tipo;
	}

	public String getURL(){
		return this.URL;
	}
	public void setURL(String URL){
		this.URL = URL;
	}
}
