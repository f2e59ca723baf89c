/*
 * Drives EmpInfoActivity under Robolectric. The helper seeds the "appconfig" language and
 * logged-in employee code, then starts the screen for another employee. The test checks the header
 * text and the local page URL built from both codes. It also checks how the page's WebViewClient
 * handles the special showWait, hideWait and showIM links.
 */
package com.cynorix.oa.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.Intent;
import android.os.Looper;
import android.webkit.*;
import android.widget.TextView;
import com.cynorix.oaeform.R;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class EmpInfoTest {
    Application app = RuntimeEnvironment.getApplication();

    /**
     * Settings are written before the activity is built because setup reads them. The stored code
     * E001 becomes logoempcode in the URL, and the extra E002 becomes empcode.
     */
    private EmpInfoActivity open(String lang) {
        app.getSharedPreferences("appconfig", 0).edit().putString("AppLanguage", lang).putString("empcode", "E001").commit();
        return Robolectric.buildActivity(EmpInfoActivity.class,
                new Intent(app, EmpInfoActivity.class).putExtra("empcode", "E002").putExtra("flag", "1")).setup().get();
    }

    private String title(Activity a) { return ((TextView) a.findViewById(R.id.emp_title)).getText().toString(); }

    @Test public void pageHeaderAndUrls() {
        EmpInfoActivity a = open("en");
        assertEquals("Personal Information", title(a));
        WebView w = a.findViewById(R.id.webview_emp);
        assertEquals("file:///android_asset/www/OrgEmpInfo.html?logoempcode=E001&empcode=E002&language=en&flag=1&version=1.0",
                shadowOf(w).getLastLoadedUrl());
        WebViewClient c = shadowOf(w).getWebViewClient();
        String base = "file:///android_asset/www/";
        assertTrue(c.shouldOverrideUrlLoading(w, base + "showWait"));
        // The wait dialog appears through the main looper, so the looper has to be idled before
        // the latest dialog is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        Dialog wait = ShadowDialog.getLatestDialog();
        assertTrue(wait.isShowing());
        c.shouldOverrideUrlLoading(w, base + "hideWait");
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(wait.isShowing());
        // The name arrives percent-encoded in the link, and the assertions below expect it decoded
        // in the empname extra, with empcode passed on as userId.
        c.shouldOverrideUrlLoading(w, base + "showIM&empcode=E003&empname=%E6%9D%8E%E5%A8%9C");
        Intent i = shadowOf(a).getNextStartedActivity();
        assertEquals(ChatActivity.class.getName(), i.getComponent().getClassName());
        assertEquals("E003", i.getStringExtra("userId"));
        assertEquals("李娜", i.getStringExtra("empname"));
        a.findViewById(R.id.iv_emp_return).performClick();
        assertTrue(a.isFinishing());
        // A second screen opened with zh-CN shows the Chinese header, so the title follows
        // AppLanguage.
        assertEquals("个人基本信息", title(open("zh-CN")));
    }
}
