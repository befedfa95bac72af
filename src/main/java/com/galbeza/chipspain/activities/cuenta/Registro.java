/*
 * Registration form for a new account. The country spinner keeps the chosen country's key as text
 * in a field. The create button sends all fields to RestJSONClient.register on a worker thread and
 * posts the integer result to the handler, which shows the matching message on the UI thread.
 * Success finishes with RESULT_OK; the back button finishes with RESULT_CANCELED.
 */
package com.galbeza.chipspain.activities.cuenta;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import com.galbeza.chipspain.R;
import com.galbeza.chipspain.Utils;
import com.galbeza.chipspain.data.RestJSONClient;

public class Registro extends Activity {

	private EditText registerNombre;
	private EditText registerPassword;
	private EditText registerApellido;
	private EditText registerMail;
	private EditText registerTelefono;
	private Spinner sp_registerPais;
	ArrayAdapter<CharSequence> registerAdapter;
	/**
	 * Stays null until the country listener first runs, and is sent to the server as it stands.
	 */
	String registerPaisString = null;
	private Button register;
	/** Created on the main thread, so the registration's answer posted to it runs on the UI thread. */
	private final Handler handler = new Handler();

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.registro);
		setViews();
	}

	public void backButtonClick (View v){
		setResult(RESULT_CANCELED);
		finish();
	}

	private void setViews() {
		registerNombre = (EditText) findViewById (R.id.registro_nombre);
		registerPassword = (EditText) findViewById (R.id.registro_password);
		registerApellido = (EditText) findViewById (R.id.registro_apellidos);
		registerMail = (EditText) findViewById (R.id.registro_mail);
		registerTelefono = (EditText) findViewById (R.id.registro_telefono);
		sp_registerPais = (Spinner) findViewById (R.id.registro_pais);
		registerAdapter = ArrayAdapter.createFromResource(
				this, R.array.countries_array, android.R.layout.simple_spinner_item);
		registerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		sp_registerPais.setAdapter(registerAdapter);
		sp_registerPais.setOnItemSelectedListener(new MyCountryOnItemSelectedListener());

		register = (Button) findViewById(R.id.registro_crear_cuenta);
		register.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				String regNombre = registerNombre.getText().toString();
				String regPassword = registerPassword.getText().toString();
				String regApellido = registerApellido.getText().toString();
				String regMail = registerMail.getText().toString();
				// The fields go to the server without local checks; the returned code reports
				// which one was rejected.
				String regTelefono = registerTelefono.getText().toString();
				// Server result codes: 0 is success, 1 to 6 name the rejected field (nombre,
				// apellido, email, pais, telefono, password), and 9 is a general error. Any other
				// code shows no message and leaves the form open. The request runs off the UI thread.
				new Thread() {
					public void run() {
						// This local result hides the register button field inside the thread.
						final int register = RestJSONClient.register(regNombre, regApellido,
								regMail, registerPaisString, regTelefono, regPassword);
						handler.post(new Runnable() {
							public void run() {
								switch (register){
								// Only success closes the screen; each error case keeps the form
								// filled so the user can correct it and press create again.
								case 0: Toast.makeText(Registro.this, R.string.registro_correcto, Toast.LENGTH_SHORT).show();
								setResult(RESULT_OK);
								finish();
								break;						
								case 1:Toast.makeText(Registro.this, R.string.registro_error_nombre, Toast.LENGTH_SHORT).show();
								break;
								case 2:Toast.makeText(Registro.this, R.string.registro_error_apellido, Toast.LENGTH_SHORT).show();
								break;
								case 3:Toast.makeText(Registro.this, R.string.registro_error_email, Toast.LENGTH_SHORT).show();
								break;
								case 4:Toast.makeText(Registro.this, R.string.registro_error_pais, Toast.LENGTH_SHORT).show();
								break;
								case 5:Toast.makeText(Registro.this, R.string.registro_error_telefono, Toast.LENGTH_SHORT).show();
								break;
								case 6:Toast.makeText(Registro.this, R.string.registro_error_password, Toast.LENGTH_SHORT).show();
								break;
								case 9:Toast.makeText(Registro.this, R.string.registro_error, Toast.LENGTH_SHORT).show();
								break;
								}
							}
						});
					}
				}.start();
			}				
		});
	}
	public class MyCountryOnItemSelectedListener implements AdapterView.OnItemSelectedListener {

		public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
			// The country key is kept as decimal text, e.g. key 7 becomes "7".
			int key = Utils.countryFromTextToKey((String) parent.getItemAtPosition(pos));
			registerPaisString = String.valueOf(key);
		}
		public void onNothingSelected(AdapterView<?> parent) {
			// Do nothing.
		}
	}	
}
