/*
 * Acts as a pass-through launcher: it registers itself with ActivityMgr, starts making the
 * external Delta folder on a background thread, opens OAEForm and finishes at once.
 */
package com.cynorix.oaeform;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;

import com.cynorix.oa.utils.ActivityMgr;

import java.io.File;

public class MainActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ActivityMgr.getInstance().pushActivity(this);
		// The thread is not awaited, so OAEForm may start before the folder exists.
		new Thread(){
    		public void run() {
    			createSDCardDir();
    		}
    	}.start();
    	Intent intent = new Intent(this,OAEForm.class);
        // These flags bring an existing OAEForm instance to the front instead of stacking a new
        // copy.
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        startActivity(intent);
        finish();    
	}	

    private void createSDCardDir() {
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            File sdcardDir = Environment.getExternalStorageDirectory();
            String path = sdcardDir.getPath() + "/Delta";
            File deltaDir = new File(path);
            if (!deltaDir.exists()) {

                deltaDir.mkdirs();
            }
        }
    }
}
