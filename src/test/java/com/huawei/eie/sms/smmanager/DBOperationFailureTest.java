/*
 * Drives the server's own singletons (SMManager, SmSaveImp, SMReceiveManager, FiltrateManager and
 * the DB operation classes) in this process and checks their queues, counters and rows after a
 * statement fails and again after a later pass succeeds. Each failure comes from locked, which
 * holds a table lock on a second plain JDBC connection while the server code runs. The helpers
 * count and update open plain connections with the unchanged url, so they are not held to the
 * short lock wait. init must run first, since it gives DBAccess the altered parameters before its
 * first getInstance.
 */
package com.huawei.eie.sms.smmanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.huawei.eie.sms.common.AppConstant;
import com.huawei.eie.sms.common.SMSLogger;
import com.huawei.eie.sms.common.SMServerConfig;
import com.huawei.eie.sms.db.DBAccess;
import com.huawei.eie.sms.db.DBStatement;
import com.huawei.eie.sms.sm.AbstractShortMessage;
import com.huawei.eie.sms.sm.ReceivedMessage;
import com.huawei.insa2.util.Args;
import com.huawei.insa2.util.Cfg;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.concurrent.Callable;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The server's fetch, save and filter steps, in this process on conf/'s settings, when a statement
 * fails: another connection locks the table, and the server's connections wait for a lock at most
 * 1 s (lock_wait_timeout), so the statement fails as on any passing database error. Numbers of this
 * test start with 139890.
 */
public class DBOperationFailureTest {
    /**
     * The pid keeps the task rows of two concurrent runs apart, and cleanUp deletes by this name
     * only.
     */
    private static final String TASK = "DBOperationFailureTest" + ProcessHandle.current().pid();
    private static final long DAY = 24 * 3600 * 1000L;
    /**
     * Fixed once at class load, so every test and cleanUp work out the same MMdd table names even
     * if the run crosses midnight.
     */
    private static final long NOW = System.currentTimeMillis();

    /**
     * The settings without the lock-wait option, used by the helpers' own connections.
     */
    private static String url, user, password;

    @BeforeClass
    public static void init() throws Exception {
        AppConstant.Config.initConfFile("");
        SMSLogger.initConfigs(AppConstant.Config.getInstance().getConfFileLog4j());
        assertTrue(SMServerConfig.load());
        Args db = new Cfg("config.xml").getArgs("database");
        url = db.get("url", "");
        user = db.get("user", "");
        password = db.get("password", "");
        // Appending with '&' needs the configured url to carry a query string already. url was
        // copied above, so only DBAccess gets the 1 s wait.
        db.set("url", url + "&sessionVariables=lock_wait_timeout=1");
        // The parameters are set before getInstance, so the server's connections are made with the
        // altered url.
        DBAccess.setIniParameter(db);
        DBAccess.getInstance();
        DBStatement.initSql(AppConstant.Config.getInstance().getConfFileSql());
        // Removes rows that an aborted earlier run may have left, so the counts below start from
        // zero.
        cleanUp();
    }

    @AfterClass
    public static void cleanUp() throws Exception {
        update("delete from tbl_smsendtask where TaskName=?", TASK);
        // Both today's and yesterday's tables are cleared, because
        // resultsOfAFailedInsertOrOfAnotherDayAreSavedOnce writes to both.
        update("delete from " + resultTable(NOW) + " where DestAddr like '139890%'");
        update("delete from " + resultTable(NOW - DAY) + " where DestAddr like '139890%'");
        update("delete from tbl_SMReceived where OrgAddr like '139890%'");
        update("delete from tbl_ForbiddenMobile where forbiddenmobile like '139890%'");
    }

    /** tasks whose mark fails stay unmarked and are not handed on, so the next fetch takes them once */
    @Test
    public void tasksWhoseMarkFailsAreFetchedAgain() throws Exception {
        update("insert into tbl_smsendtask (SubTime,OrgAddr,DestAddr,SM_Content,SendTime,TaskName,SendType,TaskStatus)"
                + " values (now(),'1860','13989000001','task',now(),?,1,0)", TASK);
        final String sql = "select * from tbl_smsendtask where TaskName='" + TASK + "' and TaskStatus=0";
        SMManager manager = SMManager.getInstance();
        // A read lock lets the select through but blocks the update that marks the task, so that
        // update fails after 1 s.
        locked("tbl_smsendtask read", () -> new MASDBOperation().getShortMessages(sql, true));
        assertEquals(0, manager.getStoredTasksSize());
        // After unlocking, the same fetch finds the task once more, which shows the failed pass
        // left TaskStatus at 0.
        assertEquals(1, new MASDBOperation().getShortMessages(sql, true));
        assertEquals(1, manager.getStoredTasksSize());
        // Status 1 is what the successful fetch wrote, so the next fetch no longer selects it.
        assertEquals(1, count("select count(*) from tbl_smsendtask where TaskName=? and TaskStatus=1", TASK));
        manager.getStoredTasks();
    }

    /** results of a failed insert go back to the save queue and count for their task only once saved;
     *  a message of another day than the statement's table goes back once, not once per receiver */
    @Test
    public void resultsOfAFailedInsertOrOfAnotherDayAreSavedOnce() throws Exception {
        SMManager manager = SMManager.getInstance();
        SmSaveImp save = SmSaveImp.getInstance();
        manager.addToBeSavedSMEx(result(NOW, "13989000002"));
        // The insert into today's table fails under the read lock. The message must then be back
        // in the save queue, with nothing counted for its task.
        locked(resultTable(NOW) + " read", () -> save.saveMTShortMessagesToDB(10));
        assertEquals(1, manager.getWaitSaveSmCount());
        assertEquals(0, save.getToBeSavedTaskListSize());

        manager.addToBeSavedSMEx(result(NOW - DAY, "13989000003", "13989000004"));
        // This pass saves the requeued message of today. The two-receiver message dated yesterday
        // does not match the statement's table, so it goes back to the queue, and the count is 1,
        // not 2.
        save.saveMTShortMessagesToDB(10);
        assertEquals(1, manager.getWaitSaveSmCount());
        // The second pass saves both receivers into yesterday's table. That gives 1 row today and
        // 2 rows yesterday.
        save.saveMTShortMessagesToDB(10);
        assertEquals(0, manager.getWaitSaveSmCount());
        assertEquals(1, count("select count(*) from " + resultTable(NOW) + " where DestAddr like '139890%'"));
        assertEquals(2, count("select count(*) from " + resultTable(NOW - DAY) + " where DestAddr like '139890%'"));
    }

    /** an MO whose insert fails goes back to the receive queue and is saved by the next pass */
    @Test
    public void moOfAFailedInsertIsSavedLater() throws Exception {
        SMReceiveManager receiver = SMReceiveManager.getInstance();
        // OldStyleEIEDBOperation is used through the MASDBOperation type, so both classes are
        // checked with the same steps.
        for (final MASDBOperation operation : new MASDBOperation[] { new MASDBOperation(), new OldStyleEIEDBOperation() }) {
            ReceivedMessage mo = new ReceivedMessage();
            mo.setOrgAddr("13989000005");
            mo.setDestAddr("1860");
            // The class name in the content lets each iteration's count match only its own row.
            mo.setSm_Content("mo " + operation.getClass().getSimpleName());
            mo.setRecvTime(new Timestamp(System.currentTimeMillis()));
            receiver.addReceiveSmList(mo);
            locked("tbl_SMReceived read", () -> operation.saveMOMsg_insertSelect(10));
            assertEquals(1, receiver.getReceiveSmListCount());
            assertEquals(1, operation.saveMOMsg_insertSelect(10));
            assertEquals(1, count("select count(*) from tbl_SMReceived where OrgAddr='13989000005' and SM_Content=?",
                    mo.getSm_Content()));
        }
    }

    /** the black list in use stays while the list cannot be read */
    @Test
    public void filterKeepsItsListWhileTheListCannotBeRead() throws Exception {
        // The finally block puts 2 back whatever the outcome, so later runs start from that value
        // and not from the one held before this test.
        update("update tbl_sysconfig set value='0' where name='AccessORForbidden'");
        update("insert into tbl_ForbiddenMobile (forbiddenmobile) values ('13989000006')");
        try {
            final FiltrateManager filter = FiltrateManager.getInstance();
            final ArrayList<String> numbers = new ArrayList<String>(Arrays.asList("13989000006"));
            // The filter loads its list on its own. Polling until the number is filtered out shows
            // that the list holding it is in use.
            waitFor(() -> filter.filtrateList(numbers).isEmpty());
            // A write lock blocks reads too. The 3 s sleep gives reload attempts time to fail, and
            // a result of 0 shows the number is still dropped by the old list.
            assertEquals(0, (int) locked("tbl_ForbiddenMobile write", () -> {
                Thread.sleep(3000);
                return filter.filtrateList(numbers).size();
            }));
        }
        finally {
            update("update tbl_sysconfig set value='2' where name='AccessORForbidden'");
        }
    }

    // ---- helpers

    private static AbstractShortMessage result(long time, String... dests) {
        AbstractShortMessage sm = new AbstractShortMessage();
        // Every time field gets the same instant, so the whole message belongs to one day's table.
        Timestamp t = new Timestamp(time);
        sm.setSubmitToDbTime(t);
        sm.setSendToGwTime(t);
        sm.setSentToGwTime(t);
        sm.setPhoneRecv_Time(t);
        sm.setDest_terminal_Id(dests);
        sm.setSrc_Id("1860");
        sm.setMsgContent("result");
        sm.setGw_msg_Id("1");
        sm.setGwRespCode("0");
        sm.setPhoneRecv_Status("0");
        sm.setFeeCode("0");
        sm.setSendType(1);
        sm.setTaskName(TASK);
        return sm;
    }

    /** runs body while another connection holds a lock on tables, and returns body's result */
    private static <T> T locked(String tables, Callable<T> body) throws Exception {
        try (Connection c = DriverManager.getConnection(url, user, password)) {
            c.createStatement().execute("lock tables " + tables);
            try {
                return body.call();
            }
            finally {
                // Unlocking in finally frees the table before the result or the exception leaves,
                // so later steps and cleanUp are not blocked.
                c.createStatement().execute("unlock tables");
            }
        }
    }

    private static String resultTable(long time) {
        // The name follows the default time zone's calendar day, e.g. a time on 2 January gives
        // tbl_smresult_0102.
        return "tbl_smresult_" + new SimpleDateFormat("MMdd").format(new Date(time));
    }

    private static int count(String sql, Object... params) throws Exception {
        try (Connection c = DriverManager.getConnection(url, user, password)) {
            PreparedStatement ps = c.prepareStatement(sql);
            for (int i = 0; i < params.length; i++) {
                ps.setObject(i + 1, params[i]);
            }
            ResultSet rs = ps.executeQuery();
            // The query must return a row; count(*) always returns one.
            rs.next();
            return rs.getInt(1);
        }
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

    private static void waitFor(Callable<Boolean> condition) throws Exception {
        // Polls every 200 ms and fails the test after 20 s.
        long end = System.currentTimeMillis() + 20000;
        while (!condition.call()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(200);
        }
    }
}
