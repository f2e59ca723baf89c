/*
 * Checks Installation's id and the NetUtil and LangUtil helpers. The id is kept in the appconfig
 * uuid setting and in Delta/id.txt on external storage, and an INSTALLATION file in the app's
 * files dir takes precedence. The second test covers default-language detection, English fallback
 * text, and checkNet under the WIfiOnly setting.
 */
package com.cynorix.oaeform;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.net.*;
import android.net.NetworkInfo.DetailedState;
import android.os.Environment;
import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.Locale;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.*;

@RunWith(RobolectricTestRunner.class)
public class InstallationAndNetTest {
    Application app = RuntimeEnvironment.getApplication();

    /**
     * Empties the static sID cache by reflection and clears appconfig so that id runs as on a
     * fresh start. Only the files survive.
     */
    String fresh() throws Exception {
        Field f = Installation.class.getDeclaredField("sID");
        f.setAccessible(true);
        f.set(null, "");
        app.getSharedPreferences("appconfig", 0).edit().clear().commit();
        return Installation.id(app);
    }

    @Test
    public void idIsKeptAndRestored() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        File delta = new File(Environment.getExternalStorageDirectory(), "Delta/id.txt");
        String id = fresh();
        assertEquals(id, app.getSharedPreferences("appconfig", 0).getString("uuid", ""));
        assertEquals(id, Installation.id(app));
        assertEquals(id, NetUtil.readFileSdcardFile(delta.getPath()));
        // With cache and settings cleared, the same id comes back, read from the external file.
        assertEquals(id, fresh());
        // Once an INSTALLATION file holds inst-1, that value wins and is also written to the
        // external file.
        Files.write(new File(app.getFilesDir(), "INSTALLATION").toPath(), "inst-1".getBytes());
        assertEquals("inst-1", fresh());
        assertEquals("inst-1", NetUtil.readFileSdcardFile(delta.getPath()));
        // A file that does not exist reads as "".
        assertEquals("", NetUtil.readFileSdcardFile(delta.getPath() + ".none"));
    }

    @Test
    public void languageAndNetworkRules() {
        // A Simplified Chinese default locale yields zh-CN and a US locale yields en. LangUtil
        // gives the English string for the unknown code "fr".
        Locale.setDefault(Locale.SIMPLIFIED_CHINESE);
        assertEquals("zh-CN", NetUtil.getDefaultLang());
        Locale.setDefault(Locale.US);
        assertEquals("en", NetUtil.getDefaultLang());
        assertEquals("密码修改成功.", new LangUtil("zh-CN").getLangString(6));
        assertEquals("Passcode Change Successfully.", new LangUtil("fr").getLangString(6));
        ShadowConnectivityManager cm = shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE));
        // With WIfiOnly set, a mobile network fails the check while wifi passes. Without the
        // setting, mobile passes. No active network always fails.
        app.getSharedPreferences("appconfig", 0).edit().putBoolean("WIfiOnly", true).commit();
        cm.setActiveNetworkInfo(ShadowNetworkInfo.newInstance(DetailedState.CONNECTED, ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
        assertFalse(NetUtil.checkNet(app));
        app.getSharedPreferences("appconfig", 0).edit().putBoolean("WIfiOnly", false).commit();
        assertTrue(NetUtil.checkNet(app));
        cm.setActiveNetworkInfo(ShadowNetworkInfo.newInstance(DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        app.getSharedPreferences("appconfig", 0).edit().putBoolean("WIfiOnly", true).commit();
        assertTrue(NetUtil.checkNet(app));
        cm.setActiveNetworkInfo(null);
        assertFalse(NetUtil.checkNet(app));
    }
}
