/*
 * Chooses the app's display language at process start and keeps it applied. onCreate takes a
 * pending language code first, then the stored one, and if neither exists it detects a code from
 * the system locale. The code is mapped to a Locale, set as the JVM default and pushed into the
 * base context's resources. The locale field keeps that choice so that onConfigurationChanged can
 * apply it again.
 */
package com.galbeza.chipspain;

import android.app.Application;
import android.content.res.Configuration;

import java.util.Locale;

public class ChipSpainApplication extends Application {
	 
	/**
	 * This stays null when no code was forced on this run, and configuration changes then keep the
	 * system locale.
	 */
	private Locale locale = null;
	 
	@Override
	public void onConfigurationChanged(Configuration config) {
	    super.onConfigurationChanged(config);
	    if (locale != null)  {
	        config.locale = locale;
	        Locale.setDefault(locale);
	        getBaseContext().getResources().updateConfiguration(config,
	            getBaseContext().getResources().getDisplayMetrics() );
	    }
	}
    
    @Override
    public void onCreate()
	{
		super.onCreate();
		
                Utils.setActivity(this);
		Configuration config = getBaseContext().getResources().getConfiguration();
		// A nonzero next language wins over the stored one. SplashScreen resets it to 0 after it
		// reloads data in that language.
		int next_key = Utils.getNextLanguage();
		int new_key=0;
		
		if(next_key!=0)
		{
			new_key=next_key;
		}
		else{
		
			int key = Utils.getLanguage();
		
			if(key!=0)
			{
				new_key=key;
			}
			else
			{
				// No language stored yet: derive it from the system locale
				Locale.setDefault(config.locale);
				// getDisplayLanguage names the language in the default locale set just above, so
				// each name comes in its own language, such as "Deutsch", and that is why the
				// checks use native spellings. new_key stays 0 on this path, so this run keeps the
				// system locale and only the stored code changes.
				String idi = config.locale.getDisplayLanguage();
		
				if(idi.equals("espa\u00f1ol")||idi.equals("Espa\u00f1ol"))
				{
					Utils.setLanguage(3);
				}
				else if(idi.equals("English"))
				{
					Utils.setLanguage(1);
				}
				else if(idi.equals("fran\u00e7ais")||idi.equals("Fran\u00e7ais"))
				{
					Utils.setLanguage(4);
				}
				else if(idi.equals("italiano")||idi.equals("Italiano"))
				{
					Utils.setLanguage(7);
				}
				else if(idi.equals("Deutsch"))
				{
					Utils.setLanguage(6);
				}
				else if(idi.equals("portugu\u00eas")||idi.equals("Portugu\u00eas"))
				{
					Utils.setLanguage(5);
				}
			}
		}
		
		// Codes map as 1=en, 3=es, 4=fr, 5=pt, 6=de and 7=it, and any other value matches no case.
		// Storing the code again makes a pending next language, such as 5, the current one.
		switch(new_key)
		{
		    case 1:
		    	locale = new Locale("en"); 
	                Locale.setDefault(locale); 
	                config.locale = locale;
	                Utils.setLanguage(1);
		    	break;
		    case 3: 
		    	locale = new Locale("es"); 
	                Locale.setDefault(locale); 
	                config.locale = locale;
	                Utils.setLanguage(3);
		    	break;
		    case 4:
				locale = new Locale("fr"); 
                Locale.setDefault(locale); 
                config.locale = locale;
                Utils.setLanguage(4);
		    	break;  
		    case 5: 
		    	locale = new Locale("pt"); 
                Locale.setDefault(locale); 
                config.locale = locale;
                Utils.setLanguage(5);
		    	break; 
		    case 6:
		    	locale = new Locale("de"); 
                Locale.setDefault(locale); 
                config.locale = locale;
                Utils.setLanguage(6);
		    	break;
		    case 7:
		    	locale = new Locale("it"); 
                Locale.setDefault(locale); 
                config.locale = locale;
                Utils.setLanguage(7);
		    	break;
		}
		
		getBaseContext().getResources().updateConfiguration(config,
	            getBaseContext().getResources().getDisplayMetrics() );
	}
}
