package com.galbeza.chipspain.activities.cuenta;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;
import android.widget.ViewSwitcher;

import com.galbeza.chipspain.R;
import com.galbeza.chipspain.Utils;
import com.galbeza.chipspain.data.RestJSONClient;

/**
 * Account login screen. The switcher's first child is the login form and the second the logged-in
 * view. The logins run on worker threads and their answers, which may come in any state, show the
 * logged-in view with setDisplayedChild(1); showPrevious only runs from the logged-in view.
 */
public class DatosAcceso extends Activity {

	private ViewSwitcher switcher;
	private Button login;
	private Button logout;
	private Button register;
	private EditText connectUsername;
	private EditText connectPassword;
	private EditText loggedMail;
	/** Created on the main thread, so the logins' answers posted to it run on the UI thread. */
	private final Handler handler = new Handler();

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.datosacceso);		
		setViews();
		Utils.setActivity(this);
		// Checks the stored credentials again on open, off the UI thread. Only if they are accepted
		// are the fields filled and the logged-in view shown; otherwise the login form stays.
		new Thread() {
			public void run() {
				final Boolean login = RestJSONClient.login(
						Utils.getUsername(),Utils.getPassword());
				handler.post(new Runnable() {
					public void run() {
						if (login){
							connectUsername.setText(Utils.getUsername());
							connectPassword.setText(Utils.getPassword());
							loggedMail.setText(Utils.getUsername());
							switcher.setDisplayedChild(1);
						}
					}
				});
			}
		}.start();
	}
	
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
	}
	
	public void homeButtonClick (View v){
		setResult(RESULT_OK);
		finish();
	}
	
	private void setViews() {
		switcher = (ViewSwitcher) findViewById (R.id.datosAccesoSwitcher);
		connectUsername = (EditText) findViewById(R.id.datos_acceso_mail);
		connectPassword = (EditText) findViewById(R.id.datos_acceso_password);
		loggedMail = (EditText) findViewById(R.id.datos_acceso_mail_logged);
		
		login = (Button) findViewById(R.id.datos_acceso_conectar);
		login.setOnClickListener(new View.OnClickListener() {
	        public void onClick(View view) {
	        	String connMail = connectUsername.getText().toString();
	        	String connPassword = connectPassword.getText().toString();
	        	if (!connPassword.equals("") && !connMail.equals("")){
	        		// Credentials are saved in Utils only after the server accepts them, so a
	        		// rejected attempt keeps the previous ones. The request runs off the UI thread.
	        		new Thread() {
	        			public void run() {
	        				final Boolean login = RestJSONClient.login(connMail,connPassword);
	        				handler.post(new Runnable() {
	        					public void run() {
	        						if (login){
	        							Toast.makeText(DatosAcceso.this, 
	        									getString(R.string.cuenta_user_conectado) , Toast.LENGTH_SHORT).show();
	        							Utils.setUsername(connMail);
	        							Utils.setPassword(connPassword);
	        							loggedMail.setText(connMail);
	        							switcher.setDisplayedChild(1);
	        						} else {
	        							Toast.makeText(DatosAcceso.this, 
	        									getString(R.string.cuenta_user_no_conectado) , Toast.LENGTH_SHORT).show();
	        						}
	        					}
	        				});
	        			}
	        		}.start();
	        	} else {
	        		Toast.makeText(DatosAcceso.this, 
        					getString(R.string.cuenta_user_missing_data) , Toast.LENGTH_SHORT).show();
	        	}
	        }
	    });
		
		register = (Button) findViewById(R.id.datos_acceso_register);
		register.setOnClickListener(new View.OnClickListener() {
	        public void onClick(View view) {
				Intent registerIntent = new Intent();
				registerIntent.setClass(getApplicationContext(), Registro.class);
				// Request code 6 marks the result coming back from Registro.
				startActivityForResult(registerIntent, 6);
	        }
	    });
		
		logout = (Button) findViewById(R.id.datos_acceso_logout);
		logout.setOnClickListener(new View.OnClickListener() {
	        public void onClick(View view) {
	        	// Logout stores empty strings, not null. It clears every field before going back
	        	// to the login view.
	        	Utils.setUsername("");
	        	Utils.setPassword("");
	        	connectUsername.setText("");
	        	connectPassword.setText("");
	        	loggedMail.setText("");
	        	switcher.showPrevious();
	        }
	    });
	}
}
