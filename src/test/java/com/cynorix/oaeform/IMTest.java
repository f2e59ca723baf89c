/*
 * Tests the chat features against a local OAServer: IMLogInPlugin login through PageBridge, the
 * organization list that login can open, chatting from an employee page, and the unread flag
 * ReadIMInfo reports. Each test starts a fresh server and OAEForm and logs out both before and
 * after, so no chat session carries from one test to the next. The helper as switches the chat
 * user to set up messages and read state.
 */
package com.cynorix.oaeform;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.PopupWindow;

import com.cynorix.oa.BaseApplication;
import com.cynorix.oa.activity.ChatActivity;
import com.cynorix.oa.activity.EmpInfoActivity;
import com.cynorix.oa.activity.MainActivity;
import com.cynorix.oa.domain.User;
import com.cynorix.oa.model.ServerResource;
import com.cynorix.oa.model.VerControl;
import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;

import java.io.File;
import java.util.Map;

import oaserver.OAServer;
import org.apache.cordova.PageBridge;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class IMTest {
    OAServer srv;
    OAEForm a;
    String url;
    /**
     * A callback that ignores every result, used for the logins in as.
     */
    static final EMCallBack CB = new EMCallBack() {
        public void onSuccess() {}
        public void onError(int c, String m) {}
        public void onProgress(int p, String s) {}
    };

    @Before
    public void up() {
        srv = OAServer.start(0, new File("stubs/oaserver/oa-data.json"));
        url = "http://127.0.0.1:" + srv.getPort();
        a = Robolectric.buildActivity(OAEForm.class).setup().get();
        BaseApplication.getInstance().logout(null);
    }

    @After
    public void down() {
        BaseApplication.getInstance().logout(null);
        srv.stop();
    }

    /**
     * Logs out, then logs in as u with u as the password. When read is set, every conversation is
     * marked read, so only messages arriving later count as unread.
     */
    static void as(String u, boolean read) {
        BaseApplication.getInstance().logout(null);
        EMChatManager.getInstance().login(u, u, CB);
        if (read) for (EMConversation c : EMChatManager.getInstance().getAllConversations().values()) c.markAllMessagesAsRead();
    }

    /**
     * Sends user, password "n", language zh-CN and the option. The server part is appended raw, so
     * a test can pass an extra empty argument or none. When exec returns nothing at once, the
     * answer comes later: this polls up to 100 times every 100 ms, idling the main looper and
     * draining page output.
     */
    String login(String user, String option, String server) throws Exception {
        String s = PageBridge.exec(a, "IMLogInPlugin", "login", "[\"" + user + "\",\"n\",\"zh-CN\",\"" + option + "\"" + server + "]");
        for (int i = 0; i < 100 && s.isEmpty(); i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
            s = PageBridge.drain(a);
        }
        return s;
    }

    /**
     * The reply ends in n1 when the logged-in user has unread messages and n0 otherwise.
     */
    String unread() {
        return PageBridge.exec(a, "ReadIMInfo", "x", "[\"1\"]");
    }

    @Test
    public void loginLoadsColleaguesAndContacts() throws Exception {
        // E001's conversations are marked read first, then E002 sends one message to E001. Permit
        // chat is set to 9, so the later assertion shows that login replaced it with 0.
        as("E001", true);
        as("E002", false);
        EMChatManager.getInstance().sendMessage("E001", "hi");
        BaseApplication b = BaseApplication.getInstance();
        b.logout(null);
        b.setPermitChat(9);
        // The first login reports s1, and a second login with the same arguments reports s0.
        assertTrue(login("E001", "", ",\"" + url + "\"").contains("S01 cbIMLogInPlugin s1"));
        assertEquals("wangxiaoming", ServerResource.getInstance().getFrinedByCode("E002", a).getNamePY());
        assertNotNull(ServerResource.getInstance().getFrinedByCode("E003", a));
        Map<String, User> m = b.getContactList();
        assertEquals(5, m.size());
        assertEquals("王小明", m.get("E002").getEmpName());
        assertEquals("W", m.get("E002").getHeader());
        // Besides the employees, the contact map holds four fixed entries keyed item_new_friends,
        // item_groups, item_chatroom and item_robots, whose nicks come from string resources.
        assertEquals(a.getString(R.string.Application_and_notify), m.get("item_new_friends").getNick());
        assertEquals(a.getString(R.string.group_chat), m.get("item_groups").getNick());
        assertEquals(a.getString(R.string.chat_room), m.get("item_chatroom").getNick());
        assertEquals(a.getString(R.string.robot_chat), m.get("item_robots").getNick());
        assertEquals(1, b.getGroupMap().get("G001").getGroupMan());
        assertEquals(0, b.getPermitChat());
        assertTrue(login("E001", "", ",\"" + url + "\"").contains("S01 cbIMLogInPlugin s0"));
    }

    @Test
    public void showOpensOrgList() throws Exception {
        // The option "show" makes login start MainActivity, which is built here from that started
        // intent and loads OrganizationQuery with the code and language.
        assertTrue(login("E001", "show", ",\"" + url + "\"").contains("S01 cbIMLogInPlugin s0"));
        MainActivity m = Robolectric.buildActivity(MainActivity.class, shadowOf(a).getNextStartedActivity()).setup().get();
        WebView w = m.findViewById(R.id.webview_a);
        assertEquals("file:///android_asset/www/OrganizationQuery.html?empcode=E001&language=zh-CN", shadowOf(w).getLastLoadedUrl());
        m.findViewById(R.id.iv_org_menu).performClick();
        PopupWindow p = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // Both colleague rows are the same view, so clicking it twice runs openColleague(1) and
        // then openColleague(0). The refresh row runs refresh().
        String[] js = {"openColleague(1)", "openColleague(0)", "refresh()"};
        int[] ids = {R.id.tv_org_Colleague, R.id.tv_org_Colleague, R.id.tv_org_Refresh};
        for (int i = 0; i < 3; i++) {
            p.getContentView().findViewById(ids[i]).performClick();
            assertEquals("javascript:" + js[i], shadowOf(w).getLastLoadedUrl());
        }
        // A showIM link for admin starts nothing, while one for E002 opens EmpInfoActivity with
        // that code.
        String show = "file:///android_asset/www/showIM&option=0&empname=x&empcode=";
        shadowOf(w).getWebViewClient().shouldOverrideUrlLoading(w, show + "admin");
        assertNull(shadowOf(m).getNextStartedActivity());
        shadowOf(w).getWebViewClient().shouldOverrideUrlLoading(w, show + "E002");
        Intent i = shadowOf(m).getNextStartedActivity();
        assertEquals(EmpInfoActivity.class.getName(), i.getComponent().getClassName());
        assertEquals("E002", i.getStringExtra("empcode"));
        m.findViewById(R.id.iv_org_return).performClick();
        i = shadowOf(m).getNextStartedActivity();
        assertEquals(OAEForm.class.getName(), i.getComponent().getClassName());
        // The return button brings the existing OAEForm forward with
        // FLAG_ACTIVITY_REORDER_TO_FRONT.
        assertTrue((i.getFlags() & Intent.FLAG_ACTIVITY_REORDER_TO_FRONT) != 0);
    }

    @Test
    public void chatLandsUnreadUntilOpened() {
        // E102's conversations are marked read, then E101 is logged in as the sender. The employee
        // page's showIM link opens ChatActivity titled with the empname.
        as("E102", true);
        as("E101", false);
        EmpInfoActivity e = Robolectric.buildActivity(EmpInfoActivity.class, new Intent().putExtra("empcode", "E102")).setup().get();
        WebView w = e.findViewById(R.id.webview_emp);
        shadowOf(w).getWebViewClient().shouldOverrideUrlLoading(w, "file:///android_asset/www/showIM&empcode=E102&empname=Fang");
        ChatActivity c = Robolectric.buildActivity(ChatActivity.class, shadowOf(e).getNextStartedActivity()).setup().get();
        assertEquals("Fang", c.getTitle());
        // The input bar is the third child of the content root's first child. Its first child is
        // the text box and its second is the send button.
        ViewGroup bar = (ViewGroup) ((ViewGroup) ((ViewGroup) c.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(2);
        ((EditText) bar.getChildAt(0)).setText("hello");
        bar.getChildAt(1).performClick();
        // Logged back in as E102, the new message counts as unread until a ChatActivity with E101
        // as userId has been opened.
        as("E102", false);
        assertTrue(unread().contains("S01 cbReadIMInfo n1"));
        Robolectric.buildActivity(ChatActivity.class, new Intent().putExtra("userId", "E101")).setup();
        assertTrue(unread().contains("S01 cbReadIMInfo n0"));
    }

    @Test
    public void loginErrors() throws Exception {
        // The failure cases all reply with F09: an empty server URL, no server argument, only
        // three arguments, an empty user, and a VerControl with option "1" whose message becomes
        // the error text.
        assertTrue(login("E001", "", ",\"\"").contains("F09 cbIMLogInPlugin s未传递"));
        assertTrue(login("E001", "", "").contains("F09 cbIMLogInPlugin s未传递"));
        assertTrue(PageBridge.exec(a, "IMLogInPlugin", "login", "[\"E001\",\"n\",\"zh-CN\"]").contains("F09 cbIMLogInPlugin s传递的参数个数"));
        assertTrue(login("", "", ",\"" + url + "\"").contains("F09 cbIMLogInPlugin s登陆环信服务器失败"));
        VerControl v = new VerControl();
        v.setOption("1");
        v.setMessage("locked");
        BaseApplication.getInstance().setVerControl(v);
        assertTrue(login("E001", "", ",\"" + url + "\"").contains("F09 cbIMLogInPlugin slocked"));
    }
}
