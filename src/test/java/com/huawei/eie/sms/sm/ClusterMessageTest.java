package com.huawei.eie.sms.sm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.huawei.eie.sms.common.SMServerConfig;
import com.huawei.eie.sms.db.QueryResultSet;
import com.huawei.insa2.util.Args;
import com.huawei.insa2.util.Cfg;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * A task record read into a message, with the settings of conf/. The record is a select of plain
 * values, as a database whose columns are text gives them.
 */
public class ClusterMessageTest {

    @BeforeClass
    public static void loadConfig() {
        SMServerConfig.load();
    }

    /** a SendType padded with spaces, as a fixed-width text column holds it */
    @Test
    public void paddedSendTypeIsRead() throws Exception {
        ClusterMessage m = ClusterMessage.createFromRsRecord(record("' 1 '", "-1"), 0);
        assertEquals(1, m.getSendType());
        assertEquals(7001, m.getTaskID());
    }

    /** a record the message cannot be built from gives no message, not one with half its fields */
    @Test
    public void recordWithoutSendLevelGivesNoMessage() throws Exception {
        assertNull(ClusterMessage.createFromRsRecord(record("'1'", "null"), 0));
    }

    private static QueryResultSet record(String sendType, String sendLevel) throws Exception {
        Args db = new Cfg("config.xml").getArgs("database");
        try (Connection c = DriverManager.getConnection(db.get("url", ""), db.get("user", ""), db.get("password", ""))) {
            PreparedStatement ps = c.prepareStatement("select 7001 as ID, " + sendType + " as SendType, 'SPS' as"
                    + " OperationType, '13900000001' as DestAddr, 'hello' as SM_Content, '0000' as CreatorID, '0' as"
                    + " TaskStatus, 'ClusterMessageTest' as TaskName, '0' as DestAddrType, '0' as FeeCode, '01' as"
                    + " FeeType, '1860' as OrgAddr, 'svc' as ServiceID, '2026-01-02 03:04:05' as SendTime, '0' as"
                    + " SMType, '2026-01-02 03:04:05' as SubTime, '-1' as TryTimes, '0' as NeedStateReport, "
                    + sendLevel + " as SendLevel, null as MessageID, null as MsgID");
            QueryResultSet rs = new QueryResultSet();
            rs.setResult(ps.executeQuery());
            rs.next();
            return rs;
        }
    }
}
