/*
 * Exercises DMWebViewActivity's JavaScript bridge. Messages are posted into the BridgeWebView as
 * the page would send them, and they reach named handlers that change the title bar, read settings
 * or show dialogs. Each reply goes back to the page as a javascript: URL, which the sent helper
 * parses. The second test covers a page-defined menu and a back action that asks the page whether
 * leaving is allowed.
 */
package com.cynorix.oa.dm;

import static android.content.DialogInterface.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.*;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class DMWebViewTest {
    Application app = RuntimeEnvironment.getApplication();
    DMWebViewActivity a = Robolectric.buildActivity(DMWebViewActivity.class,
            new Intent(app, DMWebViewActivity.class).putExtra("url", "http://h/p").putExtra("title", "T")).setup().get();
    /**
     * The activity's views are found by numeric id. The assertions tie 4 to the title, 5 to the
     * subtitle, 2 to the menu button and 6 to this bridge view.
     */
    BridgeWebView w = a.findViewById(6);

    /**
     * Wraps the data in the bridge envelope with a fixed callbackId js_1. It then idles the main
     * looper so the handler and its reply have run before anything is asserted.
     */
    private void post(String name, String data) {
        w.postMessage("{\"handlerName\":\"" + name + "\",\"data\":" + data + ",\"callbackId\":\"js_1\"}");
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The reply is the single argument of _handleMessageFromJava in the last loaded URL. Cutting
     * from the first '(' to just before the final ')' leaves the JSON message.
     */
    private JSONObject sent() throws Exception {
        String u = shadowOf(w).getLastLoadedUrl();
        assertTrue(u.startsWith("javascript:WebViewJavascriptBridge._handleMessageFromJava("));
        return new JSONObject(u.substring(u.indexOf('(') + 1, u.length() - 1));
    }

    /**
     * Presses one button of the newest AlertDialog and returns the responseData the handler sends
     * back for it.
     */
    private String click(int which) throws Exception {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(which).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return sent().getString("responseData");
    }

    private String text(int id) { return ((TextView) a.findViewById(id)).getText().toString(); }

    @Test public void pageCallsReachHandlers() throws Exception {
        assertEquals("http://h/p", shadowOf(w).getLastLoadedUrl());
        post("setTitle", "{\"title\":\"Sales\"}");
        assertEquals("Sales", text(4));
        post("setSubtitle", "{\"subtitle\":\"Q1\"}");
        assertEquals("Q1", text(5));
        assertEquals(View.VISIBLE, a.findViewById(5).getVisibility());
        app.getSharedPreferences("appconfig", 0).edit().putString("empinfo", "{\"n\":1}").commit();
        post("getEmpinfo", "null");
        assertEquals("js_1", sent().getString("responseId"));
        assertEquals("{\"n\":1}", sent().getString("responseData"));
        post("showAlert", "[\"m\",\"t\",\"OK\"]");
        // The alert's positive button answers "1". For showConfirm with three labels, the neutral
        // button (the second label, "Later") answers "2".
        assertEquals("1", click(BUTTON_POSITIVE));
        post("showConfirm", "[\"m\",\"t\",[\"No\",\"Later\",\"Yes\"]]");
        assertEquals("2", click(BUTTON_NEUTRAL));
        // The month argument counts from zero: "2" comes back as March, giving 2024-03-05. Empty
        // strings fall back to today's date.
        post("showDateDialog", "[\"2024\",\"2\",\"5\"]");
        assertEquals("2024-03-05", click(BUTTON_POSITIVE));
        post("showDateDialog", "[\"\",\"\",\"\"]");
        assertEquals(java.time.LocalDate.now().toString(), click(BUTTON_POSITIVE));
    }

    @Test public void menuRowAndGoback() throws Exception {
        post("setMenu", "[{\"name\":\"Save\",\"action\":\"onSave\"}]");
        View menu = a.findViewById(2);
        assertEquals(View.VISIBLE, menu.getVisibility());
        menu.performClick();
        PopupWindow pop = shadowOf(app).getLatestPopupWindow();
        // Row 0 of the popup is the single menu entry. Clicking it sends its action "onSave" to
        // the page as a handlerName and closes the popup.
        pop.getContentView().findViewById(0).performClick();
        assertEquals("onSave", sent().getString("handlerName"));
        assertFalse(pop.isShowing());
        post("setGobackAction", "{\"gobackAction\":\"canLeave\"}");
        // Each back press asks the page through canLeave and gets a reply keyed by the asked
        // callbackId. The answer "1" keeps the activity open for the next round, and "0" lets it
        // finish.
        for (String answer : new String[] {"1", "0"}) {
            assertFalse(a.isFinishing());
            a.onBackPressed();
            JSONObject ask = sent();
            assertEquals("canLeave", ask.getString("handlerName"));
            w.postMessage("{\"responseId\":\"" + ask.getString("callbackId") + "\",\"responseData\":\"" + answer + "\"}");
        }
        assertTrue(a.isFinishing());
    }
}
