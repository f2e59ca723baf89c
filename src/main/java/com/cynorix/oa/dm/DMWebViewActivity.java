/*
 * Hosts a web page in a full-screen WebView under a header bar built in code, and gives the page
 * native features through named bridge handlers. onCreate reads the app language from the
 * "appconfig" preferences, builds the header (back icon, centred title, subtitle, menu icon), a
 * progress bar and a BridgeWebView, registers every handler, and only then loads the "url" extra.
 * Handlers called by the page write shared fields: _gobackAction changes how both back paths
 * behave, and _menuData feeds toArrayList for the popup menu. Dialog handlers answer the page
 * through its CallBackFunction with short string codes or formatted date and time text.
 */
package com.cynorix.oa.dm;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebStorage;
import android.webkit.WebView;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import com.cynorix.oa.activity.EmpInfoActivity;
import com.cynorix.oaeform.LangUtil;
import com.cynorix.oaeform.NetUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The header back icon and the system back key both hand control to the page when it has set a
 * go-back action, so the two paths agree on when the activity may finish.
 */
public class DMWebViewActivity extends Activity {

    private final String TAG = "DMWebViewActivity";

    private BridgeWebView webview;
    private ImageView back;
    private TextView tv_title;
    private TextView tv_subtitle;
    private ProgressBar progressbar;
    private ImageView menu;

    /**
     * Name of a page-side handler set through setGobackAction; it stays null until then, and an
     * empty string is treated the same as unset. When it is set, back presses call that handler
     * and finish only if the reply equals "0", ignoring case; any other reply, including null,
     * keeps the activity open.
     */
    private String _gobackAction;
    /**
     * JSON array from the last successful setMenu call, replaced whole each time; while it is
     * null, toArrayList returns an empty list.
     */
    private JSONArray _menuData;

    /**
     * Built once in onCreate from the saved language and used only for the time dialog's title and
     * button labels.
     */
    private LangUtil lang;

    @SuppressLint({"JavascriptInterface", "SetJavaScriptEnabled"})
    @SuppressWarnings("deprecation")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must run before setContentView further down, or Android throws at
        // runtime.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        SharedPreferences sp = getApplicationContext().getSharedPreferences("appconfig", Context.MODE_PRIVATE);
        // Falls back to NetUtil.getDefaultLang() when no "AppLanguage" value has been saved yet.
        String AppLanguage = sp.getString("AppLanguage", NetUtil.getDefaultLang());
        lang = new LangUtil(AppLanguage);

        Intent intent = getIntent();
        // The openUrl handler launches new instances of this activity with these same two extras,
        // so every page opened from the bridge arrives through this path.
        String url = intent.getStringExtra("url");
        String title = intent.getStringExtra("title");

        LinearLayout main = new LinearLayout(this);
        main.setOrientation(LinearLayout.VERTICAL);
        main.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        main.setGravity(Gravity.CENTER_VERTICAL);

        //Header
        RelativeLayout header = new RelativeLayout(this);
        header.setBackgroundColor(Color.parseColor("#FF00A0E9"));
        // Heights are given in dp and converted with dpToPixels, so the 44dp bar keeps its
        // physical size on screens of any density.
        header.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dpToPixels(44)));
        header.setGravity(Gravity.CENTER_VERTICAL);

        //返回键
        back = new ImageView(this);
        RelativeLayout.LayoutParams backLayoutParams = new RelativeLayout.LayoutParams(dpToPixels(40), ViewGroup.LayoutParams.MATCH_PARENT);
        backLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        back.setLayoutParams(backLayoutParams);
        // The ids given to these views are distinct within the layout; the RelativeLayout rules
        // here use parent alignment only, so no rule depends on them.
        back.setId(1);
        back.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        back.setClickable(true);
        Resources activityRes = getResources();
        // The icon is looked up by name at runtime, so a drawable named ic_action_previous_item
        // must exist in this package; getIdentifier returns 0 when it is missing and getDrawable
        // then throws.
        int backResId = activityRes.getIdentifier("ic_action_previous_item", "drawable", getPackageName());
        Drawable backIcon = activityRes.getDrawable(backResId);
        back.setImageDrawable(backIcon);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With a go-back action set, the page decides: callHandler sends no data, and the
                // activity finishes only on a "0" reply.
                if (_gobackAction != null && !_gobackAction.isEmpty()) {
                    webview.callHandler(_gobackAction, null, new CallBackFunction() {
                        public void onCallBack(String data) {
                            if (data != null && data.equalsIgnoreCase("0")) {
                                finish();
                            }
                        }
                    });
                } else {
                    // A URL ending in index.html is treated as the page root and closes the
                    // activity instead of going back through history. For example
                    // "…/app/index.html" finishes, but "…/app/index.html#/detail" does not end
                    // with index.html and goes back when history allows.
                    if (webview.getUrl() != null && webview.getUrl().endsWith("index.html")) {
                        DMWebViewActivity.this.finish();
                    } else {
                        if (webview.canGoBack()) webview.goBack();
                        else DMWebViewActivity.this.finish();
                    }
                }
            }
        });

        // The menu icon starts hidden and is shown only after the page sends a valid menu through
        // setMenu.
        menu = new ImageView(this);
        RelativeLayout.LayoutParams menuLayoutParams = new RelativeLayout.LayoutParams(dpToPixels(40), ViewGroup.LayoutParams.MATCH_PARENT);
        menuLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        menu.setLayoutParams(menuLayoutParams);
        menu.setId(2);
        menu.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        menu.setClickable(true);
        int menuResId = activityRes.getIdentifier("menu", "drawable", getPackageName());
        Drawable menuIcon = activityRes.getDrawable(menuResId);
        menu.setImageDrawable(menuIcon);
        menu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The item list is rebuilt from _menuData on every tap, so a later setMenu call
                // takes effect the next time the menu opens.
                MenuPopWindow pop = new MenuPopWindow(DMWebViewActivity.this, webview, toArrayList());
                pop.showPopupWindow(v);
            }
        });
        menu.setVisibility(View.GONE);


        // Starts with the "title" extra and can be replaced later by the page through setTitle.
        tv_title = new TextView(this);
        RelativeLayout.LayoutParams textLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        textLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        tv_title.setLayoutParams(textLayoutParams);
        tv_title.setId(4);
        tv_title.setSingleLine(true);
        tv_title.setText(title);
        tv_title.setTextColor(Color.WHITE);
        tv_title.setTextSize(20);

        // The subtitle sits at the bottom right, at most 80dp wide and cut with an ellipsis. It
        // shares the right edge with the menu icon, so setSubtitle and setMenu each hide the other
        // view.
        tv_subtitle = new TextView(this);
        RelativeLayout.LayoutParams subtextLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        subtextLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        subtextLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        tv_subtitle.setLayoutParams(subtextLayoutParams);
        tv_subtitle.setId(5);
        tv_subtitle.setSingleLine(true);
        tv_subtitle.setTextColor(Color.WHITE);
        tv_subtitle.setTextSize(12);
        tv_subtitle.setMaxWidth(dpToPixels(80));
        tv_subtitle.setEllipsize(TextUtils.TruncateAt.END);
        tv_subtitle.setVisibility(View.GONE);


        // Views are added in this order, so later ones draw on top; the menu icon is last and
        // would cover the subtitle if both were visible.
        header.addView(back);
        header.addView(tv_title);
        header.addView(tv_subtitle);
        header.addView(menu);
        main.addView(header);



        //Webview
        webview = new BridgeWebView(this);
        WebSettings webseting = webview.getSettings();
        // JavaScript and DOM storage are needed by the pages that call these bridge handlers.
        webseting.setJavaScriptEnabled(true);
        webseting.setDomStorageEnabled(true);
        // The app cache limit is 1024*1024*10 = 10,485,760 bytes, kept in a private directory of
        // the app.
        webseting.setAppCacheMaxSize(1024*1024*10);
        String appCacheDir = this.getApplicationContext().getDir("cache", Context.MODE_PRIVATE).getPath(); //设置缓存路径
        webseting.setAppCachePath(appCacheDir);
        webseting.setAllowFileAccess(true);
        webseting.setAppCacheEnabled(true);
        webseting.setCacheMode(WebSettings.LOAD_DEFAULT); // 设置 缓存模式
        webview.setDefaultHandler(new DefaultHandler());
        // myWebClient drives the progress bar and grows the app cache quota when the page fills
        // it.
        webview.setWebChromeClient(new myWebClient());

        // Expects a JSON object with "url" and "title"; missing keys become "". The new instance
        // is started from the application context, which is not an activity, so
        // FLAG_ACTIVITY_NEW_TASK is required. If the JSON does not parse, nothing is started.
        webview.registerHandler("openUrl", new BridgeHandler() {

            public void handler(String data, CallBackFunction function) {
                Context mContext = getApplicationContext();
                Log.i(TAG, "handler = submitFromWeb, data from web = " + data);
                try {
                    JSONObject jdata = new JSONObject(data);
                    String url = jdata.optString("url", "");
                    String title = jdata.optString("title", "");
                    Intent intent = new Intent(mContext, DMWebViewActivity.class);
                    intent.putExtra("url", url);
                    intent.putExtra("title", title);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    mContext.startActivity(intent);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // The reply is sent whether or not the JSON parsed and the activity started.
                function.onCallBack("submitFromWeb exe, response data from Java");
            }

        });

        final Activity activity = this;

        // The raw data string is passed as the employee code without JSON parsing. SINGLE_TOP with
        // REORDER_TO_FRONT brings an existing EmpInfoActivity forward instead of stacking a new
        // one. This handler sends no reply.
        webview.registerHandler("openEmpView", new BridgeHandler() {

            public void handler(String data, CallBackFunction function) {
                Intent intent = new Intent(activity, EmpInfoActivity.class);
                intent.putExtra("empcode", data);
                intent.putExtra("flag","1");
                intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP| Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                activity.startActivity(intent);
            }

        });

        // Ignores the incoming data and replies with the stored "empinfo" string, or "" when
        // nothing has been saved.
        webview.registerHandler("getEmpinfo", new BridgeHandler() {

            public void handler(String data, CallBackFunction function) {
                Context mContext = getApplicationContext();
                SharedPreferences sp = mContext.getSharedPreferences("appconfig", Context.MODE_PRIVATE);
                String empinfo = sp.getString("empinfo", "");
                function.onCallBack( empinfo);
            }

        });

        // Expects {"title": …}; an empty or missing title leaves the current header text as it is,
        // and no reply is sent.
        webview.registerHandler("setTitle", new BridgeHandler() {

            public void handler(String data, CallBackFunction function) {
                Log.i(TAG, "handler = setTitle, data from web = " + data);
                try {
                    JSONObject jdata = new JSONObject(data);
                    String _title = jdata.optString("title", "");
                    if (!_title.isEmpty()) {
                        tv_title.setText(_title);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

        });

        // A non-empty subtitle shows the subtitle and hides the menu icon; an empty or missing one
        // leaves both views unchanged.
        webview.registerHandler("setSubtitle", new BridgeHandler() {

            public void handler(String data, CallBackFunction function) {
                Log.i(TAG, "handler = setSubtitle, data from web = " + data);
                try {
                    JSONObject jdata = new JSONObject(data);
                    String _subtitle = jdata.optString("subtitle", "");
                    if (!_subtitle.isEmpty()) {
                        tv_subtitle.setText(_subtitle);
                        menu.setVisibility(View.GONE);
                        tv_subtitle.setVisibility(View.VISIBLE);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

        });

        // A missing "gobackAction" key stores "", which both back paths treat as unset, so sending
        // {} clears the action. JSON that fails to parse keeps the previous value.
        webview.registerHandler("setGobackAction", new BridgeHandler() {

            public void handler(String data, CallBackFunction function) {
                Log.i(TAG, "handler = setGobackAction, data from web = " + data);
                try {
                    JSONObject jdata = new JSONObject(data);
                    _gobackAction = jdata.optString("gobackAction", "");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

        });

        // Expects a JSON array of objects with optional "name", "image" and "action" keys. On
        // success the menu icon shows and the subtitle hides; on a parse failure the old menu data
        // and visibility stay in place.
        webview.registerHandler("setMenu", new BridgeHandler() {

            public void handler(String data, CallBackFunction function) {
                Log.i(TAG, "handler = setMenu, data from web = " + data);
                try {
                    _menuData = new JSONArray(data);
                    menu.setVisibility(View.VISIBLE);
                    tv_subtitle.setVisibility(View.GONE);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

        });

        // Expects [message, title, buttonLabel], the same order alert takes. The page gets "1"
        // from the button, or "0" when parsing fails, for example when the array holds fewer than
        // three items and getString throws.
        webview.registerHandler("showAlert", new BridgeHandler() {

            public void handler(String data, CallBackFunction function) {
                Log.i(TAG, "handler = showAlert, data from web = " + data);
                try {
                    JSONArray jsonArray = new JSONArray(data);
                    alert(DMWebViewActivity.this, jsonArray.getString(0), jsonArray.getString(1), jsonArray.getString(2), function);
                } catch (JSONException e) {
                    e.printStackTrace();
                    function.onCallBack("0");
                }
            }

        });

        // Expects [message, title, [labels]]; confirm replies "1", "2" or "3" for the first,
        // second or third label, and "0" on cancel.
        webview.registerHandler("showConfirm", new BridgeHandler() {

            public void handler(String data, CallBackFunction function) {
                Log.i(TAG, "handler = showConfirm, data from web = " + data);
                try {
                    JSONArray jsonArray = new JSONArray(data);
                    confirm(DMWebViewActivity.this, jsonArray.getString(0), jsonArray.getString(1), jsonArray.getJSONArray(2), function);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

        });

        // Expects [year, month, day] as strings. The month is zero-based, as DatePickerDialog
        // takes it, which matches Calendar.MONTH in the fallback. If any part is empty, the dialog
        // opens on today.
        webview.registerHandler("showDateDialog", new BridgeHandler() {

            public void handler(String data, CallBackFunction function) {
                Log.i(TAG, "handler = showDateDialog, data from web = " + data);
                try {
                    JSONArray jData = new JSONArray(data);
                    String mYear = jData.getString(0);
                    String mMonth = jData.getString(1);
                    String mDay = jData.getString(2);
                    final int iYear, iMonth, iDay;
                    if (mYear.equals("") || mMonth.equals("") || mDay.equals("")) {
                        Calendar c = Calendar.getInstance();
                        iYear = c.get(Calendar.YEAR);
                        iMonth = c.get(Calendar.MONTH);
                        iDay = c.get(Calendar.DAY_OF_MONTH);
                    } else {
                        iYear = Integer.parseInt(mYear);
                        iMonth = Integer.parseInt(mMonth);
                        iDay = Integer.parseInt(mDay);
                    }
                    DatePickerDialog.OnDateSetListener listener = new DatePickerDialog.OnDateSetListener() {
                        public void onDateSet(DatePicker dp, int year, int monthOfYear, int dayOfMonth) {
                            // The month is shifted to one-based and both fields are zero-padded to
                            // two digits: monthOfYear 8 and dayOfMonth 7 give "09" and "07",
                            // joined to the year with hyphens.
                            String dateString = year + "-" + ((monthOfYear + 1) < 10 ? ("0" + (monthOfYear + 1)) : (monthOfYear + 1)) + "-" + (dayOfMonth < 10 ? "0" + dayOfMonth : dayOfMonth);
                            function.onCallBack(dateString);
                        }
                    };
                    DatePickerDialog dateDialog = new DatePickerDialog(DMWebViewActivity.this, listener, iYear, iMonth, iDay);
                    dateDialog.show();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

        });

        // Expects [hour, minute] as strings; if either is empty, the picker starts at the current
        // time on a 24-hour clock.
        webview.registerHandler("showTimeDialog", new BridgeHandler() {

            public void handler(String data, CallBackFunction function) {
                Log.i(TAG, "handler = showTimeDialog, data from web = " + data);
                try {
                    JSONArray jData = new JSONArray(data);
                    String mHour = jData.getString(0);
                    String mMinute = jData.getString(1);
                    final int hour, minutes;
                    if (mHour.equals("") || mMinute.equals("")) {
                        Calendar c = Calendar.getInstance();
                        c.setTimeInMillis(System.currentTimeMillis());
                        hour = c.get(Calendar.HOUR_OF_DAY);
                        minutes = c.get(Calendar.MINUTE);
                    } else {
                        hour = Integer.parseInt(mHour);
                        minutes = Integer.parseInt(mMinute);
                    }
                    final TimePicker timePicker = new TimePicker(DMWebViewActivity.this);
                    timePicker.setIs24HourView(true);
                    timePicker.setCurrentHour(hour);
                    timePicker.setCurrentMinute(minutes);
                    // This listener is not attached to the picker and is called only from the
                    // positive button. The page therefore gets one reply per confirmation, not one
                    // per scroll. Hour 9 and minute 5 give "09:05".
                    final TimePicker.OnTimeChangedListener listener = new TimePicker.OnTimeChangedListener() {
                        @Override
                        public void onTimeChanged(TimePicker timePicker, int hourOfDay, int minute) {
                            String timeString = (hourOfDay < 10 ? "0" + hourOfDay : hourOfDay) + ":" + (minute < 10 ? "0" + minute : minute);
                            function.onCallBack(timeString);
                        }
                    };
                    // Title and button labels come from lang in the saved language. The negative
                    // button replies "". Closing the dialog any other way sends no reply, because
                    // no cancel listener is set.
                    new AlertDialog.Builder(DMWebViewActivity.this).setTitle(lang.getLangString(30)).setPositiveButton(lang.getLangString(28), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            if (listener != null) {
                                listener.onTimeChanged(timePicker,
                                        timePicker.getCurrentHour(),
                                        timePicker.getCurrentMinute());
                            }
                        }
                    }).setNegativeButton(lang.getLangString(29), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            function.onCallBack("");
                        }
                    }).setView(timePicker).show();
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

        });

        webview.setId(6);
        webview.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        // A 3dp horizontal bar using a drawable named "progressbar", which must exist in this
        // package. It is added before the WebView so it sits above it, and the MATCH_PARENT
        // WebView fills the rest of the screen.
        progressbar = new ProgressBar(this, null, android.R.attr.progressBarStyleHorizontal);
        progressbar.setId(7);
        progressbar.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dpToPixels(3)));
        int progressbarResId = activityRes.getIdentifier("progressbar", "drawable", getPackageName());
        Drawable progressdraw = activityRes.getDrawable(progressbarResId);
        progressbar.setProgressDrawable(progressdraw);
        main.addView(progressbar);
        main.addView(webview);

        setContentView(main);
        // Loading happens last, after the handlers are registered and the layout is set, so the
        // page can reach the handlers as soon as it runs.
        webview.loadUrl(url);


    }

    protected Activity getActivity() {
        return this;
    }

    /**
     * Matches the header back icon when a go-back action is set. Otherwise the default behaviour
     * applies, with no WebView history step and no index.html check.
     */
    @Override
    public void onBackPressed() {
        if (_gobackAction != null && !_gobackAction.isEmpty()) {
            webview.callHandler(_gobackAction, null, new CallBackFunction() {
                public void onCallBack(String data) {
                    if (data != null && data.equalsIgnoreCase("0")) {
                        finish();
                    }
                }
            });
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Turns _menuData into DMMenuItem objects, setting fields to null for missing keys. A
     * JSONException stops the loop and returns the items converted so far: [{"name":"A"}, 5,
     * {"name":"B"}] gives only A.
     */
    public List<DMMenuItem> toArrayList(){

        List<DMMenuItem> list = new ArrayList<DMMenuItem>();
        if (null==_menuData){
            return list;
        }
        try {
            for (int i=0;i<_menuData.length();i++){
                DMMenuItem m = new DMMenuItem();
                JSONObject jsonObject = _menuData.getJSONObject(i);
                m.setName(jsonObject.has("name")?jsonObject.getString("name"):null);
                m.setImage(jsonObject.has("image")?jsonObject.getString("image"):null);
                m.setAction(jsonObject.has("action")?jsonObject.getString("action"):null);
                list.add(m);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return list;
    }

    /**
     * Multiplies by the screen density and truncates toward zero with the int cast: 44dp at
     * density 2.75 gives 121, and 3dp at density 1.5 gives 4.5, then 4.
     */
    private int dpToPixels(int dipValue) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                dipValue,
                getResources().getDisplayMetrics()
        );
    }


    /**
     * Display a custom Alert Dialog
     *
     * @param message         The message the dialog is to contain
     * @param title           The title for the dialog
     * @param buttonLabel     The label for the button of the dialog
     * @param function        The callback function.
     */
    public synchronized void alert(final Activity activity, final String message, final String title, final String buttonLabel, final CallBackFunction function) {
        // The dialog is built inside a Runnable passed to runOnUiThread, which runs it at once on
        // the UI thread or posts it there otherwise. setCancelable(false) stops the back key and
        // outside taps from closing it, so the usual reply is "1" from the button.
        Runnable runnable = new Runnable() {
            public void run() {
                AlertDialog.Builder dlg = new AlertDialog.Builder(DMWebViewActivity.this);
                dlg.setMessage(message);
                dlg.setTitle(title);
                dlg.setCancelable(false);
                dlg.setPositiveButton(buttonLabel,
                        new AlertDialog.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                function.onCallBack("1");
                            }
                        });
                dlg.setOnCancelListener(
                        new AlertDialog.OnCancelListener() {
                            public void onCancel(DialogInterface dialog) {
                                dialog.dismiss();
                                function.onCallBack("0");
                            }
                        });

                // Create dialog
                dlg.create();
                dlg.show();
            }
        };
        activity.runOnUiThread(runnable);
    }


    /**
     * Display a customizable confirm dialog
     *
     * @param message         The message the dialog is to contain
     * @param title           The title for the dialog
     * @param buttonLabels    The labels for the buttons of the dialog
     * @param function        The callback function.
     */
    public synchronized void confirm(final Activity activity, final String message, final String title, final JSONArray buttonLabels, final CallBackFunction function) {
        // Run dialog on UI thread
        Runnable runnable = new Runnable() {
            // Up to three labels are used: label 0 goes on the negative button and replies "1",
            // label 1 on the neutral button ("2"), label 2 on the positive button ("3"). Extra
            // labels are ignored, and each button is added only when its index exists.
            public void run() {
                AlertDialog.Builder dlg = new AlertDialog.Builder(DMWebViewActivity.this);
                dlg.setMessage(message);
                dlg.setTitle(title);
                dlg.setCancelable(false);
                // First button
                if (buttonLabels.length() > 0) {
                    try {
                        dlg.setNegativeButton(buttonLabels.getString(0),
                                new AlertDialog.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                        function.onCallBack("1");
                                    }
                                });
                    } catch (JSONException e) {
                    } // will never happen
                }
                // Second button
                if (buttonLabels.length() > 1) {
                    try {
                        dlg.setNeutralButton(buttonLabels.getString(1),
                                new AlertDialog.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                        function.onCallBack("2");
                                    }
                                });
                    } catch (JSONException e) {
                    } // will never happen
                }
                // Third button
                if (buttonLabels.length() > 2) {
                    try {
                        dlg.setPositiveButton(buttonLabels.getString(2),
                                new AlertDialog.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                        function.onCallBack("3");
                                    }
                                });
                    } catch (JSONException e) {
                    } // will never happen
                }
                // Like alert, the dialog is not cancelable by the back key or outside taps, so
                // this "0" reply comes only if the dialog is cancelled from code.
                dlg.setOnCancelListener(new AlertDialog.OnCancelListener() {
                    public void onCancel(DialogInterface dialog) {
                        dialog.dismiss();
                        function.onCallBack("0");
                    }
                });

                // Create dialog
                dlg.create();
                dlg.show();

            }
        };
        activity.runOnUiThread(runnable);

    }


    /**
     * Shows the progress bar and updates it while loading is below 100, and hides it once loading
     * reaches 100.
     */
    public class myWebClient extends WebChromeClient {

        public void onProgressChanged(WebView view, int newProgress) {

            if (newProgress >= 100) {
                progressbar.setVisibility(View.GONE);
            }else{
                // The bar is made visible again when a new load starts after an earlier one had
                // hidden it.
                if (progressbar.getVisibility() == View.GONE)
                    progressbar.setVisibility(View.VISIBLE);
                progressbar.setProgress(newProgress);
            }

            if(newProgress>=100){
                progressbar.setVisibility(View.GONE);

            }
            super.onProgressChanged(view, newProgress);
        }

        /**
         * Grants twice the space asked for: a request of 2,000,000 bytes sets the quota to
         * 4,000,000.
         */
        public void onReachedMaxAppCacheSize(long spaceNeeded, long totalUsedQuota,
                                             WebStorage.QuotaUpdater quotaUpdater) {
            quotaUpdater.updateQuota(spaceNeeded * 2);
        }

    }

}
