/*
 * Exercises the static short-message entry points against a live database. Class setup points the
 * configuration at the working folder, sets the JDBC driver name and opens the connection manager,
 * and each test logs in as admin before it runs. Tests submit single and bulk messages or seed a
 * received message, then check the tables through plain JDBC helpers. Each test's rows are deleted
 * afterwards by number prefix, so other tests sharing the database keep theirs.
 */
package com.huawei.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;

import java.io.File;
import java.io.PrintWriter;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The static API against the MariaDB of db/mariadb.sh, with conf/smApiConf.xml. Numbers of this
 * test start with 1390601 (destination) or 1069060 (MO destination).
 */
public class SMEntryDBTest {

    @BeforeClass
    public static void initDB() {
        SMAPIConfig.setConfigFilePath(".");
        SMAPIConfig.setDbDriver("com.mysql.jdbc.Driver");
        SMEntry.init("127.0.0.1", "CustomSMS", "123456");
    }

    @AfterClass
    public static void closeDB() {
        // Runs once after all tests, so the connection manager opened in initDB stays up across
        // every test.
        ConnectionMgr.close();
    }

    @Before
    public void logIn() throws Exception {
        SMEntry.logIn("admin", "0");
    }

    @After
    public void cleanUp() throws Exception {
        // The prefix matches remove only this test's rows; the second delete covers received
        // messages, whose destination is the service number.
        update("delete from tbl_smsendtask where DestAddr like ?", "1390601%");
        update("delete from tbl_smreceived where DestAddr like ?", "1069060%");
    }

    @Test
    public void submitShortMessageStoresOneTask() throws Exception {
        assertEquals(1, SMEntry.submitShortMessage(null, "1860", "13906010001", "single", 0, "API", "01", "10"));
        assertEquals(1, queryInt("select count(*) from tbl_smsendtask where DestAddr=? and OrgAddr='18601'",
                "13906010001"));
    }

    @Test
    public void multiSendSplitsFileIntoRowsOf150() throws Exception {
        File numbers = File.createTempFile("numbers", ".txt");
        numbers.deleteOnExit();
        PrintWriter out = new PrintWriter(numbers);
        // Writes 151 numbers, 13906012000 to 13906012150. With rows of 150 the first row takes 150
        // numbers and the second only the last, so the table must hold two rows, one of them
        // exactly 13906012150.
        for (int i = 0; i < 151; i++) {
            out.println("1390601" + (2000 + i));
        }
        out.close();
        SMEntryEx.submitShortMessageMulti(numbers.getAbsolutePath(), "1860", "multi", "task0601", "API", 0);
        assertEquals(2, queryInt("select count(*) from tbl_smsendtask where TaskName=?", "task0601"));
        assertEquals(1, queryInt("select count(*) from tbl_smsendtask where TaskName=? and DestAddr=?",
                "task0601", "13906012150"));
    }

    @Test
    public void getAMessageReturnsMoAndDeleteMessageRemovesIt() throws Exception {
        update("insert into tbl_smreceived (OrgAddr, DestAddr, SM_Content, RecvTime, MessageID)"
                + " values ('13800000601', ?, 'mo text', now(), 'mid0601')", "10690601");
        SMReceivedBean mo = SMEntry.getAMessage("10690601");
        assertNotNull(mo);
        assertEquals("13800000601", mo.getOrgAddr());
        assertEquals("mo text", mo.getSMContent());
        assertEquals("mid0601", mo.getMessageID());
        // The row ID is read straight from the table, because deleteMessage takes the numeric ID,
        // not the MessageID.
        int id = queryInt("select SM_ID from tbl_smreceived where DestAddr=?", "10690601");
        SMEntryEx.deleteMessage(id);
        assertEquals(0, queryInt("select count(*) from tbl_smreceived where DestAddr=?", "10690601"));
    }

    @Test
    public void wrongPasswordRaisesLoginError() {
        try {
            SMEntry.logIn("admin", "wrong");
            fail("logged in with a wrong password");
        } catch (SMException e) {
            // A wrong password must surface as SMException carrying the send-ID error type and
            // code.
            assertEquals(SMErrorMapping.ERROR_SENDID_TYPE, e.getErrorType());
            assertEquals(SMErrorMapping.ERROR_SENDID_CODE, e.getErrorCode());
        }
    }

    /**
     * Binds each parameter as a string, in order, and returns the first column of the first row;
     * finally closes the connection even when the query throws.
     */
    private static int queryInt(String sql, String... params) throws Exception {
        Connection conn = SMEntry.getConnection();
        try {
            PreparedStatement ps = conn.prepareStatement(sql);
            for (int i = 0; i < params.length; i++) {
                ps.setString(i + 1, params[i]);
            }
            ResultSet rs = ps.executeQuery();
            rs.next();
            return rs.getInt(1);
        } finally {
            conn.close();
        }
    }

    /**
     * Runs one statement with a single string parameter on its own connection, closed afterwards;
     * used for both seeding and cleanup.
     */
    static void update(String sql, String param) throws Exception {
        Connection conn = SMEntry.getConnection();
        try {
            PreparedStatement ps = conn.prepareStatement(sql);
            ps.setString(1, param);
            ps.executeUpdate();
        } finally {
            conn.close();
        }
    }
}
