/*
 * Shows the app version and lets the user pick the language. The spinner starts on the stored
 * language; picking a different one, once the screen has been set up, opens a confirmation dialog.
 * Confirming stores the chosen key with Utils.setNextLanguage, and declining just closes the
 * dialog. The listener and the dialog share the selected key through the key field.
 */
package com.galbeza.chipspain.activities.cuenta;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;

import com.galbeza.chipspain.R;
import com.galbeza.chipspain.Utils;

public class Preferencias extends Activity{

	private Spinner sp_idioma;
	private EditText version;
	ArrayAdapter<CharSequence> idiomaAdapter;
	/**
	 * Id passed to showDialog and matched in onCreateDialog.
	 */
	static final int DIALOG_REFRESH = 0;
	/**
	 * Set after setViews; the listener opens the dialog only while this is true.
	 */
	private boolean started;
	/**
	 * Written by the spinner listener before showDialog and read by the Yes button at click time,
	 * so a dialog built once and reused still stores the latest choice.
	 */
	int key;
	int oldLang;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.preferencias);
		Utils.setActivity(this);
		setViews();
		started = true;
	}

	protected Dialog onCreateDialog(int id) {
	    Dialog dialog;
	    switch(id) {
	    case DIALOG_REFRESH:
	        dialog = crearDialogoIdioma();
	        break;
	    default:
	        dialog = null;
	    }
	    return dialog;
	}

	private void setViews() {
		version = (EditText) findViewById (R.id.preferencias_version);
		version.setText(getVersion());
		sp_idioma = (Spinner) findViewById (R.id.preferencias_idioma_spinner);
		idiomaAdapter = ArrayAdapter.createFromResource(
		        this, R.array.languages_array, android.R.layout.simple_spinner_item);
		idiomaAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		sp_idioma.setAdapter(idiomaAdapter);
		int position = 0;
		// languages_values and languages_array are read as parallel arrays: the index of the
		// stored key in the values becomes the spinner position, e.g. a key equal to the third
		// value selects position 2. With no match the first entry stays selected, and with
		// duplicates the last match wins because the loop does not break.
		int [] bases = Utils.resources.getIntArray(R.array.languages_values);
		int key = Utils.getLanguage();
		for (int i=0;i<bases.length;i++){
			if (bases[i]== key){
				position = i;
			}
		}
		sp_idioma.setSelection(position);
		sp_idioma.setOnItemSelectedListener(new MyLanguageOnItemSelectedListener());
	}

	public void homeButtonClick (View v){
		setResult(RESULT_OK);
		finish();
	}

	private String getVersion(){
		String version = "";
		try {
			PackageInfo pInfo = getPackageManager().getPackageInfo(
					getPackageName(), PackageManager.GET_META_DATA);
			// On NameNotFoundException the version field is left blank.
			version = "ChipSpain v" + pInfo.versionName;
		} catch (PackageManager.NameNotFoundException e) {}
		return version;
	}

	private Dialog crearDialogoIdioma (){
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		// Not cancelable, so the user must answer Yes or No.
		builder.setMessage(getString(R.string.dialog_change_language))
		.setCancelable(false)
		.setPositiveButton(getString(R.string.dialog_yes), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				// Does not change the current language; it only records the key through
				// Utils.setNextLanguage.
				Utils.setNextLanguage(key);
			}
		}).setNegativeButton(getString(R.string.dialog_no), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				dialog.cancel();                  
			}
		});  
		return builder.create();
	}

	public class MyLanguageOnItemSelectedListener implements AdapterView.OnItemSelectedListener {

		public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
			// The displayed language name is turned back into its key, then compared with the
			// stored language.
			key = Utils.languageFromTextToKey((String) parent.getItemAtPosition(pos));
			oldLang = Utils.getLanguage();
			if (oldLang != key && started){
				showDialog(DIALOG_REFRESH);
			}
		}
		public void onNothingSelected(AdapterView<?> parent) {
			// Do nothing.
		}
	}
}
