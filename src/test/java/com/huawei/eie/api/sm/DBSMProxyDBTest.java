/*
 * Drives a DBSMProxy through login, sending, reading received messages and querying send results
 * against a live database. Each test gets a fresh proxy whose connection is opened in initConn and
 * released in cleanUp. Tests seed received and result rows themselves through the proxy's own
 * connection source, then compare what the proxy returns with what the tables hold. Timestamps use
 * one shared instant a minute back, trimmed to whole seconds, so values written and read back can
 * be compared exactly.
 */
package com.huawei.eie.api.sm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Timestamp;
import java.text.SimpleDateFormat;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * DBSMProxy against the MariaDB of db/mariadb.sh, with conf/smApiConf.xml and the seeded operator
 * admin / 0. Numbers of this test start with 1390002 (destination) or 1069002 (MO destination).
 */
public class DBSMProxyDBTest {

    private DBSMProxy proxy;

    /** a time of day with whole seconds, one minute ago */
    private final Timestamp past = new Timestamp(System.currentTimeMillis() / 1000 * 1000 - 60000);

    /**
     * Result rows live in a per-day table named by the month and day of past, e.g.
     * tbl_smresult_0307 for a past on 7 March. Since past is a minute back, a run just after
     * midnight writes to and cleans the previous day's table consistently.
     */
    private final String resultTable = "tbl_smresult_" + new SimpleDateFormat("MMdd").format(past);

    @Before
    public void initConn() throws Exception {
        proxy = new DBSMProxy();
        proxy.initConn();
    }

    @After
    public void cleanUp() throws Exception {
        update("delete from tbl_smsendtask where DestAddr like ?", "1390002%");
        update("delete from tbl_smreceived where DestAddr like ?", "1069002%");
        // The deletes must run before destroy, because update borrows its connection from the
        // proxy.
        update("delete from " + resultTable + " where DestAddr like ?", "1390002%");
        proxy.destroy();
    }

    @Test
    public void sendsReceivesAndQueriesResults() throws Exception {
        proxy.login("admin", "0");
        assertTrue(proxy.isConnected());

        SmSendBean bean = new SmSendBean();
        bean.setSmDestAddrs(new String[] {"13900020001", "13900020002"});
        bean.setSmMsgContent("single");
        // One ID per destination is expected, in destination order, so ids[0] belongs to
        // 13900020001. The first query also expects the source 18601, though the bean sets none.
        int[] ids = proxy.sendSm(bean);
        assertEquals(2, ids.length);
        assertEquals(ids[0], queryInt("select ID from tbl_smsendtask where DestAddr=? and OrgAddr='18601'", "13900020001"));
        assertEquals(ids[1], queryInt("select ID from tbl_smsendtask where DestAddr=?", "13900020002"));

        bean.setSmDestAddrs(new String[] {"13900020003", "13900020004", "13900020005"});
        // A multi send is expected as a single row whose DestAddr is the numbers joined by single
        // spaces; the call returns that row's ID.
        int multiId = proxy.sendMultiSm(bean);
        assertEquals(multiId, queryInt("select ID from tbl_smsendtask where DestAddr=?",
                "13900020003 13900020004 13900020005"));

        // two unread MOs: a limit of 1 returns one, the next call the other, then none are left
        update("insert into tbl_smreceived (OrgAddr, DestAddr, SM_Content, RecvTime) values ('13800000002', ?, 'mo', ?)",
                "10690020001", past);
        update("insert into tbl_smreceived (OrgAddr, DestAddr, SM_Content, RecvTime) values ('13800000002', ?, 'mo', ?)",
                "10690020002", past);
        // A limit of 1 with only the destination prefix returns one of the two seeded messages.
        // The next call, with limit 10, gets the other, and a third gets none because both rows
        // are then marked Reserve1=1.
        SmReceiveBean[] mo = proxy.getReceivedSms(1, null, null, null, "1069002");
        assertEquals(1, mo.length);
        assertEquals("mo", mo[0].getSmMsgContent());
        // The received time must round-trip exactly, which the whole-second value of past allows.
        assertEquals(past.getTime(), mo[0].getSmRecvTime().getTime());
        assertEquals(1, proxy.getReceivedSms(10, null, null, null, "1069002").length);
        assertEquals(0, proxy.getReceivedSms(10, null, null, null, "1069002").length);
        assertEquals(2, queryInt("select count(*) from tbl_smreceived where DestAddr like ? and Reserve1=1", "1069002%"));

        // the server writes the task's ID as SM_ID of the day's result table
        update("insert into " + resultTable + " (SM_ID, DestAddr, SendTime, Recv_Status) values (" + ids[0] + ", ?, ?, '0')",
                "13900020001", past);
        // Queried by the task ID with the destination prefix; the single seeded row must come back
        // with its SM_ID and send time.
        SmSendResultBean[] results = proxy.querySmsResult(ids[0], null, null, null, "1390002");
        assertEquals(1, results.length);
        assertEquals(ids[0], results[0].getSmSmId());
        assertEquals(past.getTime(), results[0].getSmSendTime().getTime());
    }

    @Test
    public void refusesWrongPasswordWrongStateAndLongContent() throws Exception {
        SmSendBean bean = new SmSendBean();
        bean.setSmDestAddrs(new String[] {"13900020009"});
        bean.setSmMsgContent("state");
        // The checks run in order: a send before any successful login must fail on the API status,
        // and the length check is reached only after a good login.
        try {
            proxy.login("admin", "wrong");
            fail("wrong password logged in");
        } catch (Exception expected) {
            assertTrue(expected.getMessage(), expected.getMessage().startsWith("login failed"));
        }
        try {
            proxy.sendSm(bean);
            fail("sent before login");
        } catch (Exception expected) {
            assertTrue(expected.getMessage(), expected.getMessage().startsWith("Api status is incorrect"));
        }
        proxy.login("admin", "0");
        // Builds 301 copies of x, one character past the 300 that the fail message names.
        bean.setSmMsgContent(new String(new char[301]).replace('\0', 'x'));
        try {
            proxy.sendSm(bean);
            fail("sent content over 300 characters");
        } catch (Exception expected) {
            assertTrue(expected.getMessage(), expected.getMessage().startsWith("Msg content is too long"));
        }
        // None of the refused sends may have left a row.
        assertEquals(0, queryInt("select count(*) from tbl_smsendtask where DestAddr like ?", "1390002%"));
    }

    private Connection connection() throws Exception {
        return proxy.smOper.getConn().getConnection();
    }

    /**
     * Binds parameters with setObject, so a Timestamp such as past goes in as a timestamp; finally
     * closes the connection.
     */
    private void update(String sql, Object... params) throws Exception {
        Connection conn = connection();
        try {
            PreparedStatement ps = conn.prepareStatement(sql);
            for (int i = 0; i < params.length; i++) {
                ps.setObject(i + 1, params[i]);
            }
            ps.executeUpdate();
        } finally {
            conn.close();
        }
    }

    /**
     * Asserts that a row exists, so a missing row fails with the parameter in its message instead
     * of a SQL error on getInt.
     */
    private int queryInt(String sql, String param) throws Exception {
        Connection conn = connection();
        try {
            PreparedStatement ps = conn.prepareStatement(sql);
            ps.setString(1, param);
            ResultSet rs = ps.executeQuery();
            assertTrue("no row for " + param, rs.next());
            return rs.getInt(1);
        } finally {
            conn.close();
        }
    }
}
