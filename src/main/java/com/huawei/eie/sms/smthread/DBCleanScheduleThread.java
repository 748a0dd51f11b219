/*
 * Background thread that runs the configured cleanup SQL statements on a schedule. init starts a
 * single instance whose loop wakes each second and calls checkDBCleanTask. Mode 0 sleeps interval
 * seconds and then runs, giving a period of roughly interval plus one second; mode 1 runs when
 * currentTimeMillis modulo A_DAY is within 5 s of interval. Each statement gets its own pooled
 * connection, and a failure is logged without stopping the rest.
 */
package com.huawei.eie.sms.smthread;

import com.huawei.eie.sms.common.SMSLogger;
import com.huawei.eie.sms.common.SMServerConfig;
import com.huawei.eie.sms.db.IF_DBPool;

import java.sql.Connection;
import java.sql.Statement;

public class DBCleanScheduleThread extends Thread {
    private static DBCleanScheduleThread instance = null;

    public static void init() {
        // Repeat calls return without starting a second thread.
        if (instance != null) {
            return;
        }

        instance = new DBCleanScheduleThread();
        instance.start();
    }

    public void run()
    {
        while (true) {
            try {
                sleep(1000L);
            }
            catch (Exception ex) {
            }
            try {
                checkDBCleanTask();
            } catch (Exception ex) {
                SMSLogger.getLogger().error(ex.getMessage(),ex);
            }
        }
    }

    protected void checkDBCleanTask()
    {
        if (SMServerConfig.DBCleanTaskConf.getMode() == 0)
        {
            try {
                Thread.sleep(SMServerConfig.DBCleanTaskConf.getInterval() * 1000L);
            }
            catch (Exception ex)
            {
            }

            executeSqls();
        }
        else if (SMServerConfig.DBCleanTaskConf.getMode() == 1)
        {
            // Here interval is compared as milliseconds; with interval 3600000 the task fires when
            // this remainder lies between 3595001 and 3604999.
            long nowdt = System.currentTimeMillis() % SMServerConfig.DBCleanTaskConf.A_DAY;

            if (Math.abs(nowdt - SMServerConfig.DBCleanTaskConf.getInterval()) < 5000L)
            {
                executeSqls();

                try {
                    // Sleeping 20 s carries the clock past the 10 s matching window, so the
                    // statements run once per match rather than on every one-second tick.
                    Thread.sleep(20000L);
                }
                catch (Exception ex)
                {
                }
            }
        }
    }

    private void executeSqls()
    {
        String[] sqls = SMServerConfig.DBCleanTaskConf.getSqls();

        for (int index = 0; index < sqls.length; ++index)
        {
            Connection conn = null;
            try {
                // Opened and closed per statement, so one failing statement does not affect the
                // next.
                conn = IF_DBPool.getConnection();
                Statement stat = conn.createStatement();

                SMSLogger.getLogger().info("execute sql:" + sqls[index]);
                stat.execute(sqls[index]);
            } catch (Exception ex) {
                SMSLogger.getLogger().error(ex.getMessage(),ex);
            }
            finally
            {
                if (conn != null)
                    try {
                        conn.close();
                    } catch (Exception ex) {
                        SMSLogger.getLogger().error(ex.getMessage(),ex);
                    }
            }
        }
    }
}
