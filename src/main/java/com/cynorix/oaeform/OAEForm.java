/*
 * Cordova activity that hosts the app's web view. On create it registers Baidu push, starts or
 * stops DeltaService according to the "isServiceStart" preference, clears notifications, loads the
 * start URL and spawns a thread to prepare a share image and the Delta folder. Each onResume uses
 * flags on the MyApp application object and the time since onPause to pick one of three things: a
 * reset-password dialog, a dialog after a passed check, or launching PasswordActivity to check or
 * set a password. Notification taps reach the page as 'NoticeComing' events sent through
 * sendJavascript, from onNewIntent and from onResume. The flag field is 1 from onCreate until the
 * end of the first onResume, which keeps both notification paths from firing during startup.
 */
package com.cynorix.oaeform;

import android.app.AlertDialog;
import android.app.NotificationManager;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.util.Log;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.android.pushservice.PushConstants;
import com.baidu.android.pushservice.PushManager;
import com.cynorix.oa.utils.ActivityMgr;
import com.cynorix.oa.utils.Share;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Date;

import org.apache.cordova.Config;
import org.apache.cordova.CordovaActivity;
import org.apache.cordova.CordovaWebView;
import org.apache.cordova.LOG;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class OAEForm extends CordovaActivity {
  /**
   * Set to 1 in onCreate and back to 0 at the end of every onResume; the notice handlers only run
   * while it is 0.
   */
  private int flag = 0;
  static final int ID = -450793488;
  /**
   * Stamped by onPause; onResume compares it with the current time to decide whether to ask for
   * the password again. It stays null until the first pause.
   */
  private Date pauseTime = null;
  /**
   * Copy of appView taken after loadUrl; ResetPassword runs script through it and finishes the
   * activity when it is null.
   */
  private CordovaWebView wv = null;
  /**
   * Set in onCreate and cleared by the first setPassword or checkPassword call, which uses a
   * longer delay for that first prompt.
   */
  private Boolean FirstStart=true;// 当前应用是否第一次启动

  @Override
  protected void onNewIntent(Intent intent) {
    super.onNewIntent(intent);
    // The open URL and parameters are only consumed when a URL is set and appView exists;
    // otherwise both stay on MyApp.
    if (flag == 0) {
      MyApp appState = ((MyApp) getApplicationContext());
      Uri uri = appState.getOpenUrl();
      JSONObject params = appState.getInappParams();
      String sParams ;
      // Null parameters become an empty object so the script stays valid, e.g.
      // trigger('NoticeComing',{}).
      if(params==null)
        sParams = "{}";
      else
        sParams = params.toString();
      if(uri != null && appView!=null) {
        appView.sendJavascript("window.GlobalEvent.trigger('NoticeComing'," + sParams + ");");
        // Clearing both after sending keeps a later intent from delivering the same notice again.
        appState.setOpenUrl(null);
        appState.setInappParams(null);
      }
    }
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    // Set before any connection is made; this standard Java networking property turns off
    // persistent HTTP connections for HttpURLConnection in the process.
    System.setProperty("http.keepAlive", "false");

    pauseTime = null;
    super.onCreate(savedInstanceState);
    //将当前Activity的实例存入到ActivityMgr中
    ActivityMgr.getInstance().pushActivity(OAEForm.this);

    /* Register baidu push */
    PushManager.startWork(getApplicationContext(),
        PushConstants.LOGIN_TYPE_API_KEY,
        ConfigurationSettings.API_KEY);

    /* 启动或关闭推送服务*/
    Boolean isStart = getApplicationContext().getSharedPreferences("appconfig", Context.MODE_PRIVATE).getBoolean("isServiceStart", true);
    // Defaults to true when never saved, so the service is started on first run.
    if(isStart) {
      Intent service = new Intent(getApplicationContext(), DeltaService.class);
      getApplicationContext().startService(service);
    }else{
      Intent service = new Intent(getApplicationContext(), DeltaService.class);
      getApplicationContext().stopService(service);
    }

    // setStatusColor and loadUrl below work on appView, so init has to run before them.
    super.init();

    setStatusColor();
    
    Log.d(TAG,"start onCreate~~~");
    flag = 1;
    // 将当前应用所有的消息通知清除掉
    NotificationManager nm = getNotificationManager(this);
    nm.cancelAll();

    // Set by <content src="index.html" /> in config.xml
    super.loadUrl(Config.getStartUrl());
    // Kept for ResetPassword, which sends script to the page through this reference.
    wv = appView;

    // 在这里可以开启其它子线程做一些事情
    MyApp appState = ((MyApp) getApplicationContext());
    // Makes the first onResume after creation ask for the password.
    appState.setShowPassword(true); // 当前应用第一次启动后，默认需要验证密码
    FirstStart=true;
    // The file work runs on a background thread so onCreate returns without waiting; TEST_IMAGE is
    // assigned from that thread.
    new Thread() {
      public void run() {
        initImagePath(); // 将用于第三方分享的图片初始化到缓存目录中
        createSDCardDir(); //创建sdcard目录
      }
    }.start();

    AndroidBug5497Workaround.assistActivity(this);
  }
  private void setStatusColor() {
    //判断Android版本是否大于等于4.4
    if (Build.VERSION.SDK_INT >= 19) {
      // The status bar becomes translucent and the web view is pushed down by a top margin of the
      // status height, while a colored TextView statusHeight + 10 pixels tall is added behind it;
      // a height of 50 gives a margin of 50 and a bar of 60.
      getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
      // Status height
      int statusHeight = Share.getStatusHeight(OAEForm.this);
      // Root linearlayout
      LinearLayout.LayoutParams relLayoutParams = new LinearLayout.LayoutParams(
          ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, 1);
      relLayoutParams.setMargins(0,statusHeight,0,0);
      appView.setLayoutParams(relLayoutParams);
      TextView tv = new TextView(getContext());

      int color = Color.parseColor("#00A0E9");
      tv.setBackgroundColor(color);
      LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, statusHeight + 10, 1);

      getActivity().addContentView(tv, lp);
    }
  }

  private void createSDCardDir(){
    if(Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
      // 创建一个文件夹对象，赋值为外部存储器的目录
      File sdcardDir = Environment.getExternalStorageDirectory();

      // 得到一个路径，内容是sdcard的文件夹路径
      String path = sdcardDir.getPath()+"/Delta";
      File deltaDir = new File(path);
      if (!deltaDir.exists()) {
        // 若不存在，创建目录，可以在应用启动的时候创建
        deltaDir.mkdirs();
      }
    }
  }

  private void initImagePath() {
    try {
      String cachePath = cn.sharesdk.framework.utils.R.getCachePath(this, null);
      TEST_IMAGE = cachePath + FILE_NAME;
      File file = new File(TEST_IMAGE);
      // The image is written again when the file is missing or has zero bytes, so a write that
      // left an empty file is redone on the next launch.
      if (!file.exists() || file.length() == 0) {
        file.createNewFile();
        Bitmap pic = BitmapFactory.decodeResource(getResources(),
            R.drawable.logo);
        FileOutputStream fos = new FileOutputStream(file);
        try {
          pic.compress(Bitmap.CompressFormat.JPEG, 100, fos);
          fos.flush();
        } finally {
          fos.close();
        }
      }
    } catch (Throwable t) {
      t.printStackTrace();
      // Any failure leaves TEST_IMAGE null instead of a path that may not hold a valid image.
      TEST_IMAGE = null;
    }

    Log.i("TEST_IMAGE path ==>>>", String.valueOf(TEST_IMAGE));
  }

  private final static String FILE_NAME = "delta_logo.jpg";
  /**
   * Path of the share image in the cache folder, set by initImagePath on its background thread.
   */
  public static String TEST_IMAGE;

  @Override
  public void onResume() {
    super.onResume();
    Log.d(TAG,"start onResume~~~");

    // On every resume, if this app's deviceAdminReceiver is an active device admin, it is removed.
    ComponentName componentName = new ComponentName(OAEForm.this,
        deviceAdminReceiver.class);
    DevicePolicyManager devicePolicyManager = (DevicePolicyManager) getSystemService(
        DEVICE_POLICY_SERVICE);
    boolean admin = devicePolicyManager.isAdminActive(componentName);
    if (admin) {
      devicePolicyManager.removeActiveAdmin(componentName);
    }


    SharedPreferences preferences = getApplicationContext()
        .getSharedPreferences("appconfig", Context.MODE_PRIVATE);
    MyApp appState = ((MyApp) getApplicationContext());
    // Pending notification module id; it is sent as ModuleID below and only values above zero are
    // dispatched.
    int isclicked = appState.getState();
    Log.d("isclicked",String.valueOf(isclicked));

    Boolean errormax = appState.getErrorMaxTimes();
    // Only one of the three branches runs per resume: the error limit comes first, then a passed
    // check, then the timeout test.
    if(errormax) //如果密码错误次数超过设置的最大次数，Reset密码
    {
      ResetPassword();
      appState.setErrorMaxTimes(false);
    }
    else if(appState.getCheckOK()){ //验证通过
      appState.setCheckOK(false);
      String pswaction=appState.getPswAction();
      String ApplnLang = preferences.getString("AppLanguage",
          NetUtil.getDefaultLang());
      LangUtil getapplang = new LangUtil(ApplnLang);

      // Action "3" shows an informational dialog; action "4" shows a dialog that cannot be
      // cancelled and whose button finishes the activity.
      if(pswaction.equals("3"))
        new AlertDialog.Builder(this)
            .setTitle(getapplang.getLangString(10))
            .setIcon(android.R.drawable.ic_dialog_alert)
            .setMessage(getapplang.getLangString(6))
            .setPositiveButton(getapplang.getLangString(25), null).create().show();
      else if(pswaction.equals("4")) {
        AlertDialog dialog;
        dialog = new AlertDialog.Builder(this)
            .setTitle(getapplang.getLangString(24))
            .setIcon(android.R.drawable.ic_dialog_alert)
            .setMessage(getapplang.getLangString(7))
            .setPositiveButton(getapplang.getLangString(25), new DialogInterface.OnClickListener() {
              public void onClick(DialogInterface dialog, int whichButton) {
                OAEForm.this.finish();
              }
            }).create();
        dialog.setCancelable(false); //不接受返回键关闭dialog
        dialog.show();
      }
      // Cleared so that a later resume does not show the same dialog again.
      appState.setPswAction("");

    }
    else {
      Log.d("pauseTime", String.valueOf(pauseTime));
      if (pauseTime != null) {
        // 60 * 1000 * 2.5 is 150000 ms, so a pause of 180000 ms asks for the password again and
        // one of 120000 ms does not. pauseTime is not cleared, so each resume measures from the
        // latest onPause.
        if ((new Date().getTime() - pauseTime.getTime()) >= (60 * 1000 * 2.5)) { // 2.5分钟
          LOG.d("hello", "time is arrived");
          appState.setShowPassword(Boolean.TRUE);
        }
      }

      Boolean showPassword = appState.getShowPassword();
      Log.d("ShowPassword", String.valueOf(showPassword));
      if (showPassword) {
        // 根据Preferences中的Password是否为空来判断是要输入密码还是设置密码
        String password = preferences.getString("MOAPassword", "");

        // A saved password leads to check mode "1"; an empty one leads to set mode "2".
        if (!password.isEmpty()) {
          Log.d("Password", "Check Password 1!");
          checkPassword();
        } else {
          Log.d("Password", "Set Password 1!");
          setPassword();
        }

      }
    }

    // All four must hold: a pending module id, not the first resume after onCreate, an existing
    // web view, and the notice-click flag on MyApp.
    if ((isclicked > 0) && (flag == 0) && (appView!=null) && appState.getNoticeClick()) {// app在后台被唤醒
      String url = appView.getOriginalUrl();
      Log.d("CurrentUrl", url);
      // No event is sent while one of these three pages is shown, but the pending state is still
      // cleared below, so that notice is dropped.
      if (!url.equalsIgnoreCase("file:///android_asset/www/Start.html")
          && !url.equalsIgnoreCase("file:///android_asset/www/AppNotice.html")
          && !url.equalsIgnoreCase("file:///android_asset/www/AppDescription.html")
          )
      {
        String param = appState.getTypeUri();
        if(param != null && !param.isEmpty()) {
          // With isclicked 3, the param abc gives {ModuleID:3, data: "abc"}, while the param
          // {"id":7} gives data: {"id":7}.
          appView.sendJavascript("window.GlobalEvent.trigger('NoticeComing',{ModuleID:"
              + isclicked + ", data: " + toJsonLiteral(param) + "});");
        }else{
          appView.sendJavascript("window.GlobalEvent.trigger('NoticeComing',{ModuleID:" + isclicked + "});");
        }
      }
      // Reset in every case so the same notice is not handled on the next resume.
      appState.setState(0);
      appState.setNoticeClick(false);
      appState.setTypeUri("");
    }





    // From here on, onNewIntent and later resumes may deliver notices.
    flag = 0;
  }

  /**
   * Turns a string into JSON source text. For example, {"a":1} stays as is and 5 becomes 5. Any
   * other parsed text, input with more text after its first value, or input that cannot be parsed,
   * is returned whole as a quoted JSON string.
   */
  private static String toJsonLiteral(String value) {
    try {
      JSONTokener tokener = new JSONTokener(value);
      Object parsed = tokener.nextValue();
      // nextClean returns 0 only at the end of input, so "1 2" has trailing text and comes back
      // quoted whole as "1 2".
      if (tokener.nextClean() != 0) {
        return JSONObject.quote(value);
      }
      if (parsed instanceof JSONObject || parsed instanceof JSONArray) {
        return parsed.toString();
      }
      if (parsed instanceof String) {
        // A parsed string is quoted from its content: unquoted abc and quoted "abc" both give
        // "abc".
        return JSONObject.quote((String) parsed);
      }
      // Numbers, booleans and JSON null reach this line, so 5 gives 5 and true gives true.
      return String.valueOf(parsed);
    } catch (JSONException e) {
      return JSONObject.quote(value);
    }
  }

  @Override
  protected void onPause() {
    super.onPause();
    LOG.d("password", "pauseTime start");
    // Taken on every pause, so the timeout in onResume always counts from the most recent one.
    pauseTime = new Date();
  }

  @Override
  public void onReceivedError(int errorCode, String description,
      String failingUrl) {
    SharedPreferences preferences = getApplicationContext()
        .getSharedPreferences("appconfig", Context.MODE_PRIVATE);
    String ApplnLang = preferences.getString("AppLanguage",
        NetUtil.getDefaultLang());
    LangUtil getapplang = new LangUtil(ApplnLang);
    // The message is LangUtil string 1 in the saved language, or the default language when none is
    // saved; the superclass handler is not called.
    Toast.makeText(getApplicationContext(),getapplang.getLangString(1), Toast.LENGTH_LONG).show();

    return;
  }

  private NotificationManager getNotificationManager(Context context) {

    return (NotificationManager) context
        .getSystemService(Context.NOTIFICATION_SERVICE);
  }

  /**
   * 利用转向传递参数检测当前是设置密码还是验证密码
   */

  private void setPassword() {
    LOG.d("password", "setPassword");
    // The first prompt after onCreate waits 4000 ms and later ones wait 500 ms; clearing
    // FirstStart means only one prompt gets the long delay.
    int delayshow=500;
    if(FirstStart)
    {
      delayshow=4000;
      FirstStart=false;
    }
    new Handler().postDelayed(new Runnable() {
      public void run() {
        // 需要延时一下，否则执行完后，会马上又执行onResume()
        Intent intent = new Intent(OAEForm.this, PasswordActivity.class);
        intent.putExtra("CheckAction", "2");
        // REORDER_TO_FRONT brings an existing PasswordActivity forward instead of stacking
        // another, and SINGLE_TOP delivers to it when it is already on top.
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT
            | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(intent);
      }
    }, delayshow);
  }

  private void checkPassword() {
    LOG.d("password", "checkPassword");
    int delayshow=500;
    if(FirstStart)
    {
      delayshow=4000;
      FirstStart=false;
    }
    new Handler().postDelayed(new Runnable() {
      public void run() {
        Intent intent = new Intent(OAEForm.this, PasswordActivity.class);
        // Same flow as setPassword except that CheckAction "1" asks PasswordActivity to check the
        // saved password.
        intent.putExtra("CheckAction", "1");
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT
            | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(intent);
      }
    }, delayshow);
  }

  private void ResetPassword() {
    // Without a web view there is nowhere to run ResetPasscode, so the activity just finishes.
    if (wv != null) {
      SharedPreferences preferences = getApplicationContext()
          .getSharedPreferences("appconfig", Context.MODE_PRIVATE);
      String ApplnLang = preferences.getString("AppLanguage",
          NetUtil.getDefaultLang());
      LangUtil getapplang = new LangUtil(ApplnLang);
      AlertDialog dialog;
      dialog = new AlertDialog.Builder(this)
          .setIcon(android.R.drawable.ic_dialog_alert)
          .setTitle(getapplang.getLangString(24))
          .setMessage(getapplang.getLangString(8))
          .setPositiveButton(getapplang.getLangString(25), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
              // Calls the page's ResetPasscode function and leaves the activity open.
              wv.sendJavascript("ResetPasscode();");
              dialog.dismiss();
            }
          })
          .setNegativeButton(getapplang.getLangString(23), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
              dialog.dismiss();
              // Declining the reset closes the activity.
              OAEForm.this.finish();
            }
          })
          .create();
      // Since back cannot close this dialog, the user has to pick reset or exit.
      dialog.setCancelable(false); //不接受返回键关闭dialog
      dialog.show();
    } else {
      finish();
    }

  }
}
