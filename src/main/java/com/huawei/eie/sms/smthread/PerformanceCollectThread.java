/*
 * Periodically writes cumulative MT and MO message counts into tbl_PerformanceInfo. On start,
 * getLastPerformanceInfo loads the latest stored SMSMT and SMSMO values as baselines; each round
 * adds the current flux counts to them and inserts two rows stamped with database time. Schedule
 * start and length come from tbl_sysconfig and are reread before every round. loadDBConfig sleeps
 * to the next boundary only when it is at most permanentTimeInterval away, otherwise
 * delayForNextPeriod waits 30 s and reads again, so schedule changes take effect within about 30
 * s.
 */
package com.huawei.eie.sms.smthread;

import com.huawei.eie.sms.db.DBStatement;
import com.huawei.eie.sms.db.IF_DBPool;
import com.huawei.eie.sms.smmanager.SMReceiveManager;
import com.huawei.eie.sms.smmanager.SMSendManager;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.sql.Timestamp;
import java.text.DateFormat;
import java.text.SimpleDateFormat;

import org.apache.log4j.Logger;

public class PerformanceCollectThread extends Thread {
    /**
     * Used only to format the change message in loadDBConfig.
     */
    private static final DateFormat df = new SimpleDateFormat(
            "yyyy-MM-dd HH:mm:ss.SSS");
    /**
     * Schedule anchor in epoch milliseconds; starts at construction time.
     */
    private long beginTime;
    /**
     * Seconds between samples; 10 until the database supplies a value.
     */
    private long interval;
    /**
     * Seconds; the longest single wait for a boundary and the retry delay.
     */
    private long permanentTimeInterval;
    /**
     * Baselines from the newest stored rows; they stay 0 when none exist or the query fails.
     */
    private long lastMTCount;
    private long lastMoCount;

    private static final Logger logger = Logger
            .getLogger(PerformanceCollectThread.class);
    private static PerformanceCollectThread instance = null;

    public static void init() {
        if (instance == null) {
            instance = new PerformanceCollectThread();
            instance.start();
        }
    }

    public PerformanceCollectThread()
    {
        this.beginTime=(System.currentTimeMillis());
        this.interval=10;
        this.permanentTimeInterval=30;
        this.lastMTCount=0;
        this.lastMoCount=0;
    }

    public void run() {
        getLastPerformanceInfo();

        while (true)
            try {
                delayForNextPeriod();
                reportPerformanceFunc();
            } catch (Exception ex) {
                logger.error(ex);
            }
    }

    private void reportPerformanceFunc()
    {
                /*
                 * 某一时刻MT主次的计数是lastMTCount加当前MT线程的计数
                 */
        long mtCount = this.lastMTCount
                + SMSendManager.getInstance().mtFluxc.getAllCount();
        // Each value is the stored baseline plus the live counter, so totals continue across
        // restarts.
        long moCount = this.lastMoCount + SMReceiveManager.moFluxc.getAllCount();

        Connection conn = null;

        // getdate() is the default for any type other than db2 or mysql.
        String sqlGetDate = "getdate()";
        if (DBStatement.getDbType().equalsIgnoreCase("db2"))
            sqlGetDate = "CURRENT TIMESTAMP";
        else if (DBStatement.getDbType().equalsIgnoreCase("mysql"))
            sqlGetDate = "now()";
        String[] sql = new String[]
                {
                        "insert into tbl_PerformanceInfo(PerfName,PerfValue,PerfTime,PerfDesc)  values ('SMSMT',"
                                + mtCount + "" + " ," + sqlGetDate + ",'')  ",
                        "insert into tbl_PerformanceInfo(PerfName,PerfValue,PerfTime,PerfDesc)  values ('SMSMO',"
                                + moCount + "" + " ," + sqlGetDate + ",'')  " };
        try
        {
            conn = getConnection();
            Statement stat = conn.createStatement();
            // The counts are concatenated into the SQL as numeric literals.
            stat.execute(sql[0]);
            stat.execute(sql[1]);
        }
        catch (Exception ex) {
            logger.error(ex);
        }
        finally {
            if (conn != null)
                try {
                    conn.close();
                } catch (Exception ex) {
                    logger.error(ex);
                }
        }
    }

    private Connection getConnection() throws Exception
    {
        return IF_DBPool.getConnection();
    }

    private void delayForNextPeriod() {
        while (!loadDBConfig())
            try {
                sleep(this.permanentTimeInterval * 1000L);
            } catch (Exception ex) {
                logger.error(ex);
            }
    }

    private boolean loadDBConfig()
    {
        Connection conn = null;

        String sqlGetDate = "getdate()";
        if (DBStatement.getDbType().equalsIgnoreCase("db2"))
            sqlGetDate = "CURRENT TIMESTAMP";
        else if (DBStatement.getDbType().equalsIgnoreCase("mysql"))
            sqlGetDate = "now()";
        String sql = "select name,value," + sqlGetDate + " as times from tbl_sysconfig "
                + " where (name='perf_collect_stime')"
                + " or (name='perf_collect_inerval')";

        // Starting from the current values means a failed query or missing rows keep the previous
        // schedule.
        long newInterval = this.interval;
        long newBeginTime = this.beginTime;
        long nowTime = System.currentTimeMillis();
        try {
            conn = getConnection();
            Statement stat = conn.createStatement();
            ResultSet rs = stat.executeQuery(sql);

            for (; rs.next();) {
                if (rs.getString("name")
                        .equalsIgnoreCase("perf_collect_inerval"))
                    newInterval = Long.parseLong(rs.getString("value"));
                else if (rs.getString("name").equalsIgnoreCase(
                        "perf_collect_stime")) {
                    // Timestamp.valueOf needs the yyyy-mm-dd hh:mm:ss form; any other text throws
                    // and is logged.
                    newBeginTime = Timestamp.valueOf(rs.getString("value")).getTime();
                }

                // Now comes from the database clock, so boundaries follow database time; if the
                // query fails it stays the local clock.
                nowTime = Timestamp.valueOf(rs.getString("times")).getTime();
            }
        }
        catch (Exception ex) {
            logger.error(ex);
        }
        finally {
            if (conn != null) {
                try {
                    conn.close();
                } catch (Exception ex) {
                    logger.error(ex);
                }
            }
        }
        if ((newBeginTime != this.beginTime)
                || (newInterval != this.interval)) {
            this.beginTime = newBeginTime;
            this.interval = newInterval;
            logger.debug("Performance Collect has been changed.new[beginTime:"
                    + df.format(Long.valueOf(this.beginTime)) + " interval:"
                    + this.interval + "s " + "nowTime:" + nowTime + "]");
        }

        // Computes the next boundary strictly after now. With beginTime 0, interval 10 s and now
        // 23000 ms: (23000 + 10000) / 10000 = 3, so nextTime 30000 and the wait is 7000 ms. An
        // interval of 0 throws ArithmeticException, caught in run.
        long nextTime = (nowTime - this.beginTime + this.interval * 1000L)
                / (this.interval * 1000L);
        nextTime = this.beginTime + this.interval * 1000L * nextTime;
        // Returning false makes delayForNextPeriod sleep 30 s and reread the configuration.
        if (nextTime - nowTime <= this.permanentTimeInterval * 1000L) {
            try {
                sleep(nextTime - nowTime);
            } catch (Exception ex) {
                logger.error(ex);
            }

            return true;
        }

        return false;
    }

    private void getLastPerformanceInfo()
    {
        Connection conn = null;

        String sql_MO = null;
        String sql_MT = null;

        // Each database dialect needs its own syntax to pick the newest row.
        if (DBStatement.getDbType().equalsIgnoreCase("db2")) {
            sql_MO = "select perfvalue from tbl_PerformanceInfo where perfname='SMSMO' order by perftime desc fetch first 1 rows only";

            sql_MT = "select perfvalue from tbl_PerformanceInfo where perfname='SMSMT' order by perftime desc fetch first 1 rows only";
        }
        else if (DBStatement.getDbType().equalsIgnoreCase("mysql")) {
            sql_MO = "select perfvalue from tbl_PerformanceInfo where perfname='SMSMO' order by perftime desc limit 1";

            sql_MT = "select perfvalue from tbl_PerformanceInfo where perfname='SMSMT' order by perftime desc limit 1";
        }
        else
        {
            sql_MO = "select top 1 perfvalue from tbl_PerformanceInfo where perfname='SMSMO' order by perftime desc";

            sql_MT = "select top 1 perfvalue from tbl_PerformanceInfo where perfname='SMSMT' order by perftime desc";
        }
        try
        {
            conn = getConnection();
            Statement stat = conn.createStatement();
            ResultSet rs = stat.executeQuery(sql_MO);
            // Each query yields at most one row; the value is read as an int.
            while (rs.next())
                this.lastMoCount = rs.getInt("perfvalue");
            rs = stat.executeQuery(sql_MT);
            while (rs.next())
                this.lastMTCount = rs.getInt("perfvalue");
        }
        catch (Exception ex) {
            logger.error(ex);
        }
        finally {
            if (conn != null)
                try {
                    conn.close();
                } catch (Exception ex) {
                    logger.error(ex);
                }
        }
    }

    /**
     * Empty entry point.
     */
    public static void main(String[] args)
    {
    }
}
