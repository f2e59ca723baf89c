// Stand-in for the MyLauncherGuide library's guide screen: three plain pages the user swipes
// through; a tap on the last page, or swiping on past it, closes the screen.
package com.zhangyx.MyLauncherGuide.activity.viewPage;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public class ViewPagerActivity extends Activity {
	private static final int PAGES = 3;
	private ViewPager pager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		pager = new ViewPager(this);
		pager.setAdapter(new PagerAdapter() {
			@Override
			public int getCount() {
				return PAGES;
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				TextView page = new TextView(ViewPagerActivity.this);
				page.setText((position + 1) + "/" + PAGES);
				page.setTextSize(32);
				page.setGravity(Gravity.CENTER);
				if (position == PAGES - 1)
					page.setOnClickListener(new View.OnClickListener() {
						public void onClick(View v) {
							finish();
						}
					});
				container.addView(page);
				return page;
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				container.removeView((View) object);
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				return view == object;
			}
		});
		pager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			private int lastState = ViewPager.SCROLL_STATE_IDLE;

			@Override
			public void onPageScrollStateChanged(int state) {
				// A drag on the last page that settles nowhere is a swipe past the end.
				if (lastState == ViewPager.SCROLL_STATE_DRAGGING && state == ViewPager.SCROLL_STATE_IDLE
						&& pager.getCurrentItem() == PAGES - 1)
					finish();
				lastState = state;
			}
		});
		setContentView(pager);
	}
}
