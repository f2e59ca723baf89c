package com.cynorix.oaeform;

import static com.cynorix.oaeform.StartAndPasscodeTest.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.view.ViewPager;
import android.webkit.WebView;
import java.io.File;
import org.apache.cordova.PageBridge;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LinkAndShareTest {
    Application app = RuntimeEnvironment.getApplication();

    /**
     * Takes the next activity started anywhere in the application.
     */
    Intent next() { return shadowOf(app).getNextStartedActivity(); }

    <T extends android.app.Activity> T open(Class<T> type) {
        // Asserts that the next started activity has the given type, then builds it with that same
        // intent.
        Intent i = next();
        assertEquals(type.getName(), i.getComponent().getClassName());
        return Robolectric.buildActivity(type, i).setup().get();
    }

    @Test
    public void shareSendsTextUrlAndImage() throws Exception {
        OAEForm a = Robolectric.buildActivity(OAEForm.class).setup().get();
        File img = new File(app.getCacheDir(), "delta_logo.jpg");
        // OAEForm writes the logo into the cache dir in the background, so this waits up to ten
        // seconds for the file to have content.
        for (int n = 0; n < 100 && img.length() == 0; n++) Thread.sleep(100);
        assertTrue(img.length() > 0);
        assertEquals(img.getPath(), OAEForm.TEST_IMAGE);
        assertTrue(PageBridge.exec(a, "SharePlugin", "showShare", "[]").endsWith("cbSharePlugin strue"));
        Intent send = next().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        String text = send.getStringExtra(Intent.EXTRA_TEXT);
        String url = "https://oa.example/app";
        // The share text must start with the app prefix and end with the app URL, and the URL must
        // appear exactly once.
        assertTrue(text, text.startsWith("Acme MobileOA: ") && text.endsWith(url) && text.indexOf(url) == text.lastIndexOf(url));
        assertEquals(Uri.fromFile(img), send.getParcelableExtra(Intent.EXTRA_STREAM));
        assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
    }

    /**
     * MOAHandlerActivity finishes at once and starts MainActivity. MyApp keeps the link and its
     * parsed parameters.
     */
    MyApp link(String uri) {
        Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
        assertTrue(Robolectric.buildActivity(MOAHandlerActivity.class, i).setup().get().isFinishing());
        assertNotNull(open(MainActivity.class));
        return (MyApp) app;
    }

    @Test
    public void linkReachesThePageOnce() {
        ActivityController<OAEForm> c = Robolectric.buildActivity(OAEForm.class).setup();
        OAEForm a = c.get();
        PageBridge.listen(a);
        MyApp s = link("moa://open?a=1");
        // The query a=1 is stored as the in-app parameters {"a":"1"}.
        assertEquals("moa://open?a=1", s.getOpenUrl().toString());
        assertEquals("{\"a\":\"1\"}", s.getInappParams().toString());
        // Handing the next started intent to the running OAEForm sends those parameters to the
        // page as a NoticeComing event.
        c.newIntent(next());
        assertTrue(PageBridge.drain(a).endsWith("window.GlobalEvent.trigger('NoticeComing',{\"a\":\"1\"});"));
        link("moa://open?a=1");
        // getOpenUrl gives the stored parameters once, and the second call returns an empty s. Two
        // more links, the last one without a query, also end with an empty answer.
        assertTrue(PageBridge.exec(a, "GeneralPlugin", "getOpenUrl", "[]").endsWith("cbGeneralPlugin {\"a\":\"1\"}"));
        assertTrue(PageBridge.exec(a, "GeneralPlugin", "getOpenUrl", "[]").endsWith("cbGeneralPlugin s"));
        link("moa://open?a=1");
        link("moa://open");
        assertTrue(PageBridge.exec(a, "GeneralPlugin", "getOpenUrl", "[]").endsWith("cbGeneralPlugin s"));
    }

    @Test
    public void guidePagesAndOpenUrl() {
        OAEForm a = Robolectric.buildActivity(OAEForm.class).setup().get();
        PageBridge.exec(a, "GeneralPlugin", "showGuidePage", "[]");
        android.app.Activity g = open(com.zhangyx.MyLauncherGuide.activity.viewPage.ViewPagerActivity.class);
        ViewPager pager = (ViewPager) find(g.getWindow().getDecorView(), v -> v instanceof ViewPager);
        assertNotNull(shown(g, "1/3"));
        // Paging to the third page and idling for a second makes the 3/3 view available, and
        // clicking it finishes the guide.
        pager.setCurrentItem(1);
        pager.setCurrentItem(2);
        idle(1000);
        shown(g, "3/3").performClick();
        assertTrue(g.isFinishing());
        // openUrl opens SobotActivity showing the given title and loading the given URL.
        PageBridge.exec(a, "GeneralPlugin", "openUrl", "[\"file:///android_asset/www/index.html\",\"Help\"]");
        SobotActivity w = open(SobotActivity.class);
        assertNotNull(shown(w, "Help"));
        WebView v = (WebView) find(w.getWindow().getDecorView(), x -> x instanceof WebView);
        assertEquals("file:///android_asset/www/index.html", shadowOf(v).getLastLoadedUrl());
    }
}
