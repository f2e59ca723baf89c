package com.cynorix.oaeform;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

/**
 * Keeps a full-screen (translucent status bar) activity's content above the soft keyboard: on
 * every layout pass the content view's child is resized to the height of the visible frame.
 */
public class AndroidBug5497Workaround {
	private final View child;
	private int usedHeight;

	public static void assistActivity(Activity activity) {
		new AndroidBug5497Workaround(activity);
	}

	private AndroidBug5497Workaround(Activity activity) {
		// Assumes android.R.id.content is a FrameLayout; the cast throws otherwise.
		FrameLayout content = (FrameLayout) activity.findViewById(android.R.id.content);
		child = content.getChildAt(0);
		// Before setContentView there is no child, so no listener is added and nothing is ever
		// resized.
		if (child == null) {
			return;
		}
		child.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			public void onGlobalLayout() {
				resize();
			}
		});
	}

	private void resize() {
		Rect r = new Rect();
		child.getWindowVisibleDisplayFrame(r);
		// bottom, not height, counts from the screen top, so the area under a translucent status
		// bar is kept: keyboard top at 1120 gives a child height of 1120.
		int height = r.bottom;
		// Resizing only on change stops requestLayout from starting endless layout passes.
		if (height > 0 && height != usedHeight) {
			ViewGroup.LayoutParams lp = child.getLayoutParams();
			lp.height = height;
			child.requestLayout();
			usedHeight = height;
		}
	}
}
