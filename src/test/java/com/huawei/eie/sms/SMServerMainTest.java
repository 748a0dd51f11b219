/*
 * Starts the whole SMS server once for the class, from a temporary configuration folder built out
 * of the working folder's files, with an in-process gateway for four protocols and a provisioning
 * server; the tests then check its effects through plain JDBC. Tests add rows to tbl_smsendtask
 * tagged with this run's TASK name, because the server's task selects are rewritten to see only
 * that name. They then poll with waitFor until the task row is gone and result or received rows
 * appear. Class setup also seeds an unfinished task, a clean marker row and a 2 s collection
 * interval, which teardown removes or puts back.
 */
package com.huawei.eie.sms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.huawei.eie.sms.common.AppConstant;
import com.huawei.eie.sms.common.SMSLogger;
import com.huawei.eie.sms.mt.MTCommandListener;
import com.huawei.eie.sms.smmanager.TaskInfo;
import com.huawei.eie.sms.smthread.SMThreadControlManager;
import com.huawei.insa2.util.Args;
import com.huawei.insa2.util.Cfg;

import java.io.File;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import standin.ProvisionServer;
import standin.SmsGateway;

/**
 * The server as SMServerMain joins it, behind the licence check (local-config mode), on MariaDB,
 * with the stand-in gateway and provisioning server in process. The run folder is a copy of conf/
 * with all four links on, routed by numberSegment (CMPP2 13950, CMPP3 13951, SGIP 13952, SMPP
 * 13953), the database send switch checked, and the task selects limited to this test's tasks
 * (TaskName), as the database is shared with other tests. SP-code change mode 2 (cache) keeps no
 * entry in memory (maxMemory 0), the clean task deletes this run's marker row every 2 s, and
 * performance collection is on, every 2 s during the run.
 */
public class SMServerMainTest {
    /** this run's task name: another run of this test on the shared database leaves these tasks alone */
    private static final String TASK = "SMServerMainTest" + ProcessHandle.current().pid();

    private static SmsGateway gateway;
    private static ProvisionServer provision;
    /**
     * The server's provisioning listener port, needed again when tests post order relations to it.
     */
    private static int provisionPort;
    /**
     * Connection settings read from the database section of config.xml; every helper opens its own
     * connection with them.
     */
    private static String url, user, password;
    /** a task left fetched but unfinished (TaskStatus 1, SendState 0) before the server started */
    private static int unfinished;
    /**
     * perfInterval keeps the original collection interval for restoring. started is the database
     * clock at setup, with milliseconds, and bounds the performance rows this run wrote.
     */
    private static String perfInterval, started;

    @BeforeClass
    public static void startServer() throws Exception {
        // Read first, because cleanUp and every helper connect with these values.
        Args db = new Cfg("config.xml").getArgs("database");
        url = db.get("url", "");
        user = db.get("user", "");
        password = db.get("password", "");
        // Clears rows left by an earlier run with the same name before seeding.
        cleanUp();
        unfinished = addTask("13950000010", "unfinished", 0, 0);
        // TaskStatus 1 marks the task as already fetched. Since the server is not running yet,
        // only its start-up reload can send it.
        update("update tbl_smsendtask set TaskStatus=1 where ID=?", unfinished);
        // now(3) reads the database's own clock to the millisecond, so later PerfTime comparisons
        // use that same clock.
        started = query("select now(3)").get(0)[0];
        // A marker row for the clean task, whose SQL is set below to delete rows with this
        // PerfDesc.
        update("insert into tbl_PerformanceInfo (PerfName,PerfValue,PerfTime,PerfDesc) values ('CLEAN',0,now(3),?)", TASK);
        perfInterval = query("select value from tbl_sysconfig where name='perf_collect_inerval'").get(0)[0];
        update("update tbl_sysconfig set value='2' where name='perf_collect_inerval'");

        // Each free port is found by briefly binding a socket to port 0.
        int spPort = freePort(), soapPort = freePort();
        provisionPort = freePort();
        // The gateway's four protocol ports are passed as 0 and read back per protocol below;
        // spPort becomes each link's ListenerPort.
        gateway = new SmsGateway(0, 0, 0, 0, spPort);
        gateway.start();
        provision = new ProvisionServer(soapPort);

        File dir = Files.createTempDirectory("smserver").toFile();
        String app = read("app.xml");
        String[][] links = { { "CMPP2Connect", "cmpp2", "13950" }, { "CMPP3Connect", "cmpp3", "13951" },
                { "SGIPConnect", "sgip", "13952" }, { "SMPPConnect", "smpp", "13953" } };
        for (String[] l : links) {
            // Each link's section is cut out between its opening and closing tags and edited on
            // its own, so replaceFirst changes that link's port, numberSegment, ListenerPort and
            // provisionPort and never another link's.
            int s = app.indexOf("<" + l[0] + ">"), e = app.indexOf("</" + l[0] + ">");
            String sec = app.substring(s, e).replace("<enable>false</enable>", "<enable>true</enable>")
                    .replaceFirst("<port>\\d+</port>", "<port>" + gateway.getPort(l[1]) + "</port>")
                    .replaceFirst("<numberSegment>[^<]*</numberSegment>", "<numberSegment>" + l[2] + "</numberSegment>")
                    .replaceFirst("<ListenerPort>\\d+</ListenerPort>", "<ListenerPort>" + spPort + "</ListenerPort>")
                    .replaceFirst("<provisionPort>\\d+</provisionPort>", "<provisionPort>" + provisionPort + "</provisionPort>");
            // The section is spliced back into the unedited text around it; e still marks the
            // closing tag, which stays in place.
            app = app.substring(0, s) + sec + app.substring(e);
        }
        // Points the SOAP URL at the in-process provisioning server's port.
        app = app.replaceFirst("<soapUrl>[^<]*</soapUrl>", "<soapUrl>http://127.0.0.1:" + soapPort + "/provsion</soapUrl>");
        write(dir, "app.xml", app);
        write(dir, "config.xml", read("config.xml")
                .replaceFirst("<SMSendAbilityCheck>[^<]*<", "<SMSendAbilityCheck>1<")
                .replaceFirst("<performanceWatchFlag>[^<]*<", "<performanceWatchFlag>true<")
                .replaceFirst("<changSPCodeMode>[^<]*<", "<changSPCodeMode>2<")
                .replaceFirst("<maxMemory>[^<]*<", "<maxMemory>0<"));
        // Every select from tbl_smsendtask gets a TaskName condition, so the server ignores other
        // tests' tasks. The first mode, interval and sql entries are then set, and the new SQL
        // deletes this run's marker row.
        write(dir, "sqlConf.xml", read("sqlConf.xml")
                .replace("from tbl_smsendtask where ", "from tbl_smsendtask where TaskName = '" + TASK + "' and ")
                .replaceFirst("<mode>[^<]*<", "<mode>0<").replaceFirst("<interval>[^<]*<", "<interval>1<")
                .replaceFirst("<sql>[^<]*<", "<sql>delete from tbl_PerformanceInfo where PerfDesc='" + TASK + "'<"));
        // These files are copied unchanged.
        for (String f : new String[] { "smsProps.xml", "Log4j.properties", "alertApp.xml" }) {
            write(dir, f, read(f));
        }

        // The configuration folder and logging are set before startApp is called.
        AppConstant.Config.initConfFile(dir.getPath());
        SMSLogger.initConfigs(AppConstant.Config.getInstance().getConfFileLog4j());
        SMServerMain.startApp();
    }

    @AfterClass
    public static void stopStandIns() throws Exception {
        // perfInterval stays null if setup failed before saving it, and then there is nothing to
        // restore.
        if (perfInterval != null) {
            update("update tbl_sysconfig set value=? where name='perf_collect_inerval'", perfInterval);
            // Removes every performance row written since setup, including the collected counts.
            update("delete from tbl_PerformanceInfo where PerfTime>=?", started);
        }
        cleanUp();
        provision.stop();
        gateway.close();
    }

    @Test
    public void cmpp2SendsAndSavesResultWithReport() throws Exception {
        assertSentWithReport("13950000001", "CMPP2.0", "[0-9a-f]{16}", "DELIVRD");
    }

    @Test
    public void cmpp3SendsAndSavesResultWithReport() throws Exception {
        assertSentWithReport("13951000001", "CMPP3.0", "[0-9a-f]{16}", "DELIVRD");
    }

    @Test
    public void sgipSendsAndSavesResultWithReport() throws Exception {
        assertSentWithReport("13952000001", "SGIP", "\\d+", "0");
    }

    @Test
    public void smppSendsAndSavesResultWithReport() throws Exception {
        assertSentWithReport("13953000001", "SMPP", "[0-9a-f]{16}", "0");
    }

    /** a task asking for reports is saved only once its report matched: the result row shows it */
    private void assertSentWithReport(String dest, String protocol, String idPattern, String status) throws Exception {
        // needReport is 1, and the wait needs both conditions: the task row gone and a result row
        // present.
        final int id = addTask(dest, "hello " + protocol, 1, 0);
        waitFor(() -> count("select count(*) from tbl_smsendtask where ID=?", id) == 0 && results(id).size() > 0);
        List<String[]> rows = results(id);
        assertEquals(1, rows.size());
        // Columns follow results(): 0 DestAddr, 1 content, 2 MsgID, 3 Recv_Status, 4 Reserve2.
        // DestAddr is checked by suffix only.
        assertTrue(rows.get(0)[0], rows.get(0)[0].endsWith(dest));
        assertTrue(rows.get(0)[2], rows.get(0)[2].matches(idPattern));
        assertEquals("0", rows.get(0)[3]);
        // Reserve2 must end with the protocol, two zeros and the report status, e.g.
        // ",CMPP2.0,0,0,DELIVRD" for the CMPP2 link.
        assertTrue(rows.get(0)[4], rows.get(0)[4].endsWith("," + protocol + ",0,0," + status));
    }

    @Test
    public void longTextGoesInPartsAndBlackListedNumberIsNotSent() throws Exception {
        // 150 characters, too long for one part, so two result rows are expected.
        String text = repeat('a', 130) + repeat('b', 20);
        // Mode 0 with 13950000099 listed; finally removes the number and puts mode 2 back.
        update("update tbl_sysconfig set value='0' where name='AccessORForbidden'");
        update("insert into tbl_ForbiddenMobile (forbiddenmobile) values ('13950000099')");
        try {
            // Gives the server 2.5 s after the list change before the task exists.
            Thread.sleep(2500);
            // Two receivers in one task; only the number not on the list may get result rows.
            final int id = addTask("13950000002 13950000099", text, 0, 0);
            waitFor(() -> count("select count(*) from tbl_smsendtask where ID=?", id) == 0 && results(id).size() >= 2);
            List<String[]> rows = results(id);
            assertEquals(2, rows.size());
            assertEquals("13950000002", rows.get(0)[0]);
            String[] parts = { rows.get(0)[1], rows.get(1)[1] };
            // Sorting restores text order whichever order the rows come in. The earlier part
            // always has the longer run of leading a's, or is a prefix of the later part.
            Arrays.sort(parts);
            assertEquals(text, parts[0] + parts[1]);
        }
        finally {
            update("delete from tbl_ForbiddenMobile where forbiddenmobile='13950000099'");
            update("update tbl_sysconfig set value='2' where name='AccessORForbidden'");
        }
    }

    @Test
    public void refusedSubmitIsResent() throws Exception {
        // The gateway refuses the next submit once, so the stored result must show a second try
        // (TryTimes 2).
        gateway.refuse(1);
        final int id = addTask("13950000007", "refused once", 0, 0);
        waitFor(() -> count("select count(*) from tbl_smsendtask where ID=?", id) == 0 && results(id).size() > 0);
        assertEquals("2", query("select TryTimes from " + resultTable() + " where SM_ID=?", id).get(0)[0]);
    }

    /** a task with an empty fee code is saved, and so are the others fetched with it */
    @Test
    public void emptyFeeCodeLosesNoResults() throws Exception {
        // Fetching is paused so that both tasks exist, and the fee code is emptied, before either
        // is fetched; both are then fetched together.
        MTCommandListener.dispatchCommand("test fetch pause");
        final int empty = addTask("13950000011", "no fee code", 0, 0), coded = addTask("13950000012", "fee", 0, 0);
        update("update tbl_smsendtask set FeeCode='' where ID=?", empty);
        MTCommandListener.dispatchCommand("test fetch resume");
        waitFor(() -> results(empty).size() > 0 && results(coded).size() > 0);
    }

    /** a short MO, and a long one that the gateway sends in parts and the server joins */
    @Test
    public void moFromGatewayLandsInSMReceived() throws Exception {
        // nanoTime makes the text unique, so rows from earlier runs cannot match; the long text is
        // over 200 characters.
        final String text = "mo " + System.nanoTime(), longText = repeat('m', 200) + text;
        gateway.mo("cmpp2", "13950000003", "1860", text);
        gateway.mo("cmpp2", "13950000013", "1860", longText);
        waitFor(() -> count("select count(*) from tbl_SMReceived where SM_Content=? and OrgAddr='13950000003'"
                + " and ProtocolType='CMPP2.0'", text) == 1);
        waitFor(() -> count("select count(*) from tbl_SMReceived where SM_Content=? and OrgAddr='13950000013'",
                longText) == 1);
    }

    @Test
    public void fetchPauseHoldsTasksAndPauseOrStopFromDatabaseWritesRemainingReceiversBack() throws Exception {
        // The test command is answered with the call it made, which is checked word for word.
        assertEquals("SMThreadControlManager.getInstance().setSmFetchTaskPauseFlag(true)",
                MTCommandListener.dispatchCommand("test fetch pause"));
        final int held = addTask("13950000004", "held", 0, 0);
        // After three seconds of pause the task must still be unfetched (TaskStatus 0).
        Thread.sleep(3000);
        assertEquals(1, count("select count(*) from tbl_smsendtask where ID=? and TaskStatus=0", held));
        MTCommandListener.dispatchCommand("test fetch resume");
        waitFor(() -> count("select count(*) from tbl_smsendtask where ID=?", held) == 0);

        // the database send switch off: the task is fetched but not sent
        update("update tbl_serviceCtrl set flag=0 where communication='smsFlag'");
        try {
            // Turning smsFlag off must raise the ability pause flag before the tasks are added, so
            // they are fetched but held unsent.
            waitFor(() -> SMThreadControlManager.getInstance().isSmAbilityPauseFlag());
            final int id = addTask("13950000005 13950000006", "paused", 0, 0);
            final int byDb = addTask("13950000008", "stopped", 0, 0);
            // Both tasks must be in memory before the commands are sent, because pause and stop
            // act on fetched tasks.
            waitFor(() -> TaskInfo.getInstance().getTaskInfo(String.valueOf(id)) != null
                    && TaskInfo.getInstance().getTaskInfo(String.valueOf(byDb)) != null);
            MTCommandListener.dispatchCommand("pause " + id);
            waitFor(() -> TaskInfo.getInstance().getTaskInfo(String.valueOf(id)) == null);
            // A paused task is dropped from memory and written back as fetched (TaskStatus 1),
            // with its unsent receivers followed by a space; both numbers remain here because
            // nothing was sent.
            waitFor(() -> count("select count(*) from tbl_smsendtask where ID=? and TaskStatus=1 and DestAddr like '% '", id) == 1);
            String[] left = query("select DestAddr from tbl_smsendtask where ID=?", id).get(0)[0].trim().split(" ");
            Arrays.sort(left);
            assertEquals("[13950000005, 13950000006]", Arrays.toString(left));

            // the same from the database: the command row is taken and deleted
            update("insert into tbl_innerCmd (cmd_content,dest_module) values (?,'SMS')", "stop " + byDb);
            waitFor(() -> TaskInfo.getInstance().getTaskInfo(String.valueOf(byDb)) == null
                    && count("select count(*) from tbl_smsendtask where ID=? and DestAddr like '13950000008 '", byDb) == 1);
            assertEquals(0, count("select count(*) from tbl_innerCmd where cmd_content=?", "stop " + byDb));
        }
        finally {
            // Switched back even on failure; the wait after it keeps later tests from starting
            // while sending is still paused.
            update("update tbl_serviceCtrl set flag=1 where communication='smsFlag'");
        }
        waitFor(() -> !SMThreadControlManager.getInstance().isSmAbilityPauseFlag());
    }

    @Test
    public void subscribeReplyAndOrderRelationAreStoredAsMO() throws Exception {
        // A T followed by up to nine digits, which cleanUp's MessageID like 'T%' pattern removes.
        final String tid = "T" + System.nanoTime() % 1000000000;
        // SMType 3 with the destination as content. The reply is expected as a received row of
        // type 3 whose content is "0 L" followed by the ID.
        addTask("13951000002", "13951000002", 0, 3, tid);
        waitFor(() -> count("select count(*) from tbl_SMReceived where SMType=3 and MessageID=? and SM_Content=?",
                tid, "0 L" + tid) == 1);

        // An order relation posted to the server's provisioning port must be answered 200 and
        // stored as type 2, with ActionID 1 and the service ID as content.
        String answer = provision.sendSyncOrderRelation("http://127.0.0.1:" + provisionPort + "/provision",
                "13951000003", "svc" + tid, 1, "");
        assertTrue(answer, answer.startsWith("200"));
        waitFor(() -> count("select count(*) from tbl_SMReceived where SMType=2 and OrgAddr='13951000003'"
                + " and SM_Content=? and ActionID=1", "svc" + tid) == 1);
    }

    /** a subscribe request without content is sent and saved, and sending it throws nothing to the send thread
     *  (held here, so that this test sends it) */
    @Test
    public void subscribeWithoutContentIsSentWithoutError() throws Exception {
        // Pausing the timed send keeps the server's thread from sending the task, so the smSend
        // called in the wait loop sends it; any exception it throws fails the test.
        SMThreadControlManager.getInstance().setSmSendTimePauseFlag(true);
        try {
            final int id = addTask("13951000005", "", 0, 3, "T" + System.nanoTime() % 1000000000);
            waitFor(() -> {
                com.huawei.eie.sms.smmanager.SMSendManager.getInstance().smSend();
                return results(id).size() > 0;
            });
        }
        finally {
            SMThreadControlManager.getInstance().setSmSendTimePauseFlag(false);
        }
    }

    /** AutoSave: an order-relation request without a FeatureStr is saved with its SPServiceID as content */
    @Test
    public void orderRelationWithoutFeatureStrIsStoredWithServiceId() throws Exception {
        final String svc = "svc" + System.nanoTime() % 1000000000;
        // Posts the request XML by hand, with no FeatureStr element; setDoOutput turns the request
        // into a POST, and getResponseCode sends it and must return 200.
        java.net.HttpURLConnection c = (java.net.HttpURLConnection) new java.net.URL("http://127.0.0.1:" + provisionPort
                + "/provision").openConnection();
        c.setDoOutput(true);
        c.getOutputStream().write(("<SyncOrderRelationReq><DestUser_ID><UserIDType>1</UserIDType><MSISDN>13951000004"
                + "</MSISDN></DestUser_ID><ActionID>1</ActionID><ActionReasonID>1</ActionReasonID><SPServiceID>" + svc
                + "</SPServiceID></SyncOrderRelationReq>").getBytes(StandardCharsets.UTF_8));
        assertEquals(200, c.getResponseCode());
        waitFor(() -> count("select count(*) from tbl_SMReceived where SMType=2 and OrgAddr='13951000004'"
                + " and SM_Content=?", svc) == 1);
    }

    @Test
    public void unfinishedTaskIsReloadedAtStartAndSent() throws Exception {
        // The task seeded as fetched before start-up must end with a result row for its receiver.
        waitFor(() -> count("select count(*) from tbl_smsendtask where ID=?", unfinished) == 0
                && results(unfinished).size() > 0);
        assertEquals("13950000010", results(unfinished).get(0)[0]);
    }

    /** mode 2: the MT goes out from the SP code, the application's number is cached under receiver + SP code
     *  (moved to tbl_cache by the cache's tidy pass, once a minute) and a reply to the SP code gets it back */
    @Test
    public void spCodeChangeCachesSourceAndRestoresItOnReply() throws Exception {
        // Sent from 186042, which extends SP code 1860. The cache key is the receiver followed by
        // the SP code: 13950000042 + 1860 gives 139500000421860.
        final int id = addTaskFrom("186042", "13950000042", "sp code", 0, 0, null);
        waitFor(() -> results(id).size() > 0);
        // Waits up to 70 s, because the tidy pass that moves the entry to tbl_cache runs once a
        // minute.
        waitFor(70000, () -> count("select count(*) from tbl_cache where cache_key='139500000421860'"
                + " and cache_value='186042'") == 1);
        final String text = "reply " + System.nanoTime();
        // A reply to 1860 must be delivered to 186042 and use up the cache entry.
        gateway.mo("cmpp2", "13950000042", "1860", text);
        waitFor(() -> count("select count(*) from tbl_SMReceived where SM_Content=? and DestAddr='186042'", text) == 1);
        assertEquals(0, count("select count(*) from tbl_cache where cache_key='139500000421860'"));
    }

    @Test
    public void cleanTaskRunsItsSql() throws Exception {
        // The clean task must delete the marker row seeded at setup.
        waitFor(() -> count("select count(*) from tbl_PerformanceInfo where PerfDesc=?", TASK) == 0);
    }

    @Test
    public void performanceCountsAreCollected() throws Exception {
        // Both MT and MO counts must be written after setup; traffic from the other tests supplies
        // them.
        waitFor(() -> count("select count(*) from tbl_PerformanceInfo where PerfName='SMSMT' and PerfTime>=?", started) > 0
                && count("select count(*) from tbl_PerformanceInfo where PerfName='SMSMO' and PerfTime>=?", started) > 0);
    }

    // ---- helpers

    private static int addTask(String dest, String content, int needReport, int smType, String... messageId)
            throws Exception {
        // The optional last argument is the MessageID, stored as null when absent; the sender
        // defaults to 1860.
        return addTaskFrom("1860", dest, content, needReport, smType, messageId.length > 0 ? messageId[0] : null);
    }

    private static int addTaskFrom(String org, String dest, String content, int needReport, int smType,
            String messageId) throws Exception {
        // Inserts with TaskName set to this run's name and TaskStatus 0, so the rewritten selects
        // pick the row up, and returns the generated ID that tests wait on.
        try (Connection c = DriverManager.getConnection(url, user, password)) {
            PreparedStatement ps = c.prepareStatement("insert into tbl_smsendtask (SubTime,OrgAddr,DestAddr,SM_Content,"
                    + "SendTime,NeedStateReport,ServiceID,FeeType,FeeCode,TryTimes,CreatorID,SMType,DestAddrType,"
                    + "TaskName,SendType,TaskStatus,SendLevel,MessageID) values (now(),?,?,?,now(),?,'svc','01','0',"
                    + "-1,'0000',?,0,?,1,0,-1,?)", Statement.RETURN_GENERATED_KEYS);
            ps.setString(1, org);
            ps.setString(2, dest);
            ps.setString(3, content);
            ps.setInt(4, needReport);
            ps.setInt(5, smType);
            ps.setString(6, TASK);
            ps.setString(7, messageId);
            ps.executeUpdate();
            ResultSet rs = ps.getGeneratedKeys();
            rs.next();
            return rs.getInt(1);
        }
    }

    /** DestAddr, SM_Content, MsgID, Recv_Status, Reserve2 of a task's results, by result ID */
    private static List<String[]> results(int taskId) throws Exception {
        // Ordered by result ID, so the parts of a split message come back in the order they were
        // inserted.
        return query("select DestAddr,SM_Content,MsgID,Recv_Status,Reserve2 from " + resultTable()
                + " where SM_ID=? order by ID", taskId);
    }

    private static String resultTable() {
        // Named by today's local month and day, e.g. tbl_smresult_1205 on 5 December.
        return "tbl_smresult_" + new SimpleDateFormat("MMdd").format(new Date());
    }

    /**
     * Every column is read as a string; an empty result gives an empty list.
     */
    private static List<String[]> query(String sql, Object... params) throws Exception {
        try (Connection c = DriverManager.getConnection(url, user, password)) {
            PreparedStatement ps = c.prepareStatement(sql);
            for (int i = 0; i < params.length; i++) {
                ps.setObject(i + 1, params[i]);
            }
            ResultSet rs = ps.executeQuery();
            List<String[]> rows = new ArrayList<String[]>();
            while (rs.next()) {
                String[] row = new String[rs.getMetaData().getColumnCount()];
                for (int i = 0; i < row.length; i++) {
                    row[i] = rs.getString(i + 1);
                }
                rows.add(row);
            }
            return rows;
        }
    }

    private static int count(String sql, Object... params) throws Exception {
        // Parses the first column of the first row, as returned by a count(*).
        return Integer.parseInt(query(sql, params).get(0)[0]);
    }

    private static void update(String sql, Object... params) throws Exception {
        try (Connection c = DriverManager.getConnection(url, user, password)) {
            PreparedStatement ps = c.prepareStatement(sql);
            for (int i = 0; i < params.length; i++) {
                ps.setObject(i + 1, params[i]);
            }
            ps.executeUpdate();
        }
    }

    private static void cleanUp() throws Exception {
        update("delete from " + resultTable() + " where TaskName='" + TASK + "'");
        update("delete from tbl_smsendtask where TaskName='" + TASK + "'");
        // AND binds tighter than OR, so this deletes rows from 1395 senders plus type-3 rows whose
        // MessageID starts with T.
        update("delete from tbl_SMReceived where OrgAddr like '1395%' or MessageID like 'T%' and SMType=3");
        update("delete from tbl_cache where cache_key like '1395%'");
    }

    private static void waitFor(Callable<Boolean> condition) throws Exception {
        waitFor(20000, condition);
    }

    private static void waitFor(long millis, Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + millis;
        // The condition is checked before any sleep, so a condition that is already true returns
        // at once. Otherwise it is retried every 200 ms, and passing the deadline fails with
        // "timed out".
        while (!condition.call()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(200);
        }
    }

    private static int freePort() throws Exception {
        // Binding port 0 gets a port from the system; the socket closes on leaving the block,
        // which frees the number for the server.
        try (ServerSocket s = new ServerSocket(0)) {
            return s.getLocalPort();
        }
    }

    private static String read(String name) throws Exception {
        // Resolved against the working folder, which must hold the configuration files.
        return new String(Files.readAllBytes(new File(name).toPath()), StandardCharsets.UTF_8);
    }

    private static void write(File dir, String name, String text) throws Exception {
        Files.write(new File(dir, name).toPath(), text.getBytes(StandardCharsets.UTF_8));
    }

    private static String repeat(char c, int n) {
        char[] a = new char[n];
        Arrays.fill(a, c);
        return new String(a);
    }
}
