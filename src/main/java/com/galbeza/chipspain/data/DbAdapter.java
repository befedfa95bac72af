package com.galbeza.chipspain.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteStatement;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

import java.io.ByteArrayOutputStream;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Locale;

/**
 * Wraps the local SQLite database "chipspain" and its five tables. open() must run before any
 * other method. Every returned Cursor belongs to the caller, who has to close it.
 */
public class DbAdapter {
	

	public static final String KEY_CATEGORIA = "_id";
	public static final String KEY_CATEGORIA_ID = "_categoryid";
	public static final String KEY_CATEGORIA_PADRE = "padre";
	public static final String KEY_CATEGORIA_NAME = "name";
	public static final String KEY_CATEGORIA_NUM = "num";
	public static final String KEY_CATEGORIA_FIN = "fin";
	
	public static final String KEY_FAVORITO = "_id";
	public static final String KEY_FAVORITO_ID = "_favoritoid";
	public static final String KEY_FAVORITO_NAME = "name";
	public static final String KEY_FAVORITO_IMAGE = "image";		
	public static final String KEY_FAVORITO_FECHA = "fecha";
	public static final String KEY_FAVORITO_PRECIO = "precio";
	public static final String KEY_FAVORITO_TIENE_OPCION = "tieneopcion";

	public static final String KEY_CESTA = "_id";
	public static final String KEY_CESTA_ID = "_productoid";
	public static final String KEY_CESTA_NAME = "name";
	public static final String KEY_CESTA_PRECIO = "precio";
	public static final String KEY_CESTA_CANTIDAD = "cantidad";
	public static final String KEY_CESTA_IMAGE = "image";
	public static final String KEY_CESTA_FECHA = "fecha";
	public static final String KEY_ID_OPCIONES = "idopciones";
	public static final String KEY_NAME_OPCIONES = "name_opciones";
	public static final String KEY_ID_OPCION = "idopcion";
	public static final String KEY_NAME_OPCION = "name_opcion";
	public static final String KEY_PRECIO_OPCION = "precio_opcion";

	public static final String KEY_PREMIO = "_id";
	public static final String KEY_PREMIO_CONTEST_ID = "contestid";
	public static final String KEY_PREMIO_NAME_PROMO = "namepromo";
	public static final String KEY_PREMIO_DEVICE_ID = "device_id";
	public static final String KEY_PREMIO_AWARD_IMAGE = "awardimage";

	public static final String KEY_BANNER = "_id";
	public static final String KEY_BANNER_ID = "bannerid";
	public static final String KEY_BANNER_NAME = "name";
	public static final String KEY_BANNER_IMAGE = "image";
	public static final String KEY_BANNER_IMAGEURL = "imageurl";
	public static final String KEY_BANNER_TIPO = "tipo";
	public static final String KEY_BANNER_URL = "url";

	private static final String DATABASE_TABLE_CATEGORIAS = "categorias";
	private static final String DATABASE_TABLE_FAVORITOS = "favoritos";
	private static final String DATABASE_TABLE_CESTA = "cesta";
	private static final String DATABASE_TABLE_PREMIOS = "premios";
	private static final String DATABASE_TABLE_BANNERS = "banners";
	
	/**
	 * Raising this number makes onUpgrade drop and recreate every table on the next open(). All
	 * stored basket, favourite, award and banner rows are lost.
	 */
	private static final int DATABASE_VERSION = 9;
	
	private DatabaseHelper mDbHelper;
	private SQLiteDatabase mDb;
	private final Context mCtx;
	
	/**
	 * This table has no _id column and no key. Rows are found by _categoryid, and inserting the
	 * same category twice stores two rows.
	 */
	private static final String DATABASE_CREATE_TABLE_CATEGORIAS =
			"create table categorias (_categoryid integer, padre integer, name text, num text, fin integer);";
	private static final String DATABASE_CREATE_TABLE_FAVORITOS =
			"create table favoritos (_id integer primary key autoincrement, _favoritoid integer, name text, image text, fecha text, precio text, tieneopcion integer);";
	/**
	 * precio is text that keeps the currency sign, e.g. "12.5€". cantidad starts at 1 (see
	 * addToBasket).
	 */
	private static final String DATABASE_CREATE_TABLE_CESTA =
			"create table cesta (_id integer primary key autoincrement, _productoid integer, name text, precio text, cantidad int, image text, fecha date, idopciones integer, name_opciones text, idopcion integer, name_opcion text, precio_opcion text);";
	private static final String DATABASE_CREATE_TABLE_PREMIOS =
			"create table premios (_id integer primary key autoincrement, contestid text, namepromo text, device_id text, awardimage text);";
	/**
	 * SQLite accepts the unknown type name ByteArray. JPEG bytes are kept as BLOB values, and the
	 * no-image placeholder is kept as an empty string.
	 */
	private static final String DATABASE_CREATE_TABLE_BANNERS =
			"create table banners (_id integer primary key autoincrement, bannerid int, name text, image ByteArray, imageurl text, tipo int, url text);";
	private static final String DATABASE_NAME = "chipspain";

	private static class DatabaseHelper extends SQLiteOpenHelper {
		
		DatabaseHelper(Context context) {
			super(context, DATABASE_NAME, null, DATABASE_VERSION);
		}
		
		/**
		 * Runs only when the database file does not exist yet.
		 */
		@Override
		public void onCreate(SQLiteDatabase db) {
			db.execSQL(DATABASE_CREATE_TABLE_CATEGORIAS);
			db.execSQL(DATABASE_CREATE_TABLE_FAVORITOS);
			db.execSQL(DATABASE_CREATE_TABLE_CESTA);
			db.execSQL(DATABASE_CREATE_TABLE_PREMIOS);
			db.execSQL(DATABASE_CREATE_TABLE_BANNERS);
		}
		
		/**
		 * Runs whenever the stored version is below DATABASE_VERSION. oldVersion is not consulted,
		 * so every upgrade starts from empty tables.
		 */
		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			// Drop every table and recreate the schema
			db.execSQL("DROP TABLE IF EXISTS "+DATABASE_TABLE_CATEGORIAS);
			db.execSQL("DROP TABLE IF EXISTS "+DATABASE_TABLE_FAVORITOS);
			db.execSQL("DROP TABLE IF EXISTS "+DATABASE_TABLE_CESTA);
			db.execSQL("DROP TABLE IF EXISTS "+DATABASE_TABLE_PREMIOS);
			db.execSQL("DROP TABLE IF EXISTS "+DATABASE_TABLE_BANNERS);
			// Reusing onCreate keeps the schema defined in one place.
			onCreate(db);
		}
	}
	
	public DbAdapter(Context ctx) {
		this.mCtx = ctx;
	}
	
	/**
	 * May run onCreate or onUpgrade before returning. Throws SQLException if the file cannot be
	 * opened. Returning this allows new DbAdapter(ctx).open().
	 */
	public DbAdapter open() throws SQLException {
		mDbHelper = new DatabaseHelper(mCtx);
		mDb = mDbHelper.getWritableDatabase();
		return this;
	}
	
	/**
	 * Calling this before open() throws NullPointerException because mDbHelper is still null.
	 */
	public void close() {
		mDbHelper.close();
	}
	
	/**
	 * Inserts the whole list in one transaction, so either every row is stored or none is. An
	 * empty list commits nothing.
	 */
	public void insertCategories(ArrayList<Categoria> catalogo) {
		mDb.beginTransaction();
		// The statement is compiled once and rebound per row. The bare VALUES list depends on the
		// column order of DATABASE_CREATE_TABLE_CATEGORIAS.
		SQLiteStatement stmt = mDb.compileStatement("INSERT INTO "+DATABASE_TABLE_CATEGORIAS+" VALUES(?,?,?,?,?)");
        try {
            final Object[] bindArgs = new Object[5];

            for (Categoria categoria : catalogo) {

            	bindArgs[0] = categoria.getId();
                bindArgs[1] = categoria.getPadre();
                bindArgs[2] = categoria.getName();
                bindArgs[3] = categoria.getNum();
                bindArgs[4] = categoria.getFin();

                // Parameter indexes start at 1. All five are rebound on every pass, so no value
                // carries over from the previous row.
                DatabaseUtils.bindObjectToProgram(stmt, 1, bindArgs[0]);
                DatabaseUtils.bindObjectToProgram(stmt, 2, bindArgs[1]);
                DatabaseUtils.bindObjectToProgram(stmt, 3, bindArgs[2]);
                DatabaseUtils.bindObjectToProgram(stmt, 4, bindArgs[3]);
                DatabaseUtils.bindObjectToProgram(stmt, 5, bindArgs[4]);
                    
                stmt.execute();
            }
            // This must stay the last step in the try. An exception before it makes endTransaction
            // roll back every row inserted so far.
            mDb.setTransactionSuccessful();
        } finally {
            stmt.close();
            mDb.endTransaction();
        }
            
	}
	
    /**
     * Create a new category using the params into the database. 
     * If the category is successfully created return the new
     * rowId for that note, otherwise return a -1 to indicate failure.
     * 
     * @return rowId or -1 if failed
     */
    public long createCategory(int idCategory, int padre, String name, String num, int fin) {
    	
    	// Unlike insertCategories there is no transaction, and nothing stops duplicates.
    	ContentValues initialValues = new ContentValues();
    	initialValues.put(KEY_CATEGORIA_ID, idCategory);
    	initialValues.put(KEY_CATEGORIA_PADRE, padre);
    	initialValues.put(KEY_CATEGORIA_NAME, name);
    	initialValues.put(KEY_CATEGORIA_NUM, num);
    	initialValues.put(KEY_CATEGORIA_FIN, fin);
    	
    	return mDb.insert(DATABASE_TABLE_CATEGORIAS, null, initialValues);
    	

	}
    
    /**
     * Create a new Category using the params into the database.
     * If the category is successfully created return the new
     * rowId for that note, otherwise return a -1 to indicate failure.
     *
     * @return
     *   rowId or -1 if failed
     */
    public long createCategory(Categoria categoria) {
       
    	ContentValues initialValues = new ContentValues();
    	initialValues.put(KEY_CATEGORIA_ID, categoria.getId());
    	initialValues.put(KEY_CATEGORIA_PADRE, categoria.getPadre());
    	initialValues.put(KEY_CATEGORIA_NAME, categoria.getName());
    	initialValues.put(KEY_CATEGORIA_NUM, categoria.getNum());
    	initialValues.put(KEY_CATEGORIA_FIN, categoria.getFin());
       
    	return mDb.insert(DATABASE_TABLE_CATEGORIAS, null, initialValues);
    	}

    /**
     * Deletes the whole Categories 
     * 
     * @return true if deleted, false otherwise
     */
    public boolean deleteAllCategories() {
   	
    	// Returns false when the table was already empty.
    	return mDb.delete(DATABASE_TABLE_CATEGORIAS, null, null) > 0;
   	
   	}
    
    /**
     * Return a Cursor over the list of all top level categorias in the database
     * 
     * @return Cursor over all top level Categories
     */
    public Cursor getTopCategories() {
   	
	   	// A category whose padre is 0 counts as top level.
	   	return mDb.query(DATABASE_TABLE_CATEGORIAS, new String[] {KEY_CATEGORIA_ID, KEY_CATEGORIA_PADRE,
	   			KEY_CATEGORIA_NAME, KEY_CATEGORIA_NUM, KEY_CATEGORIA_FIN}, KEY_CATEGORIA_PADRE+"=0", null, null, null, null, null);
   	}
    
    /**
     * Return a Cursor over the list of all categorias in the database of
     * the Category Id
     * 
     * @param id
     * 		id of Category to get info
     * @return Cursor positioned to matching category iff found
     */
    public Cursor getCategoryById(int id) {
   	
	   	return mDb.query(DATABASE_TABLE_CATEGORIAS, new String[] {KEY_CATEGORIA_ID, KEY_CATEGORIA_PADRE,
	   			KEY_CATEGORIA_NAME, KEY_CATEGORIA_NUM, KEY_CATEGORIA_FIN}, KEY_CATEGORIA_ID+"="+id, null, null, null, null, null);
   	}
    
    /**
     * Return a Cursor over the list of all categorias in the database of
     * the Parent Category
     * 
     * @param padre
     * 		id of Parent to get Category/Products of the same parent id
     * @return Cursor positioned to matching category iff found
     */
    public Cursor getCategoryByParent(int padre) {
   	
	   	return mDb.query(DATABASE_TABLE_CATEGORIAS, new String[] {KEY_CATEGORIA_ID, KEY_CATEGORIA_PADRE,
	   			KEY_CATEGORIA_NAME, KEY_CATEGORIA_NUM, KEY_CATEGORIA_FIN}, KEY_CATEGORIA_PADRE+"="+padre, null, null, null, null, null);
   	}
    
    /**
     * Return the total number of categories
     * @return number of total categories
     * @throws SQLException if the categories could not be retrieved
     */
    public int totalCategories() throws SQLException {
    	
        // The query is DISTINCT over all five columns, so identical duplicate rows count once.
        Cursor mCursor =

        	mDb.query(true, DATABASE_TABLE_CATEGORIAS, new String[] {KEY_CATEGORIA_ID, KEY_CATEGORIA_PADRE,
        			KEY_CATEGORIA_NAME, KEY_CATEGORIA_NUM, KEY_CATEGORIA_FIN}, null, null, null, null, null, null);
               
	   	int total;

		if (mCursor != null) {
			
			total = mCursor.getCount();
			
			mCursor.close();
		
		} else {
			
			total = 0;
	   	
	   	}
		
		return total;
   		
     }
        
 // Add Favourite
    
    /**
     * Add a new FAVORITO using the params into the database. 
     * If the FAVORITO is successfully created return the new
     * rowId for that note, otherwise return a -1 to indicate failure.
     * 
     * @param producto
     * @return rowId or -1 if failed
     */
    public long addFavorito(Producto producto) {
    	
    	ContentValues initialValues = new ContentValues();
    	initialValues.put(KEY_FAVORITO_ID, producto.getId());
    	initialValues.put(KEY_FAVORITO_NAME, producto.getName());
    	initialValues.put(KEY_FAVORITO_IMAGE, producto.getImage());
    	initialValues.put(KEY_FAVORITO_FECHA, producto.getFecha());
    	initialValues.put(KEY_FAVORITO_PRECIO, producto.getPrecioString());
    	initialValues.put(KEY_FAVORITO_TIENE_OPCION, producto.getTieneOpcion() ? 1 : 0);
    	
    	// Nothing checks for an existing entry here. Use existeFavorito first to keep one row per
    	// product.
    	return mDb.insert(DATABASE_TABLE_FAVORITOS, null, initialValues);
	}

    /**
     * Delete a Product from favorites that matches the idProducto passed
     * 
     * @param idProducto
     * @return true if deleted successful
     */
    public boolean deleteFavorito(int idProducto) {
      	
    	// Matches the product id column, not the row _id, so every duplicate of that product is
    	// removed.
    	return mDb.delete(DATABASE_TABLE_FAVORITOS, KEY_FAVORITO_ID+"="+idProducto, null) > 0;
	}
    
    /**
     * Deletes All Favoritos 
     * 
     * @return true if deleted successful
     */
    public boolean deleteAllFavoritos() {
      	
    	return mDb.delete(DATABASE_TABLE_FAVORITOS, null, null) > 0;
	}
    
    /**
     * Check if the Product exists into /Favorites
     * @param idProducto
     * @return true or false if exists or not
     */
    public boolean existeFavorito(int idProducto) {

    	Cursor mCursor =

            mDb.query(true, DATABASE_TABLE_FAVORITOS, new String[] {
            		KEY_FAVORITO_NAME },
            		KEY_FAVORITO_ID+"="+idProducto, null, null, null, null, null);
   	 
	   	boolean existe;

	   	if (mCursor != null) {
	   	
	   		if (mCursor.getCount()>0) {
	   			
	   			existe = true;
	   			
	   		} else {
	   			
	   			existe = false;
	   		}
	   		mCursor.close();
	   		
	   	} else {
	   		
	   	
	   		existe = false;
	   	
	   	}
	   	
	   	return existe;
   	
	}
 
	/**
     * Return a Cursor over the list of all Favourites in the database
     * 
     * @return Cursor over all Favourites
     */
    public Cursor getFavourites() {
   	
    	return mDb.query(DATABASE_TABLE_FAVORITOS, new String[] {KEY_FAVORITO_ID, KEY_FAVORITO_NAME,
    			KEY_FAVORITO_IMAGE, KEY_FAVORITO_FECHA, KEY_FAVORITO_PRECIO, KEY_FAVORITO_TIENE_OPCION}, null, null, null, null, null, null);
   	
	}
      
 // Add Product to Basket
    
    /**
     * Add a new Producto into the Basket using the params into the database. 
     * If the Product is successfully created return the new
     * rowId for that note, otherwise return a -1 to indicate failure.
     * 
     * @return rowId or -1 if failed
     */
    public long addToBasket(Producto producto, Producto.Opcion opcion) {
    	
    	// Each call inserts a new row with cantidad 1. Adding the same product twice gives two
    	// rows.
    	ContentValues initialValues = new ContentValues();
    	initialValues.put(KEY_CESTA_ID, producto.getId());
    	initialValues.put(KEY_CESTA_NAME, producto.getName());
    	initialValues.put(KEY_CESTA_CANTIDAD, 1);
    	initialValues.put(KEY_CESTA_IMAGE, producto.getImage());
    	initialValues.put(KEY_CESTA_FECHA, producto.getFecha());
    	
    	if(opcion!=null){
			initialValues.put(KEY_ID_OPCIONES, producto.getIdOpciones());
			initialValues.put(KEY_NAME_OPCIONES, producto.getNombreOpciones());
			initialValues.put(KEY_ID_OPCION, opcion.getId());
			initialValues.put(KEY_NAME_OPCION, opcion.getName());
			initialValues.put(KEY_PRECIO_OPCION, opcion.getPrecio());

			// The product price must contain "€". Otherwise indexOf returns -1 and substring
			// throws StringIndexOutOfBoundsException. The text before the sign must parse as a
			// double with a dot decimal.
			int fin = producto.getPrecioString().indexOf("€");
			double precio1 = Double.valueOf(producto.getPrecioString().substring(0,fin));
			double precio2 = Double.valueOf(opcion.getPrecio());
			// Example: "10.5€" plus option "2.25" gives 12.75, stored as "12.75€". The pattern
			// "#.##" drops trailing zeros, so 12.50 becomes "12.5€". The separator is always a dot,
			// so getBasketAmmount reads the cents in any locale.
			double precio = precio1+precio2;
			DecimalFormat df = new DecimalFormat("#.##", new DecimalFormatSymbols(Locale.US));
			initialValues.put(KEY_CESTA_PRECIO, df.format(precio)+"€");
	    }else{
	    	// Without an option the option columns hold 0 or "", precio_opcion stays NULL, and the
	    	// product price is copied unchanged.
	    	initialValues.put(KEY_ID_OPCIONES, 0);
	    	initialValues.put(KEY_NAME_OPCIONES, "");
	    	initialValues.put(KEY_ID_OPCION, 0);
	    	initialValues.put(KEY_NAME_OPCION, "");
	    	initialValues.put(KEY_CESTA_PRECIO, producto.getPrecioString());
		}
    	
    	return mDb.insert(DATABASE_TABLE_CESTA, null, initialValues);
	}

    /**
     * Return a Cursor over the list of all products in the Basket
     * database
     * 
     * @return Cursor over all Products in Basket 
     */
    public Cursor getBasket() {
   	
    	// The first column is the product id that updateProductQuantity, deleteBasketById and
    	// existeProductoEnCesta expect.
    	return mDb.query(DATABASE_TABLE_CESTA, new String[] {KEY_CESTA_ID, KEY_CESTA_NAME,
    			KEY_CESTA_PRECIO, KEY_CESTA_CANTIDAD, KEY_CESTA_IMAGE, KEY_CESTA_FECHA, KEY_ID_OPCIONES,
					KEY_NAME_OPCIONES, KEY_ID_OPCION, KEY_NAME_OPCION, KEY_PRECIO_OPCION}, null, null, null, null, null, null);
   	
	}
        
    /**
     * Update the Product passed from Basket
     * 
     * @param p_id
     * @param cantidad
     * @return true if successfully updated
     */
    public boolean updateProductQuantity(int p_id, int cantidad) {
      	
    	ContentValues args = new ContentValues();
    	args.put(KEY_CESTA_CANTIDAD, cantidad);
    	
    	// p_id is matched against the product id. Every add checks existeProductoEnCesta first,
    	// so the basket holds one row per product.
    	return mDb.update(DATABASE_TABLE_CESTA, args, KEY_CESTA_ID+"="+p_id, null) > 0;
	
    }

    /**
     * Delete a Product from the Basket that matches the productId 
     * 
     * @param productId
     * 			id of product to delete from Basket
     * @return true if deleted successful
     */
    public boolean deleteBasketById(int productId) {
      	
    	// productId is matched against the product id, the value in getBasket's first column.
    	return mDb.delete(DATABASE_TABLE_CESTA, KEY_CESTA_ID+"="+productId, null) > 0;
    
    }
    
	/**
     * Deletes All Productos from the Basket
     * 
     * @return true if deleted successful
     */
    public boolean deleteAllBasket() {
      	
    	return mDb.delete(DATABASE_TABLE_CESTA, null, null) > 0;
	}
    
    /**
     * Return the Total amount of all Products into Basket in String format
     * @return total amount of the Basket
     * @throws SQLException if the Basket could not be retrieved
     */
    public String getBasketAmmount() throws SQLException {
    	
        // _id is in the DISTINCT column list so two rows with equal price and quantity are both
        // counted.
        Cursor mCursor =

        	mDb.query(true, DATABASE_TABLE_CESTA, new String[] {KEY_CESTA_PRECIO, KEY_CESTA_CANTIDAD, KEY_CESTA}, null, null, null, null, null, null);
               
	   	double total;

		if (mCursor != null) {

			int numRows = mCursor.getCount();
			mCursor.moveToFirst();
		    
			total = 0;
		    
			for (int i = 0; i < numRows; ++i) {  
		      
				Double precio = mCursor.getDouble(0);
		      
				int cantidad = mCursor.getInt(1);
		      
				// Example: rows (12.5, 2) and (3, 1) give 28.0.
				total = total+precio*cantidad;

				mCursor.moveToNext();
		 
			}
		
			mCursor.close();
		
		} else {
			
			total = 0;
	   	
	   	}
		
		// Always two decimals and at least one integer digit, so an empty basket gives "0.00€".
		// The separator follows the default locale.
		DecimalFormat totalDecimal = new DecimalFormat("#0.00\u20ac");
		String totalReturn = totalDecimal.format(total);
		
		return totalReturn;
   		
     }

    /**
     * Check if the Product matching the id passed exists into /Basket
     * @param idProducto
     * @return true or false if exists or not
     */
    public boolean existeProductoEnCesta(int idProducto) {

    	// Matches the product id, like deleteBasketById.
    	Cursor mCursor =  
            mDb.query(true, DATABASE_TABLE_CESTA, new String[] {
            		KEY_CESTA_NAME },
            		KEY_CESTA_ID+"="+idProducto, null, null, null, null, null);
	   	 
	   	boolean existe;

	   	if (mCursor != null) {
	   	
	   		if (mCursor.getCount()>0) {
	   			
	   			existe = true;
	   			
	   		} else {
	   			
	   			existe = false;
	   		}
	   		mCursor.close();
	   	} else {
	   	
	   		existe = false;
	   	}
	   	
	   	return existe;
   	
	}

    /**
     * Return the quantity of the Product in the Basket, or 0 when it is not there
     * @param idProducto
     * @return quantity stored in the Basket
     */
    public int getProductQuantity(int idProducto) {

    	Cursor mCursor = mDb.query(DATABASE_TABLE_CESTA, new String[] {KEY_CESTA_CANTIDAD},
    			KEY_CESTA_ID+"=?", new String[] {String.valueOf(idProducto)}, null, null, null);
    	int cantidad = mCursor.moveToFirst() ? mCursor.getInt(0) : 0;
    	mCursor.close();
    	return cantidad;
    }
	    
    /** 
     * Add a new PREMIO using the params into the database. 
     * If the PREMIO is successfully created return the new
     * rowId for that note, otherwise return a -1 to indicate failure.
     * 
     * @param premio
     * @return rowId or -1 if failed
     */
    public long addPremio(QRCodeAward premio) {
    	
    	ContentValues initialValues = new ContentValues();
    	// contestid is stored as text.
    	initialValues.put(KEY_PREMIO_CONTEST_ID, String.valueOf(premio.getIdContest()));
    	initialValues.put(KEY_PREMIO_NAME_PROMO, premio.getNamePromo());
    	initialValues.put(KEY_PREMIO_DEVICE_ID, premio.getDeviceId());
    	initialValues.put(KEY_PREMIO_AWARD_IMAGE, premio.getAwardImage());

    	return mDb.insert(DATABASE_TABLE_PREMIOS, null, initialValues);
	}

    /**
     * Return a Cursor over the list of all premios in the database
     * 
     * @return Cursor over all Premios 
     */
    public Cursor getPremios() {
   	
    	return mDb.query(DATABASE_TABLE_PREMIOS, new String[] {KEY_PREMIO_CONTEST_ID, KEY_PREMIO_NAME_PROMO,
    			KEY_PREMIO_DEVICE_ID, KEY_PREMIO_AWARD_IMAGE}, null, null, null, null, null, null);
   	
	}

 
    /**
     * Delete a Premio that matches the contestId 
     * 
     * @param contestId
     * 			id of premio to delete
     * @return true if deleted successful
     */
    public boolean deletePremioById(int contestId) {
      	
    	// contestid has TEXT affinity, so SQLite converts the integer literal to text and matches
    	// values stored by addPremio.
    	return mDb.delete(DATABASE_TABLE_PREMIOS, KEY_PREMIO_CONTEST_ID+"="+contestId, null) > 0;
	
    }
    
	/**
     * Deletes All Premios
     * 
     * @return true if deleted successful
     */
    public boolean deleteAllPremios() {
      	
    	return mDb.delete(DATABASE_TABLE_PREMIOS, null, null) > 0;
	}

    /** Adds banner to database
     * 
     * @return rowId or -1 if failed
     */
    public long insertBanners(Banner ban, boolean addImage) {
    	
    	ContentValues initialValues = new ContentValues();
    	initialValues.put(KEY_BANNER_ID, ban.getId());
    	initialValues.put(KEY_BANNER_NAME, ban.getName());
		if (addImage) {

			// The image must be a BitmapDrawable, or a ClassCastException is thrown. JPEG at
			// quality 100 keeps detail but drops any transparency.
			Bitmap bm = ((BitmapDrawable)ban.getImage()).getBitmap();
			ByteArrayOutputStream stream = new ByteArrayOutputStream();
			bm.compress(Bitmap.CompressFormat.JPEG, 100, stream);
			byte[] bitmapdata = stream.toByteArray();
			initialValues.put(KEY_BANNER_IMAGE, bitmapdata);

		}else{
			// Readers must treat an empty string in this column as "no image".
			initialValues.put(KEY_BANNER_IMAGE, "");
		}
    	initialValues.put(KEY_BANNER_IMAGEURL, ban.getImageURL());
    	initialValues.put(KEY_BANNER_TIPO, ban.getTipo());
    	initialValues.put(KEY_BANNER_URL, ban.getURL());
    	
    	return mDb.insert(DATABASE_TABLE_BANNERS, null, initialValues);
	
    }

    /**
     * Return a Cursor over the list of all banners in the database
     * 
     * @return Cursor over all Banners 
     */
    public Cursor getBanners() {
   	
    	return mDb.query(DATABASE_TABLE_BANNERS, new String[] {KEY_BANNER_ID, KEY_BANNER_NAME,
    			KEY_BANNER_IMAGE, KEY_BANNER_IMAGEURL, KEY_BANNER_TIPO, KEY_BANNER_URL}, null, null, null, null, null, null);
	}

    /**
     * Deletes All Banners
     * 
     * @return true if deleted successful
     */
    public boolean deleteAllBanners() {
      	
    	return mDb.delete(DATABASE_TABLE_BANNERS, null, null) > 0;
	}
    
}
