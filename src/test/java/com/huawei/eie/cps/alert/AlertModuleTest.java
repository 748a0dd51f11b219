/*
 * Starts the alert module through its normal entry point, with a settings file written for each
 * test, then watches an in-process alarm server and management agent for what the module sends.
 * The peers start once for the class on ports they choose, and those ports are written into each
 * settings file. After every test the module is stopped and its checker thread joined, so alarms
 * do not leak between tests. Tests feed alarms through GlobalChecker, or let the database
 * table-space check raise them, then wait up to 5 s for a matching alarm.
 */
package com.huawei.eie.cps.alert;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.huawei.eie.mtm.message.MTMMessage;
import com.huawei.eie.mtm.mtmproxy.MTMProxy;
import com.huawei.eie.sms.common.SMServerConfig;
import com.huawei.insa2.util.Cfg;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Map;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import standin.AlarmServer;
import standin.MtmAgent;

/**
 * The alert module as the server starts it (AlertIFConnMain.initAlertConn), with the alarm server and
 * the management agent stand-ins in-process. Needs the MariaDB of db/mariadb.sh.
 */
public class AlertModuleTest
{
    private static AlarmServer alarmServer;

    private static MtmAgent agent;

    /** whether a test made the MTM link, which is closed at the end */
    private static boolean mtmStarted;

    @BeforeClass
    public static void startPeers() throws Exception
    {
        // Port 0 is passed, and the real port is read back with getPort when the settings are
        // written.
        alarmServer = new AlarmServer(0);
        alarmServer.start();
        agent = new MtmAgent(0, "MASAgent");
        agent.start();
    }

    @AfterClass
    public static void stopPeers()
    {
        // Only the agent-route test opens the MTM link, so the close is skipped otherwise.
        if (mtmStarted)
        {
            ((MTMProxy) MTMConnect.getInstance()).close();
        }
        alarmServer.close();
        agent.close();
    }

    /** stops the checker thread and waits for its end, so no later test's alarm is taken by it */
    @After
    public void stopModule() throws Exception
    {
        AlertModular.getInstance().stop();
        for (Thread t : Thread.getAllStackTraces().keySet())
        {
            if (t.getClass().getName().endsWith("AlertModular$CheckerThread"))
            {
                // Each join waits at most 2 s, so a thread that does not end cannot hang the
                // suite.
                t.join(2000);
            }
        }
    }

    /** an alert settings file: one route on, sstate off, the given dblist, a check every 100 ms */
    private static String settings(boolean server1, String dblist) throws Exception
    {
        // server1 and server2 get opposite enable values, so exactly one route is on; e.g.
        // settings(false, ...) enables only the agent route.
        String xml = "<config><startalert>1</startalert><alert>"
            + "<server1><enable>" + server1 + "</enable><ip>127.0.0.1</ip><port>" + alarmServer.getPort() + "</port></server1>"
            + "<server2><enable>" + !server1 + "</enable><host>127.0.0.1</host><port>" + agent.getPort() + "</port>"
            + "<transaction-timeout>5</transaction-timeout><sender-id>SMS</sender-id><receiver-id>MASAgent</receiver-id>"
            + "</server2><sstateParam><enable>false</enable></sstateParam>" + dblist
            + "<misce><interval>100</interval></misce></alert></config>";
        File f = File.createTempFile("alertApp", ".xml");
        f.deleteOnExit();
        Files.write(f.toPath(), xml.getBytes(StandardCharsets.UTF_8));
        return f.getPath();
    }

    private static String db(int n, int maxtablespace)
    {
        // One database entry for the table-space check; maxtablespace is the limit that the
        // measured size is compared with.
        return "<db" + n + "><driver>com.mysql.jdbc.Driver</driver>"
            + "<url>jdbc:mysql://127.0.0.1:3306/db_customsms?useSSL=false</url><user>CustomSMS</user>"
            + "<password>123456</password><databasename>db_customsms</databasename>"
            + "<maxtablespace>" + maxtablespace + "</maxtablespace></db" + n + ">";
    }

    private static ResultBean alarm(String alertNo)
    {
        ResultBean rb = new ResultBean();
        rb.setAlertNo(alertNo);
        rb.setAlertName("test alarm " + alertNo);
        rb.setLevel(3);
        rb.setSort(1);
        rb.setType(1);
        return rb;
    }

    /** the first alarm at the alarm server with this alertNo within 5 s, or null */
    private static Map<String, String> alarmAtServer(String alertNo) throws Exception
    {
        long end = System.currentTimeMillis() + 5000;
        // Each wait gets only the time left before the shared 5 s deadline. Alarms with other
        // numbers are taken off the server and skipped.
        for (Map<String, String> a; (a = alarmServer.nextAlarm(end - System.currentTimeMillis())) != null;)
        {
            if (alertNo.equals(a.get("alertNo")))
            {
                return a;
            }
        }
        return null;
    }

    @Test
    public void programAlarmReachesTheAlarmServer() throws Exception
    {
        // With dbnum 0 there is no database to check, so only the added alarm travels.
        AlertIFConnMain.initAlertConn(settings(true, "<dblist><dbnum>0</dbnum></dblist>"));
        GlobalChecker.getChecker().addAlarm(alarm("5901"));

        Map<String, String> a = alarmAtServer("5901");
        assertNotNull(a);
        assertEquals("test alarm 5901", a.get("alertName"));
        assertEquals("3", a.get("level"));
    }

    @Test
    public void pausedModuleSendsNoAlarmUntilResumed() throws Exception
    {
        AlertIFConnMain.initAlertConn(settings(true, "<dblist><dbnum>0</dbnum></dblist>"));
        AlertModular.getInstance().pause();
        // Three check intervals of 100 ms pass before the alarm is queued, and the alarm must then
        // stay undelivered for the full 5 s.
        Thread.sleep(300);
        GlobalChecker.getChecker().addAlarm(alarm("5904"));
        assertNull(alarmAtServer("5904"));

        AlertModular.getInstance().resume();
        // After resume, the held alarm must still arrive.
        assertNotNull(alarmAtServer("5904"));
    }

    @Test
    public void noServerEnabledIsReportedAsFailure() throws Exception
    {
        File f = new File(settings(true, "<dblist><dbnum>0</dbnum></dblist>"));
        // Only server1 has enable true: server2 gets the opposite value and sstate is already off.
        // This replacement therefore turns every route off.
        Files.write(f.toPath(), new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8)
            .replace("<enable>true</enable>", "<enable>false</enable>").getBytes(StandardCharsets.UTF_8));
        PrintStream out = System.out;
        ByteArrayOutputStream console = new ByteArrayOutputStream();
        // The outcome is checked from printed text, so System.out is swapped for a buffer and
        // restored in finally.
        System.setOut(new PrintStream(console, true));
        try
        {
            AlertIFConnMain.initAlertConn(f.getPath());
        }
        finally
        {
            System.setOut(out);
        }
        assertTrue(console.toString(), console.toString().contains("Connect alert server failed"));
        assertFalse(console.toString(), console.toString().contains("success"));
    }

    @Test
    public void databaseOverItsMaxTableSpaceRaises1001() throws Exception
    {
        // db1 (17 MB here) is over 1 MB; db2 is within its limit and raises nothing
        AlertIFConnMain.initAlertConn(settings(true, "<dblist><dbnum>2</dbnum>" + db(1, 1) + db(2, 1000000) + "</dblist>"));

        // db1's limit of 1 is exceeded and db2's limit of 1000000 is not, so alarm 1001 must name
        // the measured size and the limit 1.
        Map<String, String> a = alarmAtServer("1001");
        assertNotNull(a);
        assertTrue(a.get("other"), a.get("other").matches("表空间：\\d+ 超过了最大表空间上限1"));
        // the next passes again bring db1's alarm only
        for (int i = 0; i < 3; i++)
        {
            a = alarmAtServer("1001");
            assertTrue(a.get("other"), a.get("other").endsWith("上限1"));
        }
    }

    @Test
    public void agentRouteTakesAlarmsAndAnswersGetAndSet() throws Exception
    {
        // The server configuration must load first, because the agent's get and set below read and
        // change it.
        assertTrue(SMServerConfig.load());
        mtmStarted = true;
        AlertIFConnMain.initAlertConn(settings(false, "<dblist><dbnum>0</dbnum></dblist>"));
        GlobalChecker.getChecker().addAlarm(alarm("5902"));

        MTMMessage m = agent.nextAlarm(5000);
        assertNotNull(m);
        // The alarm must arrive as a message with command ID 0x201 that carries alarmId 5902 in
        // its variable map.
        assertEquals(0x201, m.getCommandId());
        assertEquals("5902", ((Map) m.get("variableMap")).get("alarmId"));

        String spId = new Cfg("app.xml").getArgs("CMPP2Connect").get("sp-id", "");
        // A get (type 2) of appSmsSpId must be answered with command ID 0x80000301 and the sp-id
        // from the CMPP2Connect section of app.xml.
        MTMMessage rsp = agent.request(2, "appSmsSpId", null, 5000);
        assertEquals(0x80000301, rsp.getCommandId());
        assertEquals(Arrays.asList(spId), rsp.get("variableName"));

        try
        {
            // A set (type 3) must succeed with status 0 and change the in-memory CMPP2 sp-id,
            // which finally puts back.
            rsp = agent.request(3, "appSMSPID", "5903", 5000);
            assertEquals(0, rsp.getStatus());
            assertEquals("5903", SMServerConfig.getCmpp2Config().get("sp-id", ""));
        }
        finally
        {
            SMServerConfig.getCmpp2Config().set("sp-id", spId);
        }
    }
}
