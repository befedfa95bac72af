/*
 * Shows a promotion's text, received in the KEY_PROMO_TEXT extra and rendered from HTML with
 * tappable links.
 */
package com.galbeza.chipspain.activities;

import android.app.Activity;
import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.TextView;

import com.galbeza.chipspain.R;
import com.galbeza.chipspain.Utils;

public class PromocionesDetalle extends Activity {
	
	private TextView recomendacion;
	
	@Override
    public void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
    	setContentView(R.layout.promo_detail);
    	recomendacion = (TextView)findViewById(R.id.promodetailText);
    	Bundle extras = getIntent().getExtras();
        // Without extras, the text view keeps its content from the layout.
        if(extras != null) {
        	String recomendacionTxt = extras.getString(Utils.KEY_PROMO_TEXT);
        	recomendacion.setText(Html.fromHtml(recomendacionTxt));
        	// LinkMovementMethod lets the links produced by Html.fromHtml respond to taps; without
        	// it they render but do nothing.
        	recomendacion.setMovementMethod(LinkMovementMethod.getInstance());
        }
    }
	
	
	public void backButtonClick(View v) {
    	setResult(RESULT_OK);
        finish();
    }
}
