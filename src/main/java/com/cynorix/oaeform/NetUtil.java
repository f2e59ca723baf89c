/*
 * Static helpers for checking connectivity, sending HTTP GET requests, downloading images, and
 * reading and appending text files on external storage. checkNet reads the "WIfiOnly" flag from
 * the "appconfig" shared preferences, so its answer depends on that setting as well as on the
 * active network. The storage helpers build on each other: isExistIDFile calls getSdCardPath,
 * which calls isSdCardExist, so a file is only reported as present when external storage is
 * mounted. The file and image helpers catch their own exceptions rather than passing them to the
 * caller.
 */
package com.cynorix.oaeform;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Locale;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EncodingUtils;

public class NetUtil {

  /**
   * 获取应用默认语言
   */
  public static String getDefaultLang() {
    // Locale.toString gives the language plus an optional underscore and country, e.g. "zh_CN" or
    // "en_US".
    String Lang = Locale.getDefault().toString();
    // Only simplified Chinese keeps its region, rewritten with a hyphen: "zh_CN" becomes "zh-CN",
    // while "en_US" becomes "en" and "zh_TW" becomes "zh".
    if (Lang.equalsIgnoreCase("zh_CN")) {
      Lang = "zh-CN";
    } else {
      Lang = Lang.substring(0, 2);
    }
    return Lang;
  }


  /**
   * 判斷网络是否可用
   */
  public static boolean checkNet(Context context) {

    // ConnectivityManager是Android系统提供一种服务，管理各种网络的状态和通信的连接。
    // 通过getSystemService(Context.CONNECTIVITY_SERVICE)可以获得ConnectivityManager的实例。
    // 它提供了一些监听各种网络连接状态的方法，为获取网络连接的类型和数据转播的状态提供了接口

    // 1.这个类就是用来回答和管理网络相关的请求的,我们通过它就能查看可用的网络并处理各种网络的请求和操作了
    // 2.通常我们需要做的第一件事就是通过ApplicationContex去获取该类的实例对象,当然在普通的activities中
    // 也可以通过Context中调用getSystemService()。直接（this.）调用这个方法也是可以的。
    ConnectivityManager conn = (ConnectivityManager) context
        .getSystemService(Context.CONNECTIVITY_SERVICE);
    // A null manager falls through to the final return false.
    if (conn != null) {
      // NetworkInfo 网络信息
      // 一个描述网络状态信息类,用户描述网络接口状态的信息和连接的状态信息
      // 判断网络是否已经连接
      NetworkInfo netInfo = conn.getActiveNetworkInfo();
      SharedPreferences preferences = context.getApplicationContext()
          .getSharedPreferences("appconfig", Context.MODE_PRIVATE);
      // When the preference was never written, the default false lets any connected network count.
      Boolean wifionly = preferences.getBoolean("WIfiOnly", false);
      Log.d("WIfiOnly", wifionly.toString());
      if (wifionly) {
        // With wifi-only on, a connected mobile network still gives false; only a connected
        // network of type TYPE_WIFI passes.
        if (netInfo != null && netInfo.isConnected()
            && netInfo.getState() == NetworkInfo.State.CONNECTED
            && netInfo.getType() == ConnectivityManager.TYPE_WIFI) {

          // 判断当前网络是否已经连接
          return true;
        }
      } else {
        if (netInfo != null && netInfo.isConnected()
            && netInfo.getState() == NetworkInfo.State.CONNECTED) {
          return true;
        }
      }
    }
    // Reached when there is no manager or no active network, the network is not connected, or
    // wifi-only rules it out.
    return false;
  }

  /**
   * 发送GET请求
   *
   * @param url 请求Url
   * @return 请求响应
   * @throws IOException
   */
  public static HttpResponse getHttpResponse(String url)
      throws ClientProtocolException, IOException {

    // Each call builds a new request and a new DefaultHttpClient, and the same fixed x-appKey
    // header goes on every request; the caller is left to read the response entity.
    HttpGet request = new HttpGet(url);
    request.addHeader("x-appKey", "1234567890");
    DefaultHttpClient httpclient = new DefaultHttpClient();
    HttpResponse response = httpclient.execute(request);
    return response;
  }

  static public BitmapDrawable getImageFromUrl(String url) {
    // 下载网络图片，失败时返回null
    BitmapDrawable drawable = null;
    try {
      URL myFileUrl = new URL(url);
      // Any failure here, including a bad URL or an I/O error, leaves drawable null, so callers must
      // handle a null drawable.
      HttpURLConnection conn = (HttpURLConnection) myFileUrl.openConnection();
      try {
        InputStream is = conn.getInputStream();
        try {
          // The constructor decodes from the stream, so the stream has to stay open until it
          // returns; the finally blocks then close the stream and disconnect.
          drawable = new BitmapDrawable(is);
        } finally {
          is.close();
        }
      } finally {
        conn.disconnect();
      }
    } catch (Exception e) {
    }
    return drawable;
  }

  /**
   * 保存文件到SDcard
   *
   * @param WriteStr 要保存的字符串
   */
  public static void writeFileSdcardFile(String WriteStr) throws IOException {
    try {
      // The path is fixed and is not created here; if the Delta folder is missing, createNewFile
      // throws and the catch below only prints the stack trace.
      String fileName = "/sdcard/Delta/moaDebug.txt";
      boolean bcreate = true;
      File file = new File(fileName);
      if (!file.exists()) {
        bcreate = file.createNewFile();
      }

      if (bcreate) {
        // The second argument opens the file in append mode, so each call adds to the end;
        // getBytes uses the platform default charset.
        FileOutputStream fout = new FileOutputStream(fileName, true);
        try {
          byte[] bytes = WriteStr.getBytes();
          fout.write(bytes);
        } finally {
          fout.close();
        }
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * 读取SD文件到字符串
   */
  public static String readFileSdcardFile(String fileName) throws IOException {
    String res = "";
    try {
      FileInputStream fin = new FileInputStream(fileName);
      try {
        // available() sizes the buffer and a single read fills it, and the bytes are then decoded
        // as UTF-8.
        int length = fin.available();

        byte[] buffer = new byte[length];
        fin.read(buffer);

        res = EncodingUtils.getString(buffer, "UTF-8");
      } finally {
        fin.close();
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
    // An empty string comes back when the file cannot be opened or read.
    return res;
  }

  public static boolean isSdCardExist() {
    // Only the exact MEDIA_MOUNTED state counts, so a read-only mount is reported as absent.
    return Environment.getExternalStorageState().equals(
        android.os.Environment.MEDIA_MOUNTED);
  }

  public static String getSdCardPath() {
    boolean exist = isSdCardExist();
    // The empty string means storage is not mounted, and isExistIDFile tests for exactly that.
    String sdpath = "";
    if (exist) {
      sdpath = Environment.getExternalStorageDirectory().getPath();
    }
    return sdpath;

  }

  /**
   * 文件是否存在（仅在SD卡可用时检查）
   *
   * @param filename
   */
  public static boolean isExistIDFile(String filename) {
    String sd = NetUtil.getSdCardPath();
    boolean exist = false;
    // The given filename is checked as it is, not joined to the storage path; the path only
    // decides whether the check runs.
    if (!sd.isEmpty()) {
      File files = new File(filename);
      if (files.exists()) {
        exist = true;
      } else {
        exist = false;
      }

    }
    return exist;

  }

}
