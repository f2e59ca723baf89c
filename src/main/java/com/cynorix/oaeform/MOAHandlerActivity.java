package com.cynorix.oaeform;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.singulariti.deepshare.DeepShare;
import com.singulariti.deepshare.listeners.DSInappDataListener;

import org.json.JSONObject;

/**
 * Entry point for ACTION_VIEW links. It stores the incoming URI and the DeepShare in-app data in
 * MyApp, then hands over to MainActivity.
 */
public class MOAHandlerActivity extends Activity implements DSInappDataListener {

    // al iniciar la activity inicializamos DeepShare y guardamos la URL recibida
    @Override
    protected void onStart() {

        super.onStart();
        // Init comes before the intent check. The listener callbacks, not onStart, move on to the
        // main screen.
        DeepShare.init(this, "DEEPSHARE_APP_ID", this);
        Intent intent = getIntent();
        // Only a VIEW intent with non-null data sets the open URL. Otherwise the previously stored
        // URL is left as it was.
        if (intent != null) {
            String action = intent.getAction();
            if (Intent.ACTION_VIEW.equals(action)) {
            	Uri uri = intent.getData();
        		if(uri != null){
        			final MyApp appState = ((MyApp)getApplicationContext());
        			appState.setOpenUrl(uri);
        		}   		
            }
        }
        
    }
    

    @Override
    public void onStop() {
        super.onStop();
        DeepShare.onStop();
    }

    /* cuando llegan los parámetros los guardamos y pasamos a la pantalla principal */
    @Override
    public void onInappDataReturned(JSONObject params) {
    	final MyApp appState = ((MyApp)getApplicationContext());
    	appState.setInappParams(params);
        handleIntent();
    }

    /* lanzamos la pantalla principal y cerramos esta activity */
    private void handleIntent() {
        Intent i = new Intent(MOAHandlerActivity.this, MainActivity.class);
        this.startActivity(i);
        finish();
    }



    /* si hay error se limpian los parámetros y se pasa a la pantalla principal */

    @Override
    public void onFailed(String error) {
    	final MyApp appState = ((MyApp)getApplicationContext());
        // On failure the params are cleared, so MainActivity does not see stale data from an
        // earlier link.
        appState.setInappParams(null);
        handleIntent();
    }
    
}
