/*
 * Robolectric tests of the start-up path and the passcode lock. MainActivity hands over to
 * OAEForm, which registers for push, starts DeltaService, loads the local page and, after a delay,
 * opens PasswordActivity with a CheckAction. The tests run activity starts, dialogs and delays on
 * the main looper's simulated clock through idle, then pick up the next start with next.
 * PasswordActivity is driven by typing digits into whichever field has focus. Results are read
 * from the "appconfig" preferences and from dialogs OAEForm shows on its next resume.
 */
package com.cynorix.oaeform;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.*;
import android.graphics.drawable.ColorDrawable;
import android.os.*;
import android.view.*;
import android.webkit.WebView;
import android.widget.*;
import com.baidu.android.pushservice.PushManager;
import java.io.File;
import java.time.Duration;
import java.lang.reflect.Field;
import java.util.Date;
import java.util.function.Predicate;
import org.apache.cordova.PageBridge;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;

@RunWith(RobolectricTestRunner.class)
public class StartAndPasscodeTest {
    Application app = RuntimeEnvironment.getApplication();
    SharedPreferences prefs = app.getSharedPreferences("appconfig", 0);

    /**
     * Moves the main looper's simulated clock ahead by ms, running every delayed post that falls
     * due in that window.
     */
    static void idle(long ms) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms)); }

    /**
     * Returns the next activity start recorded anywhere in the app, or null when none is pending.
     */
    Intent next() { return shadowOf(app).getNextStartedActivity(); }

    /**
     * Advances the clock so OAEForm's delayed lock fires, then asserts PasswordActivity was
     * started with the given action. It builds that activity from the same intent so it runs in
     * that mode.
     */
    PasswordActivity lock(long ms, String action) {
        idle(ms);
        Intent i = next();
        assertEquals(PasswordActivity.class.getName(), i.getComponent().getClassName());
        assertEquals(action, i.getStringExtra("CheckAction"));
        return Robolectric.buildActivity(PasswordActivity.class, i).setup().get();
    }

    /**
     * Depth-first, parent before children; returns the first view the predicate accepts, or null
     * if none does.
     */
    static View find(View v, Predicate<View> p) {
        if (p.test(v)) return v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View f = find(((ViewGroup) v).getChildAt(i), p);
            if (f != null) return f;
        }
        return null;
    }

    static View shown(Activity a, String text) {
        return find(a.getWindow().getDecorView(), v -> v instanceof TextView && text.equals(((TextView) v).getText().toString()));
    }

    /**
     * Looks up the focused EditText again for every digit, so typing follows focus if it moves
     * after a digit.
     */
    static void type(Activity p, String digits) {
        for (char c : digits.toCharArray())
            ((EditText) find(p.getWindow().getDecorView(), v -> v instanceof EditText && v.isFocused())).append("" + c);
    }

    /**
     * Presses OK on the most recent alert dialog and runs the main looper so its handler
     * completes. Returns the dialog's message for the caller to check.
     */
    static String confirm() {
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(0);
        return shadowOf(d).getMessage().toString();
    }

    /**
     * Backdates OAEForm's private pause time by 150 s (150000 ms) between pause and resume. The
     * resume then counts as a long absence, and the following lock call finds the check screen.
     */
    static void relock(ActivityController<OAEForm> c) throws Exception {
        c.pause();
        Field f = OAEForm.class.getDeclaredField("pauseTime");
        f.setAccessible(true);
        f.set(c.get(), new Date(System.currentTimeMillis() - 150000));
        c.resume();
    }

    @Test
    public void startOpensOAEFormAndAsksToSetPasscode() throws Exception {
        // A mounted external storage is needed for the Delta folder asserted below.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        MainActivity m = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertTrue(m.isFinishing());
        Intent i = next();
        assertEquals(OAEForm.class.getName(), i.getComponent().getClassName());
        File delta = new File(Environment.getExternalStorageDirectory(), "Delta");
        // Polls up to 10 s (100 tries of 100 ms), since the folder may appear only after the start
        // activity has returned.
        for (int n = 0; n < 100 && !delta.isDirectory(); n++) Thread.sleep(100);
        assertTrue(delta.isDirectory());
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // This notification exists before OAEForm starts; the size check below expects OAEForm to
        // have cleared it.
        nm.notify(1, new Notification());
        OAEForm a = Robolectric.buildActivity(OAEForm.class, i).setup().get();
        assertEquals(ConfigurationSettings.API_KEY, PushManager.lastApiKey);
        assertEquals(DeltaService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        assertEquals("file:///android_asset/www/index.html", shadowOf((WebView) PageBridge.view(a)).getLastLoadedUrl());
        ViewGroup content = a.findViewById(android.R.id.content);
        View strip = content.getChildAt(content.getChildCount() - 1);
        assertEquals(0xFF00A0E9, ((ColorDrawable) strip.getBackground()).getColor());
        assertEquals(0, shadowOf(nm).size());
        // Nothing starts by 3.9 s, but a start follows within 200 ms more. With no saved passcode,
        // that start uses action "2".
        idle(3900);
        assertNull(next());
        lock(200, "2");

        // With a stored passcode and isServiceStart set to false, a new OAEForm stops DeltaService
        // and its lock asks for a check ("1").
        prefs.edit().putBoolean("isServiceStart", false).putString("MOAPassword", "MTIzNA==").commit();
        Robolectric.buildActivity(OAEForm.class).setup();
        assertEquals(DeltaService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        lock(4000, "1");
    }

    @Test
    public void setCheckAndRelock() throws Exception {
        ActivityController<OAEForm> c = Robolectric.buildActivity(OAEForm.class).setup();
        PasswordActivity p = lock(4000, "2");
        // The same 8 digits are two 4-digit entries: first 1234, then 5678, so the confirmation
        // does not match.
        type(p, "12345678");
        assertNotNull(shown(p, "Passcodes did not match. Try again."));
        type(p, "12341234");
        assertTrue(p.isFinishing());
        assertEquals("MTIzNA==", prefs.getString("MOAPassword", ""));
        // Short pause and resume cycles must not schedule another lock, even 5 s later.
        c.pause().resume().pause().resume();
        idle(5000);
        assertNull(next());
        relock(c);
        p = lock(500, "1");
        type(p, "1234");
        assertTrue(p.isFinishing());
        c.pause().resume();
        relock(c);
        p = lock(500, "1");
        // One wrong 4-digit entry shows the failure count.
        type(p, "1235");
        assertNotNull(shown(p, "1 Failed Passcode Attempts"));
        // Four more wrong 4-digit entries, five in all, end the screen. OAEForm asks about the
        // forgotten passcode on its next resume.
        type(p, "1111222233334444");
        assertTrue(p.isFinishing());
        // Lets the ResetPasscode message queue for drain after OK is pressed.
        PageBridge.listen(c.get());
        c.pause().resume();
        assertEquals("You have entered an incorrect passcode too many times. Forget passcode?", confirm());
        assertTrue(PageBridge.drain(c.get()).contains("ResetPasscode();"));
        relock(c);
        // Twenty digits are five wrong 4-digit entries. Pressing the negative button on the dialog
        // that follows finishes OAEForm.
        type(lock(500, "1"), "11112222333344445555");
        c.pause().resume();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle(0);
        assertTrue(c.get().isFinishing());
    }

    @Test
    public void changeAndResetFromThePage() {
        prefs.edit().putString("MOAPassword", "MTIzNA==").commit();
        ActivityController<OAEForm> c = Robolectric.buildActivity(OAEForm.class).setup();
        // The change screen starts at once (lock with 0 ms), without the resume delay.
        PageBridge.exec(c.get(), "PasswordPlugin", "gotoChangePasswordView", "[]");
        PasswordActivity p = lock(0, "3");
        // Entering the saved passcode 1234 twice is refused with the re-use message.
        type(p, "12341234");
        assertNotNull(shown(p, "Enter a different passcode. You cannot re-use the same passcode."));
        type(p, "56785678");
        assertTrue(p.isFinishing());
        assertEquals("NTY3OA==", prefs.getString("MOAPassword", ""));
        c.pause().resume();
        assertEquals("Passcode Change Successfully.", confirm());
        PageBridge.exec(c.get(), "PasswordPlugin", "gotoResetPasswordView", "[]");
        // The reset screen stores a new passcode without asking for the old one.
        p = lock(0, "4");
        type(p, "11111111");
        assertTrue(p.isFinishing());
        assertEquals("MTExMQ==", prefs.getString("MOAPassword", ""));
        c.pause().resume();
        // OAEForm stays open until the dialog shown after the reset is confirmed.
        assertFalse(c.get().isFinishing());
        confirm();
        assertTrue(c.get().isFinishing());
    }

    @Test
    public void noticeTapSendsNoticeComingOnce() throws Exception {
        ActivityController<OAEForm> c = Robolectric.buildActivity(OAEForm.class).setup();
        PageBridge.listen(c.get());
        c.pause();
        // A notice tap arrives with module type 2 and its data. ReceiverActivity forwards it by
        // starting MainActivity.
        Intent i = new Intent(app, ReceiverActivity.class).putExtra("TYPE", 2).putExtra("TYPEURI", "{\"id\":5}");
        Robolectric.buildActivity(ReceiverActivity.class, i).setup();
        assertEquals(MainActivity.class.getName(), next().getComponent().getClassName());
        // noHistory, so Back from the page does not show ReceiverActivity's empty screen
        assertTrue((app.getPackageManager().getActivityInfo(i.getComponent(), 0).flags
                & android.content.pm.ActivityInfo.FLAG_NO_HISTORY) != 0);
        // The notice must reach the page once, even across an extra pause and resume. The drain
        // must therefore hold exactly one message.
        c.newIntent(i).resume().pause().resume();
        // Strips the leading number and J marker that come before a JavaScript message in the
        // queue's encoding.
        assertEquals("window.GlobalEvent.trigger('NoticeComing',{ModuleID:2, data: {\"id\":5}});",
                PageBridge.drain(c.get()).replaceAll("^\\d+ J", ""));
        c.pause();
        // Data that is not valid JSON is sent to the page as a quoted, escaped string instead.
        Robolectric.buildActivity(ReceiverActivity.class, i.putExtra("TYPEURI", "{\"id\":5} E-Form 7")).setup();
        c.newIntent(i).resume();
        assertTrue(PageBridge.drain(c.get()).endsWith("data: \"{\\\"id\\\":5} E-Form 7\"});"));
    }
}
