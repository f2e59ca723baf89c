package com.cynorix.oa.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.widget.FrameLayout;

import com.cynorix.oa.utils.ActivityMgr;

/**
 * The IM main screen: shows OrgListFragment.
 */
public class MainActivity extends FragmentActivity {

	/** Id of the fragment container (kept fixed so a restored fragment finds it again). */
	private static final int CONTAINER_ID = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Tracked so ActivityMgr.finishAllActivity closes this screen too.
		ActivityMgr.getInstance().pushActivity(this);
		FrameLayout container = new FrameLayout(this);
		container.setId(CONTAINER_ID);
		setContentView(container);
		// On restore the fragment manager re-adds the saved fragment itself; adding another would
		// stack a second list.
		if (savedInstanceState == null) {
			getSupportFragmentManager().beginTransaction().add(CONTAINER_ID, new OrgListFragment()).commit();
		}
	}
}
