/*
 * Robolectric tests that call the app's page plugins through PageBridge, as the web page would,
 * and check what each plugin returns, opens or stores. Each test gets a freshly created OAEForm.
 * The page's cordova.exec is simulated by x, which runs an action and returns everything queued
 * back to the page. For dialog-based actions, a later click on the latest dialog drains the reply.
 * Stored values are checked in the "appconfig" preferences.
 */
package com.cynorix.oaeform;

import static android.content.DialogInterface.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.*;
import android.net.*;
import android.os.*;
import android.telephony.TelephonyManager;
import android.view.View;
import com.cynorix.oa.activity.EmpInfoActivity;
import com.cynorix.oa.dm.DMWebViewActivity;
import java.util.ArrayList;
import org.apache.cordova.PageBridge;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.*;

@RunWith(RobolectricTestRunner.class)
public class PluginsTest {
    /**
     * JUnit makes a new instance for each test, so each test gets a fresh OAEForm that has gone
     * through create, start and resume.
     */
    Application app = RuntimeEnvironment.getApplication();
    SharedPreferences sp = app.getSharedPreferences("appconfig", 0);
    OAEForm a = Robolectric.buildActivity(OAEForm.class).setup().get();

    /**
     * Runs one plugin action with JSON-array arguments and returns the page-bound messages. A
     * reply ends with " s" followed by the returned string.
     */
    private String x(String svc, String act, String args) { return PageBridge.exec(a, svc, act, args); }

    /**
     * Idling the main looper after the click lets posted dialog callbacks queue their reply before
     * the drain.
     */
    private String click(int which) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(which).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return PageBridge.drain(a);
    }

    private Intent started(Class<?> c) {
        // Takes the oldest activity start that OAEForm recorded and not yet taken, so consecutive
        // calls check consecutive starts.
        Intent i = shadowOf(a).getNextStartedActivity();
        assertEquals(c.getName(), i.getComponent().getClassName());
        return i;
    }

    /**
     * PasswordActivity is built separately from OAEForm, yet a single exit call must finish both.
     * This shows the exit covers every open activity, not just the caller.
     */
    @Test public void appMgrClosesTrackedActivities() {
        PasswordActivity p = Robolectric.buildActivity(PasswordActivity.class).setup().get();
        x("AppMgr", "exit", "[]");
        assertTrue(a.isFinishing() && p.isFinishing());
    }

    @Test public void deviceId() {
        ShadowTelephonyManager tm = shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE));
        tm.setDeviceId("356938035643809");
        assertTrue(x("DeviceIDPlugin", "getDeviceID", "[]").endsWith(" s356938035643809"));
        // With no device id, the reply still arrives as an empty string: nothing follows the " s"
        // after the callback id "cbDeviceIDPlugin".
        tm.setDeviceId(null);
        assertTrue(x("DeviceIDPlugin", "getDeviceID", "[]").endsWith("cbDeviceIDPlugin s"));
    }

    @Test public void languageUsedByPasscodeScreen() {
        x("setLanguagePlugin", "setLanguage", "[\"zh-CN\"]");
        // CheckAction "2" is the passcode-setting screen that OAEForm opens when no passcode is
        // saved (see StartAndPasscodeTest). It must show the Chinese text once after the language
        // switch.
        Intent i = new Intent(app, PasswordActivity.class).putExtra("CheckAction", "2");
        ArrayList<View> found = new ArrayList<>();
        Robolectric.buildActivity(PasswordActivity.class, i).setup().get().getWindow().getDecorView()
                .findViewsWithText(found, "设置密码", View.FIND_VIEWS_WITH_TEXT);
        assertEquals(1, found.size());
    }

    @Test public void wifiOnlyRefusesMobile() {
        // Reports an active, connected mobile network. Without the Wi-Fi-only setting, checkNet
        // accepts it.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(
                ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
        assertTrue(NetUtil.checkNet(app));
        x("setWifiPlugin", "setWIfiOnly", "[\"true\"]");
        assertFalse(NetUtil.checkNet(app));
    }

    @Test public void setData() {
        x("setDataPlugin", "saveEmpCode", "[\"E001\"]");
        // The argument is a JSON string that itself holds JSON, so the stored value is the inner
        // text {"n":1}.
        x("setDataPlugin", "saveEmpinfo", "[\"{\\\"n\\\":1}\"]");
        // Saving empty strings must leave the earlier values in place, which the asserts below
        // confirm.
        x("setDataPlugin", "saveEmpCode", "[\"\"]");
        x("setDataPlugin", "saveEmpinfo", "[\"\"]");
        assertEquals("E001", sp.getString("empcode", null));
        assertEquals("{\"n\":1}", sp.getString("empinfo", null));
        assertTrue(x("setDataPlugin", "getOSVersion", "[]").endsWith(" s" + Build.VERSION.SDK_INT));
        assertTrue(x("setDataPlugin", "getOSVersionString", "[]").endsWith(" s" + Build.VERSION.RELEASE));
    }

    @Test public void dateAndTimeDialogs() {
        x("DateTimeDialogPlugin", "showDateDialog", "[\"2024\",\"2\",\"5\",\"d1\"]");
        // The month argument counts from zero: "2" becomes March, so 2024, 2, 5 gives
        // '2024-03-05'. The last argument is passed back to identify the field.
        assertTrue(click(BUTTON_POSITIVE).contains("datetimeChanged('2024-03-05',\"d1\")"));
        // Empty year, month and day make the dialog default to today's date.
        x("DateTimeDialogPlugin", "showDateDialog", "[\"\",\"\",\"\",\"d2\"]");
        assertTrue(click(BUTTON_POSITIVE).contains("datetimeChanged('" + java.time.LocalDate.now() + "',\"d2\")"));
        x("DateTimeDialogPlugin", "showTimeDialog", "[\"9\",\"5\",\"t1\"]");
        // Hour and minute are zero-padded, so 9 and 5 become '09:05'.
        assertTrue(click(BUTTON_POSITIVE).contains("datetimeChanged('09:05',\"t1\")"));
        x("DateTimeDialogPlugin", "showTimeDialog", "[\"9\",\"5\",\"t2\"]");
        // Cancelling still answers the page, with an empty value.
        assertTrue(click(BUTTON_NEGATIVE).contains("datetimeChanged('',\"t2\")"));
    }

    @Test public void generalPlugin() {
        // Dialing opens the dialer with a tel: URI rather than placing the call.
        x("GeneralPlugin", "gotoCallPhone", "[\"123\"]");
        Intent i = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, i.getAction());
        assertEquals("tel:123", i.getDataString());
        x("GeneralPlugin", "openChart", "[\"http://h/c\",\"Chart\"]");
        i = started(DMWebViewActivity.class);
        assertEquals("http://h/c", i.getStringExtra("url"));
        assertEquals("Chart", i.getStringExtra("title"));
        x("GeneralPlugin", "gotoEmpInfo", "[\"E002\"]");
        i = started(EmpInfoActivity.class);
        assertEquals("E002", i.getStringExtra("empcode"));
        assertEquals("1", i.getStringExtra("flag"));
        // An unknown action on a known plugin gets a failure reply instead of an exception.
        assertTrue(x("GeneralPlugin", "nope", "[]").contains("\"success\":false"));
    }
}
