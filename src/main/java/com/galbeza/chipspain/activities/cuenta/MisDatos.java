/*
 * Loads the signed-in user's profile and shows it in four editable fields. onCreate starts
 * ParseJSONMisDatosTask with the stored username and password; misDatosChecking shows the
 * switcher's second child while it runs. misDatosChecked fills the name, surname, email and phone
 * and returns to the first child, or, when given null, shows a message and finishes with
 * RESULT_CANCELED.
 */
package com.galbeza.chipspain.activities.cuenta;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;
import android.widget.ViewSwitcher;

import com.galbeza.chipspain.R;
import com.galbeza.chipspain.Utils;
import com.galbeza.chipspain.data.DatosUsuario;
import com.galbeza.chipspain.tasks.ParseJSONMisDatosTask;

public class MisDatos extends Activity implements ParseJSONMisDatosTask.MisDatosResponder {

	private ViewSwitcher switcher;
	private EditText nombre;
	private EditText apellido;
	private EditText email;
	private EditText telefono;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.misdatos);
		setViews();
		Utils.setActivity(this);
		String mail =  Utils.getUsername();
		String pass = Utils.getPassword();
		// Only the credentials are sent; unlike the order screens, no language code is passed.
		new ParseJSONMisDatosTask(this).execute(mail,pass);
	}

	private void setViews() {
		switcher = (ViewSwitcher) findViewById (R.id.misDatosSwitcher);
		nombre = (EditText) findViewById (R.id.mis_datos_nombre);
		apellido = (EditText) findViewById (R.id.mis_datos_apellido);
		email = (EditText) findViewById (R.id.mis_datos_email);
		telefono = (EditText) findViewById (R.id.mis_datos_telefono);
	}

	public void homeButtonClick (View v){
		setResult(RESULT_OK);
		finish();
	}
	
	@Override
	public void misDatosChecking() {
		// No title-bar progress indicator is turned on here, only the switcher changes.
		switcher.setDisplayedChild(1);
	}

	@Override
	public void misDatosChecked(DatosUsuario datos) {
		if (datos != null){
            nombre.setText(datos.getNombre());
            apellido.setText(datos.getApellido());
            email.setText(datos.getEmail());
            telefono.setText(datos.getTelefono());
            switcher.setDisplayedChild(0);
        } else {
        	Toast.makeText(MisDatos.this, 
                	getString(R.string.cuenta_user_missing_data) , Toast.LENGTH_SHORT).show();
        	setResult(RESULT_CANCELED);
        	finish();
        }        
	}
}
