/*
 * Keeps CacheMessage entries in a two-tier cache: a HashMap in memory, backed by the tbl_cache
 * table. A background tidy thread wakes every watch interval. It moves entries beyond the size
 * limit or older than the memory timeout into the table, then deletes rows older than the record
 * timeout. Lookups fall back to the table when a key is missing from memory. The map's own monitor
 * guards each map access. The manager's monitor is held by remove, get and the tidy move, so a
 * reader waits while an entry is between the map and the table. SQL is chosen per database type:
 * db2, mysql, or a top-based dialect for anything else.
 */
package com.huawei.eie.sms.cache;

import com.huawei.eie.sms.common.SMSLogger;
import com.huawei.eie.sms.common.SMServerConfig;
import com.huawei.eie.sms.db.DBStatement;
import com.huawei.eie.sms.db.IF_DBPool;
import com.huawei.insa2.util.Args;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

public class CacheMapManager<TKEY, TVALUE> {
    /**
     * Created lazily by getInstance and then shared by all callers.
     */
    private static CacheMapManager instance = null;
    private TidyThread tidyThread = null;
    /**
     * Key to entry; always accessed inside synchronized (cacheMap).
     */
    private HashMap<String, CacheMessage> cacheMap = new HashMap<String, CacheMessage>();
    /**
     * Milliseconds an entry may stay in memory, measured from its last put.
     */
    private int memory_overtime = 0;
    /**
     * Hours a row may stay in tbl_cache before deleteRecord removes it.
     */
    private int record_overtime = 0;
    /**
     * Entry count above which the tidy pass moves the surplus to the table.
     */
    private int max_memory = 0;
    /**
     * Milliseconds between tidy passes; init overwrites this default.
     */
    private int watch_interval = 60 * 1000;

    private CacheMapManager() {
    }

    public static CacheMapManager getInstance() {
        if (instance == null) {
            instance = new CacheMapManager();
            instance.init(SMServerConfig.getCacheArgs());
        }
        return instance;
    }

    /**
     * Reads its settings in minutes for the two memory times and in hours for the record time. For
     * example, memoryOverTime 5 gives 300000 ms. getInstance calls this once on creation; each
     * call starts its own tidy thread.
     */
    public void init(Args cacheparam) {
        memory_overtime = cacheparam.get("memoryOverTime", 1) * 1000 * 60;
        record_overtime = cacheparam.get("recordOverTime", 1);
        watch_interval = cacheparam.get("watchInterval", 1) * 1000 * 60;
        max_memory = cacheparam.get("maxMemory", 100000);

        tidyThread = new TidyThread();
        tidyThread.start();
    }

    public int getMemoryQueueSize() {
        synchronized (cacheMap) {
            return cacheMap.size();
        }

    }

    /**
     * Consumes the entry: it is taken out of memory or, if absent there, read from tbl_cache and
     * its row deleted. Returns null when the key is found nowhere or the database fails. Holds the
     * manager's lock, as the tidy pass does while it moves entries, so an entry in flight is found.
     */
    public synchronized CacheMessage remove(String key) {
        CacheMessage message = null;
        synchronized (cacheMap) {
            if ((message = cacheMap.get(key)) != null) {
                cacheMap.remove(key);
            }
        }

        if (message == null) {
            message = getRecordFromDB(key);
        }
        return message;
    }

    /**
     * Reads memory first, then tbl_cache. A database hit is not put back into memory, and its row
     * is kept. Holds the manager's lock, as remove does.
     */
    public synchronized CacheMessage get(String key) {
        CacheMessage message = null;
        synchronized (cacheMap) {
            message = cacheMap.get(key);
        }

        if (message == null) {
            message = searchFromDB(key);
        }
        return message;
    }

    /**
     * Looks in memory only: unlike get it never reads the table, and it leaves the entry in place.
     */
    public CacheMessage check(String key) {
        CacheMessage message = null;
        synchronized (cacheMap) {
            message = cacheMap.get(key);
        }
        return message;
    }

    /**
     * Stamps the entry with the current time, which restarts its memory timeout. An existing entry
     * under the same key is replaced. A null value throws before the map is touched.
     */
    public CacheMessage put(String key, CacheMessage value) {
        value.setMemoryTime(new Date());
        synchronized (cacheMap) {
            cacheMap.put(key, value);
        }
        return value;
    }

    /**
     * Searches only the table, never memory. The key is wrapped in % for a substring match. Rows
     * are sorted newest first and only one is taken. Returns null when nothing matches or the
     * query fails.
     */
    public CacheMessage searchLastRecord(String key) {
        CacheMessage message = null;
        String sql = null;
        if ("db2".equals(DBStatement.getDbType())) {
            sql = "select * from tbl_cache where cache_key like ?" + " order by cache_time desc fetch first 1 rows only";
        }
        else if ("mysql".equals(DBStatement.getDbType())) {
            sql = "select * from tbl_cache where cache_key like ?" + " order by cache_time desc limit 1";
        }
        else {
            sql = "select top 1 * from tbl_cache where cache_key like ?" + " order by cache_time desc";
        }

        Connection con = null;
        try {
            con = IF_DBPool.getConnection();
            PreparedStatement stat = con.prepareStatement(sql);
            stat.setString(1, "%" + key + "%");
            ResultSet rs = stat.executeQuery();
            while (rs.next()) {
                message = new CacheMessage();
                message.setKey(rs.getString("cache_key"));
                message.setValue(rs.getString("cache_value"));
            }
        }
        catch (Exception ex) {
            SMSLogger.getLogger().error("get recode error:" + ex.getMessage(), ex);
        }
        finally {
            if (con != null) {
                try {
                    con.close();
                }
                catch (Exception ex) {
                    SMSLogger.getLogger().error("close connection error:" + ex.getMessage(), ex);
                }
            }
        }

        return message;
    }

    /**
     * Backs remove: reads the row for the key, then deletes it on the same connection. If several
     * rows share the key, the last one read is returned and all of them are deleted.
     */
    private CacheMessage getRecordFromDB(String key) {
        CacheMessage message = null;

        String sql = "select * from tbl_cache where cache_key=?";
        Connection con = null;
        try {
            con = IF_DBPool.getConnection();
            PreparedStatement stat = con.prepareStatement(sql);
            stat.setString(1, key);
            ResultSet rs = stat.executeQuery();
            while (rs.next()) {
                message = new CacheMessage();
                message.setKey(rs.getString("cache_key"));
                message.setValue(rs.getString("cache_value"));
            }

            stat = con.prepareStatement("delete from tbl_cache where cache_key=?");
            stat.setString(1, key);
            stat.executeUpdate();
        }
        catch (Exception ex) {
            SMSLogger.getLogger().error("get recode error:" + ex.getMessage(), ex);
        }
        finally {
            if (con != null) {
                try {
                    con.close();
                }
                catch (Exception ex) {
                    SMSLogger.getLogger().error("close connection error:" + ex.getMessage(), ex);
                }
            }
        }

        return message;
    }

    /**
     * Backs get: the same lookup as getRecordFromDB but the row stays in the table.
     */
    private CacheMessage searchFromDB(String key) {
        CacheMessage message = null;

        String sql = "select * from tbl_cache where cache_key=?";
        Connection con = null;
        try {
            con = IF_DBPool.getConnection();
            PreparedStatement stat = con.prepareStatement(sql);
            stat.setString(1, key);
            ResultSet rs = stat.executeQuery();
            while (rs.next()) {
                message = new CacheMessage();
                message.setKey(rs.getString("cache_key"));
                message.setValue(rs.getString("cache_value"));
            }

        }
        catch (Exception ex) {
            SMSLogger.getLogger().error("get recode error:" + ex.getMessage(), ex);
        }
        finally {
            if (con != null) {
                try {
                    con.close();
                }
                catch (Exception ex) {
                    SMSLogger.getLogger().error("close connection error:" + ex.getMessage(), ex);
                }
            }
        }

        return message;
    }

    class TidyThread extends Thread {

        /**
         * Each pass moves entries under the manager's lock, then prunes the table without it. A
         * failure is logged, the sleep of that pass is skipped, and the next pass starts straight
         * away.
         */
        public void run() {
            while (true) {
                try {
                    synchronized (CacheMapManager.this) {
                        moveCache(checkMemory());
                    }
                    deleteRecord();
                    sleep(watch_interval);
                }
                catch (Exception ex) {
                    SMSLogger.getLogger().error("monitor error:" + ex.getMessage(), ex);
                }
            }
        }

        /**
         * Works in two steps. First, if the map is over max_memory, it removes the surplus in the
         * map's iteration order. For example, 100050 entries with a limit of 100000 gives 50
         * removed. Then it removes every remaining entry older than memory_overtime. Removed
         * entries are returned for moveCache to store.
         */
        private CacheMessage[] checkMemory() {
            ArrayList<CacheMessage> list = new ArrayList<CacheMessage>();
            synchronized (cacheMap) {
                Object[] key = cacheMap.keySet().toArray();
                if (key.length > max_memory) {
                    for (int i = 0; i < key.length - max_memory; i++) {
                        list.add(cacheMap.remove(key[i]));
                    }
                }
            }

            synchronized (cacheMap) {
                Object[] key = cacheMap.keySet().toArray();
                for (int i = 0; i < key.length; i++) {
                    CacheMessage message = cacheMap.get(key[i]);
                    if (System.currentTimeMillis() - message.getMemoryTime().getTime() > memory_overtime) {
                        list.add(message);
                        cacheMap.remove(key[i]);
                    }
                }
            }

            return list.toArray(new CacheMessage[list.size()]);
        }

        /**
         * For mysql and the fallback dialect the parameter is simply record_overtime in hours.
         */
        private void deleteRecord() {
            String sql = null;
            String timeFormat = null;
            int interval = 0;
            if ("db2".equals(DBStatement.getDbType())) {
                sql = "delete from tbl_cache where current timestamp -cache_time>?";
                // DB2 timestamp duration: days, two-digit hours, then minutes and seconds
                if (record_overtime > 24) {
                    // For example, record_overtime 30 gives day 1 and hour 6, so timeFormat is
                    // "1060000", read as 1 day 06:00:00. A value of 5 takes the else branch and
                    // gives "50000", which is 5 hours.
                    int day = record_overtime / 24;
                    int hour = record_overtime % 24;
                    if (hour < 10) {
                        timeFormat = day + "0" + hour + "0000";
                    }
                    else {
                        timeFormat = day + String.valueOf(hour) + "0000";
                    }
                }
                else {
                    timeFormat = record_overtime + "0000";
                }
                interval = Integer.parseInt(timeFormat);
            }
            else if ("mysql".equals(DBStatement.getDbType())) {
                sql = "delete from tbl_cache where timestampdiff(hour,cache_time,now())>?";
                interval = record_overtime;
            }
            else {
                sql = "delete from tbl_cache where datediff(hh,cache_time,getdate())>?";
                interval = record_overtime;
            }

            Connection con = null;
            try {
                con = IF_DBPool.getConnection();
                PreparedStatement stat = con.prepareStatement(sql);
                stat.setInt(1, interval);
                stat.executeUpdate();
            }
            catch (Exception ex) {
                SMSLogger.getLogger().error("Monitor cache recode error:" + ex.getMessage(), ex);
            }
            finally {
                if (con != null) {
                    try {
                        con.close();
                    }
                    catch (Exception ex) {
                        SMSLogger.getLogger().error("Close DB connection error:" + ex.getMessage(), ex);
                    }
                }
            }
        }

        private String escapeSql(String text) {
            // Doubles single quotes so a key or value can sit inside a quoted SQL literal.
            return text == null ? null : text.replace("'", "''");
        }

        /**
         * Builds one statement per batch: an insert followed by select rows joined with union all,
         * each row stamped with the database's current time. When the text passes 5000 characters
         * it is executed, and the count is reset so the next row starts a new insert. An empty
         * array builds no text and runs nothing. On a database error the error is logged and the
         * removed entries are not put back in memory.
         */
        private void moveCache(CacheMessage[] messages) {
            String sql = null;
            StringBuffer sqlsb = new StringBuffer(800);
            int sqlsRecordNum = 0;
            String dbTime = null;
            String sqlType = null;
            if ("db2".equals(DBStatement.getDbType())) {
                dbTime = "current timestamp";
                // DB2 needs a FROM clause on each select, so each row selects from the one-row
                // system dummy table.
                sqlType = " from sysibm.sysdummy1";
            }
            else if ("mysql".equals(DBStatement.getDbType())) {
                dbTime = "now()";
                sqlType = "";
            }
            else {
                dbTime = "getdate()";
                sqlType = "";
            }

            sql = "insert into tbl_cache(cache_key,cache_value,cache_time)";

            Connection con = null;
            try {
                con = IF_DBPool.getConnection();
                Statement stat = con.createStatement();
                for (int i = 0; i < messages.length; i++) {
                    if (sqlsb.length() > 5000) {
                        stat.executeUpdate(sqlsb.toString());
                        sqlsb.delete(0, sqlsb.length());
                        sqlsRecordNum = 0;
                    }

                    if (sqlsRecordNum <= 0) {
                        sqlsb.delete(0, sqlsb.length());
                        sqlsRecordNum = 0;
                        sqlsb.append(sql);
                    }

                    if (sqlsRecordNum == 0) {
                        sqlsb.append(" select ");
                    }
                    else {
                        sqlsb.append(" union all select ");
                    }
                    sqlsb.append("'" + escapeSql(messages[i].getKey()) + "',");
                    sqlsb.append("'" + escapeSql(messages[i].getValue()) + "',");
                    sqlsb.append(dbTime);
                    sqlsb.append(sqlType);

                    sqlsRecordNum++;
                }
                if (sqlsb.length() > 0) {
                    stat.executeUpdate(sqlsb.toString());
                }
            }
            catch (Exception ex) {
                SMSLogger.getLogger().error("Move cache recode error:" + ex.getMessage(), ex);
            }
            finally {
                if (con != null) {
                    try {
                        con.close();
                    }
                    catch (Exception ex) {
                        SMSLogger.getLogger().error("Close DB connection error:" + ex.getMessage(), ex);
                    }
                }
            }

        }

    }

}
