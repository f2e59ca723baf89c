/*
 * Covers the e-form notice chain. DeltaServicePlugin actions, called through PageBridge, start and
 * stop DeltaService and rewrite its repeating alarm, while DeltaService arms and cancels that
 * alarm itself. Firing the alarm runs DeltaReceiver, which may post a notification depending on
 * the local server's data, the network type and the WIfiOnly setting. The notification's content
 * intent leads back to the page. The fields build one OAEForm per test and give shadow access to
 * the alarm, notification and activity managers.
 */
package com.cynorix.oaeform;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.*;
import android.net.*;
import android.os.Looper;
import com.cynorix.oa.BaseApplication;
import java.io.File;
import java.util.*;
import java.util.concurrent.TimeUnit;
import oaserver.OAServer;
import org.apache.cordova.PageBridge;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.*;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class DeltaTest {
    OAServer srv = OAServer.start(0, new File("stubs/oaserver/oa-data.json"));
    Application app = RuntimeEnvironment.getApplication();
    SharedPreferences sp = app.getSharedPreferences("appconfig", 0);
    ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
    ShadowNotificationManager nm = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
    ActivityController<OAEForm> ctl = Robolectric.buildActivity(OAEForm.class).setup();
    OAEForm a = ctl.get();

    @After public void down() { srv.stop(); }

    /**
     * Fakes the running-service list. The checkService assertions show it answers n1 when
     * DeltaService is listed and n0 when it is not.
     */
    private void running(boolean on) {
        ActivityManager.RunningServiceInfo s = new ActivityManager.RunningServiceInfo();
        s.service = new ComponentName(app, DeltaService.class);
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE))
                .setServices(on ? Arrays.asList(s) : new ArrayList<ActivityManager.RunningServiceInfo>());
    }

    private String exec(String action, String args) { return PageBridge.exec(a, "DeltaServicePlugin", action, args); }

    private void net(int type) {
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(
                ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, 0, true, NetworkInfo.State.CONNECTED));
    }

    /**
     * Requires exactly one scheduled alarm, so each plugin change must replace the previous alarm
     * rather than add a second one.
     */
    private ShadowAlarmManager.ScheduledAlarm alarm() {
        assertEquals(1, alarms.getScheduledAlarms().size());
        return alarms.peekNextScheduledAlarm();
    }

    /** Fires the alarm as the system would; answers the notice shown, or null. */
    private Notification fire(String empcode) throws Exception {
        // The receiver runs at fire time, so the employee code is stored just before the alarm
        // goes off.
        sp.edit().putString("empcode", empcode).commit();
        // The broadcast intent is taken from the alarm before firing, so its receiver can be
        // looked up afterwards.
        Intent sent = shadowOf(alarm().operation).getSavedIntent();
        alarms.fireAlarm(alarm());
        shadowOf(Looper.getMainLooper()).idle();
        BroadcastReceiver r = shadowOf(app).getReceiversForIntent(sent).get(0);
        BroadcastReceiver.PendingResult pr = shadowOf(r).getOriginalPendingResult();
        // If the receiver went asynchronous, this waits up to ten seconds for its pending result
        // before reading the notifications.
        if (pr != null) ((ShadowBroadcastPendingResult) Shadow.extract(pr)).getFuture().get(10, TimeUnit.SECONDS);
        return nm.getAllNotifications().isEmpty() ? null : nm.getAllNotifications().get(0);
    }

    @Test public void serviceActionsSetAlarm() {
        shadowOf(app).clearStartedServices();
        assertTrue(exec("startService", "[]").contains("\"success\":true"));
        assertEquals(DeltaService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        // startService also records isServiceStart as true.
        assertTrue(sp.getBoolean("isServiceStart", false));
        running(true);
        assertTrue(exec("checkService", "[]").endsWith("n1"));
        exec("setTime", "[60000]");
        // setTime with 60000 replaces the alarm's interval and saves ServiceFrequency.
        // enableVibrate false keeps that interval but clears the vibrate extra, and a later
        // setTime keeps vibrate off.
        assertEquals(60000, alarm().interval);
        assertEquals("OAEFORM_NOTICE", shadowOf(alarm().operation).getSavedIntent().getAction());
        assertEquals(60000, sp.getLong("ServiceFrequency", 0));
        exec("enableVibrate", "[false]");
        assertEquals(60000, alarm().interval);
        assertFalse(shadowOf(alarm().operation).getSavedIntent().getBooleanExtra("OAEFORM_NOTICE_VIBRATE", true));
        exec("setTime", "[120000]");
        assertEquals(120000, alarm().interval);
        assertFalse(shadowOf(alarm().operation).getSavedIntent().getBooleanExtra("OAEFORM_NOTICE_VIBRATE", true));
        exec("stopService", "[]");
        assertEquals(DeltaService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        assertFalse(sp.getBoolean("isServiceStart", true));
        running(false);
        assertTrue(exec("checkService", "[]").endsWith("n0"));
        // While the service is not running, setTime reports failure but still saves the new
        // frequency.
        assertTrue(exec("setTime", "[90000]").contains("\"success\":false"));
        assertEquals(90000, sp.getLong("ServiceFrequency", 0));
    }

    @Test public void serviceArmsAlarm() {
        // These settings are written before create because onCreate reads them when it arms the
        // alarm.
        sp.edit().putLong("ServiceFrequency", 60000).putBoolean("NoticeVibrate", false).commit();
        org.robolectric.android.controller.ServiceController<DeltaService> s = Robolectric.buildService(DeltaService.class).create();
        assertEquals(60000, alarm().interval);
        assertFalse(shadowOf(alarm().operation).getSavedIntent().getBooleanExtra("OAEFORM_NOTICE_VIBRATE", true));
        s.destroy();
        assertTrue(alarms.getScheduledAlarms().isEmpty());
    }

    @Test public void noticeFromAlarmOpensPage() throws Exception {
        BaseApplication.getInstance().setServerURL("http://127.0.0.1:" + srv.getPort());
        MyApp fresh = new MyApp(); // as a new process starts it when the alarm wakes the app
        ReflectionHelpers.callInstanceMethod(ContextWrapper.class, fresh, "attachBaseContext",
                ReflectionHelpers.ClassParameter.from(Context.class, app.getBaseContext()));
        // Attaching the test application's base context through reflection lets the new MyApp use
        // the same preferences and services. Its onCreate then runs before the alarm fires.
        fresh.onCreate();
        net(ConnectivityManager.TYPE_WIFI);
        running(true);
        exec("setTime", "[60000]");
        Notification n = fire("E001");
        // For E001 the local data yields three forms to process, and the notice vibrates because
        // NoticeVibrate was left at its default.
        assertEquals("You have 3 E-Forms to process", n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertTrue((n.defaults & Notification.DEFAULT_VIBRATE) != 0);
        // Opening ReceiverActivity with the notification's content intent and then resuming
        // OAEForm delivers a NoticeComing event with ModuleID 1 to the page.
        Robolectric.buildActivity(ReceiverActivity.class, shadowOf(n.contentIntent).getSavedIntent()).setup();
        ctl.pause().resume();
        assertTrue(PageBridge.drain(a).contains("NoticeComing',{ModuleID:1}"));
        exec("enableVibrate", "[false]");
        // After vibration is turned off and the language is set to zh-CN, the next notice is in
        // Chinese and has no DEFAULT_VIBRATE.
        sp.edit().putString("AppLanguage", "zh-CN").commit();
        n = fire("E001");
        assertEquals("您有3笔需要审核的表单", n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertEquals(0, n.defaults & Notification.DEFAULT_VIBRATE);
        assertTrue(PageBridge.exec(a, "CancelNotification", "cancelNotice", "[]").contains("true"));
        assertEquals(0, nm.size());
        // E003 gets no notice. Neither does E001 once WIfiOnly is set and the active network is
        // mobile.
        assertNull(fire("E003"));
        sp.edit().putBoolean("WIfiOnly", true).commit();
        net(ConnectivityManager.TYPE_MOBILE);
        assertNull(fire("E001"));
    }
}
