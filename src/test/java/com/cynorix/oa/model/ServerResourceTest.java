/*
 * Checks ServerResource and BaseApplication against a local OAServer loaded from a JSON data file
 * on a free port, whose URL is set on the app before each test. The tests cover employee, friend,
 * group, chat-permission and version lookups, and two update calls with their callback. They also
 * check what every call returns once the server has been stopped.
 */
package com.cynorix.oa.model;

import static org.junit.Assert.*;

import android.content.Context;
import com.cynorix.oa.BaseApplication;
import com.cynorix.oa.utils.IExecuteCallBack;
import java.io.File;
import java.util.Map;
import oaserver.OAServer;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ServerResourceTest {
    OAServer srv;
    BaseApplication app;
    ServerResource sr = ServerResource.getInstance();
    /**
     * A one-element array lets the anonymous callback record which branch ran, "ok" or "err".
     */
    String[] cb = {null};
    IExecuteCallBack call = new IExecuteCallBack() {
        public void onSuccess(Object o) { cb[0] = "ok"; }
        public void onError(Object o) { cb[0] = "err"; }
    };

    @Before public void up() {
        srv = OAServer.start(0, new File("stubs/oaserver/oa-data.json"));
        app = BaseApplication.getInstance();
        app.setServerURL("http://127.0.0.1:" + srv.getPort());
    }

    @After public void down() { srv.stop(); }

    private EmpInfo emp(String code) { EmpInfo e = new EmpInfo(); e.setEmpcode(code); return e; }

    @Test public void serverData() {
        assertEquals("Xiaoming Wang", sr.getEmpInfo("E002", app).getEName());
        assertNull(sr.getEmpInfo("E999", app));
        // Loading E001 fills the friend map read next. Its keys are copied into a TreeSet so the
        // comparison does not depend on the map's iteration order.
        assertTrue(sr.load(emp("E001"), app));
        Map<String, EmpInfo> f = sr.getFrineds(app);
        assertEquals("[E002, E003]", new java.util.TreeSet<>(f.keySet()).toString());
        assertEquals("李娜", sr.getFrinedByCode("E003", app).getLName());
        Map<String, GroupInfo> g = sr.getGroupMap("E002");
        assertEquals(1, g.get("G002").getGroupBlock());
        assertEquals(1, sr.getGroupMap("E001").get("G001").getGroupMan());
        assertEquals(1, sr.getPermitChat("E003"));
        VerControl v = sr.getVerControl("14");
        assertEquals("2", v.getOption());
        assertEquals("New version 1.1", v.getMessage());
        // After the member update and the IM data update, E001's view of G002 reports groupBlock
        // 1, and the callback got onSuccess.
        assertTrue(sr.UpdateGroupMember("1", "G002", "E001", "E101"));
        assertTrue(sr.UpdateIMData(1, "E001", "G002", call));
        assertEquals("ok", cb[0]);
        assertEquals(1, sr.getGroupMap("E001").get("G002").getGroupBlock());
    }

    @Test public void serverDownUsesCache() {
        // This lookup runs while the server is up, and it is what keeps E001 readable after the
        // stop. E002 was never fetched in this test and reads null.
        EmpInfo e = sr.getEmpInfo("E001", app);
        srv.stop();
        assertEquals("张伟", sr.getEmpInfo("E001", app).getEmpName());
        assertEquals("Wei Zhang", sr.getEmpInfo("E001", app).getEName());
        assertNull(sr.getEmpInfo("E002", app));
        assertFalse(sr.load(e, app));
        assertNull(sr.getGroupMap("E001"));
        // With the server down, chat permission reads 0, lookups give null, updates give false and
        // the callback receives onError.
        assertEquals(0, sr.getPermitChat("E003"));
        assertNull(sr.getVerControl("14"));
        assertFalse(sr.UpdateGroupMember("1", "G002", "E001", "E101"));
        assertFalse(sr.UpdateIMData(1, "E001", "G002", call));
        assertEquals("err", cb[0]);
    }

    @Test public void asyncReadData() throws Exception {
        app.asyncReadData("E003");
        app.asyncReadVerControl(call);
        // Polls up to 100 times at 100 ms, about ten seconds, until both background reads are
        // done: permit chat has reached 1 and the callback has run.
        for (int i = 0; i < 100 && (app.getPermitChat() != 1 || cb[0] == null); i++) Thread.sleep(100);
        assertEquals("[G001]", app.getGroupMap().keySet().toString());
        assertEquals(1, app.getPermitChat());
        assertEquals("2", app.getVerControl().getOption());
        assertEquals("ok", cb[0]);
    }
}
