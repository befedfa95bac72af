/*
 * Fetches categories for a language in the background through JSONCategoryParser and hands them to
 * a CategoryUpdateResponder. categoryUpdating runs on the UI thread before the fetch and
 * categoryUpdated after it.
 */
package com.galbeza.chipspain.tasks;

import android.os.AsyncTask;

import com.galbeza.chipspain.data.Categoria;
import com.galbeza.chipspain.data.JSONCategoryParser;

import java.io.InputStream;
import java.util.ArrayList;

public class ParseJSONCategoriesAsyncTask extends AsyncTask<Integer, Void, ArrayList<Categoria>> {
	InputStream categoriesJSON;
	ArrayList<Categoria> _categories;
	JSONCategoryParser myJSONCategoryParser;
	
	private CategoryUpdateResponder responder;

    public ParseJSONCategoriesAsyncTask(CategoryUpdateResponder responder){
        this.responder = responder;
    }
    
    
	@Override
	protected ArrayList<Categoria> doInBackground(Integer... params) {
		// execute must get the language as its first argument, or this throws
		// ArrayIndexOutOfBoundsException.
		int idioma = params[0];
		myJSONCategoryParser = new JSONCategoryParser(idioma);
		return myJSONCategoryParser.getItemsFound();
	}

	@Override
    protected void onPostExecute(ArrayList<Categoria> categories) {
        super.onPostExecute(categories);
        // Whatever getItemsFound returned, null included, is passed straight on.
        responder.categoryUpdated(categories);
    }
	@Override
    protected void onPreExecute() {
		super.onPreExecute();
		responder.categoryUpdating();
	}
	
	public interface CategoryUpdateResponder {
		public void categoryUpdated(ArrayList<Categoria> categories);
		public void categoryUpdating();
	}
}
