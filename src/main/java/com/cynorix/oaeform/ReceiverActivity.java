/*
 * Forwards a notice tap to the app's launch activity: it reads the TYPE and TYPEURI extras, starts
 * the launch intent with them as extras, and stores the same values plus a notice-click flag on
 * MyApp.
 */
package com.cynorix.oaeform;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.cynorix.oa.utils.ActivityMgr;

public class ReceiverActivity extends Activity {
	static final int	ID				= -450793488;
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		ActivityMgr.getInstance().pushActivity(this);
		Intent intent = getIntent();
		Bundle bundle = intent.getExtras();
		int type = bundle.getInt("TYPE");
		String typeUri = bundle.getString("TYPEURI");
		launchMainIntent(type, typeUri);
	}
	
	private void launchMainIntent(int _type, String typeUri) {
		Context context = this.getApplicationContext();
		String packageName = context.getPackageName();
		Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
		// These flags bring an existing instance of the launch activity to the front instead of
		// stacking a new one.
		intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		
		intent.putExtra("com.cynorix.moa.test.isClicked", true);
		intent.putExtra("com.cynorix.moa.test.Type", _type);
		intent.putExtra("com.cynorix.moa.test.TypeUri", typeUri);
	    
		context.startActivity(intent);
		
		// The same type and URI also go to MyApp, together with the notice-click flag.
		MyApp appstat =((MyApp)getApplicationContext());
		appstat.setNoticeClick(true);
		appstat.setState(_type);
		appstat.setTypeUri(typeUri);
		
	}
}
