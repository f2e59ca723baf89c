/*
 * Builds a drop-down menu popup from a list of DMMenuItem entries. Each item becomes a padded
 * horizontal row with an optional icon loaded from a URI and an optional single-line white label,
 * and a 1dp black separator sits between rows. Tapping a row finds its item again by the row's
 * view id, asks the BridgeWebView to run the item's action as a handler, and then closes the
 * popup. showPopupWindow opens the popup below an anchor only when it is hidden and an anchor is
 * given; otherwise it dismisses it. The popup is half the display width plus 50 pixels, focusable,
 * and closes on outside touches.
 */
package com.cynorix.oa.dm;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.List;

/**
 * Silences warnings for the older APIs used below: FILL_PARENT, Resources.getDrawable(int),
 * setBackgroundDrawable and Display.getWidth.
 */
@SuppressWarnings("deprecation")
public class MenuPopWindow extends PopupWindow {

    public MenuPopWindow(Activity context, final BridgeWebView webview,final List<DMMenuItem> items) {

        RelativeLayout main = new RelativeLayout(context);
        main.setLayoutParams(new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT));
        main.setGravity(Gravity.RIGHT);

        Resources activityRes = context.getResources();
        // The background drawable is looked up by name at runtime in the app's own package, not
        // through a generated R constant.
        int backgroundResId = activityRes.getIdentifier("btn_style_alert_dialog_background", "drawable",
                context.getPackageName());
        Drawable backgroundIcon = activityRes.getDrawable(backgroundResId);

        LinearLayout wrapper = new LinearLayout(context);
        wrapper.setOrientation(LinearLayout.VERTICAL);
        LinearLayout.LayoutParams wrapperLayoutParams = new LinearLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);

        wrapper.setLayoutParams(wrapperLayoutParams);
        wrapper.setGravity(Gravity.LEFT);
        wrapper.setBackgroundDrawable(backgroundIcon);

        for ( int i = 0; i < items.size(); i++){
            // A separator goes before every row except the first, so n items produce n - 1 lines.
            if ( i > 0){
                TextView sline = new TextView(context);
                sline.setLayoutParams(new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.FILL_PARENT,dpToPixels(context,1)));
                sline.setBackgroundColor(Color.BLACK);
                wrapper.addView(sline);
            }
            LinearLayout row = new LinearLayout(context);
            row.setLayoutParams(new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT));
            row.setOrientation(LinearLayout.HORIZONTAL);
            row.setPadding(dpToPixels(context, 8), dpToPixels(context, 8), dpToPixels(context, 8), dpToPixels(context, 8));
            // The row id equals the item's list position, and the click handler reads it back to
            // find the item. For example, the third row gets id 2 and resolves to items.get(2), so
            // changing these ids would break that lookup.
            row.setId(i);
            final DMMenuItem item = items.get(i);
            String img = item.getImage();
            String name = item.getName();
            // Either part may be absent. A blank image gives a text-only row, a blank name gives
            // an icon-only row, and both blank leave an empty padded row that still reacts to
            // taps.
            if(img != null && !TextUtils.isEmpty(img)) {
                ImageView image = new ImageView(context);
                image.setLayoutParams(new LinearLayout.LayoutParams(
                        dpToPixels(context, 35), dpToPixels(context, 35)));
                image.setScaleType(ImageView.ScaleType.FIT_CENTER);
                image.setImageURI(Uri.parse(img));
                row.addView(image);
            }
            if(name != null && !TextUtils.isEmpty(name)){
                TextView nameView = new TextView(context);
                LinearLayout.LayoutParams nameLayoutParams = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.FILL_PARENT);
                nameLayoutParams.leftMargin = dpToPixels(context, 8);
                nameView.setLayoutParams(nameLayoutParams);
                nameView.setGravity(Gravity.CENTER);
                nameView.setSingleLine(true);
                nameView.setText(name);
                nameView.setTextColor(Color.WHITE);
                // Size 20 is in scaled pixels, the default unit of TextView.setTextSize.
                nameView.setTextSize(20);
                row.addView(nameView);
            }
            row.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    int index = v.getId();
                    String action = items.get(index).getAction();
                    // A blank action skips the bridge call, but the menu still closes.
                    if(action != null && !TextUtils.isEmpty(action)){

                        // The reply callback does nothing, so whatever the handler returns is
                        // discarded.
                        webview.callHandler(action, null, new CallBackFunction() {
                            @Override
                            public void onCallBack(String data) {

                            }
                            });
                    }
                    // Passing null forces the dismiss branch of showPopupWindow, so the menu
                    // closes after every tap.
                    showPopupWindow(null);
                }
            });
            wrapper.addView(row);
        }

        main.addView(wrapper);

        int w = context.getWindowManager().getDefaultDisplay().getWidth();

        setContentView(main);
        // The width is in raw pixels; for example, a 1080 px wide display gives 1080/2 + 50 = 590
        // px.
        setWidth(w/2 + 50);

        setHeight(RelativeLayout.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setOutsideTouchable(true);

        update();
        // 实例化一个透明的ColorDrawable
        ColorDrawable dw = new ColorDrawable(0);
        // A transparent background (color 0) is set instead of none, because PopupWindow relies on
        // having a background for outside-touch and back-key dismissal on older platform versions.
        setBackgroundDrawable(dw);
    }

    public void showPopupWindow(View parent) {

        // When the popup is already showing, or no anchor is given, this closes it instead;
        // calling it twice with the same anchor therefore opens it and then closes it.
        if (!isShowing()&&parent != null) {
            // 以下拉方式显示popupWindow
            showAsDropDown(parent,0, 0);
        } else {
            dismiss();
        }
    }

    private int dpToPixels(Activity context, int dipValue)
    {
        // Scales dp by the screen density and truncates the result. For example, at density 1.5, 8
        // dp gives 12 px and 35 dp gives 52.5, which becomes 52.
        return (int) TypedValue.applyDimension( TypedValue.COMPLEX_UNIT_DIP, dipValue, context.getResources().getDisplayMetrics());
    }
}
