/*
 * Keeps a bounded pool of JDBC connections and runs SQL helpers that borrow a connection, use it
 * and return it. getInnerConnection lends from the idle list freeConns, opens new connections up
 * to maxConnNum, or waits on lock until freeConnection puts one back. Both lists and the closed
 * marker (freeConns set to null) are guarded by lock. An optional TidyThread trims the idle list
 * and runs testSQL; a failed test sets POOL_STATE to -1, and getConnection then blocks or fails in
 * checkConState until a later test passes and resets it to 0.
 */
package com.huawei.utils.db;

import com.huawei.insa2.util.Args;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.UnsupportedEncodingException;
import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.sql.Types;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedList;

import javax.sql.ConnectionEvent;
import javax.sql.ConnectionEventListener;
import javax.sql.DataSource;
import javax.sql.PooledConnection;
import javax.sql.rowset.CachedRowSet;
import javax.sql.rowset.RowSetProvider;

import org.apache.log4j.Logger;

/**
 * <p>
 * DBPool -- Database Connection Pool
 * </p>
 */
public class DBPool implements DataSource, ConnectionEventListener {
    /**
     * Monitor for freeConns and allocatedConns, and the object that getInnerConnection waits on
     * and freeConnection notifies.
     */
    private final Object lock = new Object();

    /**
     * Used as the prefix in log lines and shown by toString.
     */
    private String name = "dbpool";

    private String driver;

    private String url;

    private String user;

    private String password;

    /**
     * True makes checkConState block callers while the pool is marked down; false makes it throw
     * at once.
     */
    private boolean lockGetConnectionThread = true;

    /**
     * A single static formatter shared by every pool, used only for log timestamps.
     */
    private static DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");

    /**
     * Raw idle Connections; the end holds the most recently returned one. Null after close(),
     * which is how the pool is marked closed.
     */
    private LinkedList freeConns = new LinkedList();

    /**
     * PooledDBConnection wrappers currently lent out; its size plus freeConns' size is checked
     * against maxConnNum.
     */
    private LinkedList allocatedConns = new LinkedList();

    /**
     * Overwritten by the max-connection setting in setArgs.
     */
    private int maxConnNum = 10; // max number for open connection upbound

    /**
     * Computed once from the initial maxConnNum, so 10 * 0.8 gives 8; setArgs does not recompute
     * it when only max-connection changes.
     */
    private int maxFreeConnNum = (int)(maxConnNum * 0.8); // max number for kept free connection

    /**
     * Milliseconds once setArgs has run; zero or negative means an untimed wait for a free
     * connection.
     */
    private int connTimeout = 0;

    /**
     * Age in milliseconds after which tidyTimeoutConnection closes a lent connection.
     */
    private int maxUsedTimeAConnection = 20000;

    private static final Logger logger = Logger.getLogger(DBPool.class);

    /**
     * Only stored and returned by the DataSource log-writer methods.
     */
    private PrintWriter printWriter = new PrintWriter(System.out);

    /**
     * Milliseconds. setArgs keeps the default off: -5000 / 1000 = -5 is the fallback, and -5 *
     * 1000 = -5000 again.
     */
    private long watchInterval = -5000L; // test interval, negative or zero to turn off

    /**
     * Enables the ISO-8859-1 remapping in fromDB and toDB.
     */
    private boolean correctCharset; // remapping character

    /**
     * Query run by test(); setArgs turns a blank value into null.
     */
    private String testSQL = "";

    /**
     * Grows by one on each oldTidy call and is taken modulo the idle count.
     */
    private int tidyPosition = 0; // cleanup position. it is 0, 1, 2,...

    /**
     * Non-null only while a positive watchInterval is set.
     */
    private TidyThread watchThread; // test database connection thread.触发连接池测试的线程

    /**
     * 0 means usable and -1 means a test failed. It is read and written only through the accessors
     * that lock getConLock.
     */
    private int POOL_STATE = 0; //0:正常,-1:断开

    /**
     * Monitor for POOL_STATE. Threads blocked in checkConState wait on it.
     */
    private byte[] getConLock = new byte[0];

    /**
     * Background loop that sleeps, then calls tidy, until kill is called.
     */
    class TidyThread extends Thread {
        /**
         * kill only clears this flag. A thread that is sleeping still runs one more tidy before
         * the loop ends.
         */
        private boolean alive = true;

        public TidyThread(String s) {
            super(s);
        }

        public void kill() {
            this.alive = false;
        }

        /** Main thread of test */
        public final void run() {
            // Sleeping comes first, so the first check happens one full watchInterval after start.
            while (alive) {
                try {
                    // An interrupt only cuts this sleep short; the loop goes on.
                    Thread.sleep(watchInterval); // sleep first
                } catch (Exception ex) {
                }
                try {
                    // Every Throwable is caught and logged, so one failed pass does not end the
                    // watcher thread.
                    tidy();
                } catch (Throwable t) {
                    logger.debug("TidyThread tidy fatall error.", t);
                }
            }
        }
    }

    /**
     * All settings are read and the driver is loaded here; a missing driver or url stops
     * construction with an exception.
     */
    public DBPool(Args properties) throws SQLException {
        setArgs(properties);
    }

    /**
     * Applies the pool settings; equivalent to the constructor.
     */
    public void setArgs(Args p) throws SQLException {
        // Each setting falls back to its current field value, so a later call may give only the
        // keys it changes.
        driver = p.get("driver", driver);
        if (driver == null || driver.trim().length() == 0) // test request
        {
            logger.debug("driver parameter absent");
            throw new IllegalArgumentException("driver parameter absent"); // argument
            // error
        }
        // The trimmed name is what Class.forName loads and what later calls fall back to.
        driver = driver.trim();

        try {
            // Loading the class is how the driver becomes visible to DriverManager.getConnection.
            Class.forName(driver); // load driver
        } catch (ClassNotFoundException ex) {
            logger.debug("can't find JDBC driver: " + driver);
            throw new SQLException("can't find JDBC driver: " + driver);
        } catch (Exception ex) {
            logger.debug("load JDBC driver fail: " + ex.getMessage(), ex);
            throw new SQLException("load JDBC driver fail: " + ex.getMessage());
        }

        // Old url, user and password are kept so the check at the end can tell whether the target
        // database changed.
        String oldURL = url; // save original url and account

        // A url that is still null or blank after trimming is rejected.
        url = p.get("url", url);
        if (url != null) {
            url = url.trim();
        }
        if (url == null || url.length() == 0) {
            logger.debug("url parameter absent");
            throw new IllegalArgumentException("url parameter absent"); // illegal argument
        }

        // No fallback is used to detect changes in name, charset mapping or test query; they just
        // replace the old values.
        name = p.get("name", name);
        correctCharset = p.get("correct-charset", correctCharset);
        testSQL = p.get("test-sql", testSQL);

        // An empty or all-space test query becomes null, which test() treats as nothing to run.
        if(testSQL != null && testSQL.trim().length() == 0){
            testSQL = null;
        }

        // The fallback is always 60 seconds, not the previous value, so leaving the key out resets
        // it to 60000 ms. Only -1 and up are accepted.
        connTimeout = p.get("connection-timeout", 60);
        if (connTimeout < -1) {
            logger.debug("connection-timeout parameter error." + "connTimeout:" + connTimeout);
            throw new IllegalArgumentException("connection-timeout parameter error."); // illegal argument
        }
        connTimeout = connTimeout * 1000;

        // The global DriverManager login timeout is raised to at least 60 seconds unless
        // login-timeout gives a value; this affects the whole JVM.
        int login_time_out = DriverManager.getLoginTimeout();
        login_time_out = login_time_out > 60 ? login_time_out : 60;
        DriverManager.setLoginTimeout(p.get("login-timeout", login_time_out)); // at least one minute
        String oldUser = user; // save original user and password
        user = p.get("user", user);
        String oldPassword = password;
        password = p.get("password", password);

        // The pool limits take effect on the next borrow or return. Connections already open are
        // kept.
        maxConnNum = p.get("max-connection", maxConnNum);

        maxFreeConnNum = p.get("max-free-connection", maxFreeConnNum);

        // Given in seconds and stored in milliseconds, for example 30 becomes 30000.
        watchInterval = p.get("watch-interval", watchInterval / 1000) * 1000;

        // Any value other than a case-insensitive "false" leaves blocking on.
        String lockSetting = p.get("lockGetConnectionThread", "true");
        if (lockSetting.equalsIgnoreCase("false")) {
            lockGetConnectionThread = false;
        } else {
            lockGetConnectionThread = true;
        }

        // Any old watcher is stopped first so that only one is started per call.
        if (watchThread != null) {
            watchThread.kill();
            watchThread = null;
        }

        // The watcher is started only for a positive interval and is named after the url.
        if (watchInterval > 0) {
            watchThread = new TidyThread(url + "-watcher"); // start
            // test
            // thread
            watchThread.start();
        }

        // On the first call oldURL is null, so reset always runs. Later calls reset only when url,
        // user or password changed.
        if ((oldURL == null || !oldURL.equals(url)) || (oldUser == null && user != null)
                || (oldUser != null && !oldUser.equals(user)) || (oldPassword == null && password != null)
                || (oldPassword != null && !oldPassword.equals(password))) {
            reset(); // if db setting changed, clean the old free
            // connections.
        }
    }

    /**
     * Database query
     *
     * @param sql
     *            String sql statement
     * @return ResultSet CachedRowSet
     * @throws SQLException
     */
    public ResultSet query(String sql) throws SQLException {
        // CachedRowSet copies up to this many rows, so the statement and connection can be closed
        // before the caller reads the result.
        int maxRow = 100000;
        Connection conn = null;
        Statement stmt = null;
        ResultSet rs = null;
        try {
            conn = this.getConnection();
            stmt = conn.createStatement();
            rs = stmt.executeQuery(sql);
            // populate reads rs into memory, so the returned set does not depend on the connection
            // closed in finally.
            CachedRowSet crs = RowSetProvider.newFactory().createCachedRowSet();
            crs.setType(ResultSet.TYPE_SCROLL_INSENSITIVE);
            crs.setMaxRows(maxRow);
            crs.populate(rs);

            return crs;
        } finally {
            // The close order is the reverse of opening. Closing the pooled connection hands it
            // back to the pool instead of closing the socket.
            closeResultSetQuietly(rs);
            closeStatamentQuietly(stmt);
            closeConnectionQuietly(conn);
        }
    }

    /**
     * Runs each query on one statement in one transaction and returns a cached copy of each
     * result, capped at 1000 rows.
     */
    public ResultSet[] queryMultiRS(String[] sql) throws SQLException {
        ResultSet[] rs = new ResultSet[sql.length];
        int maxRow = 1000;

        // The connection is taken before the try, so if getConnection fails there is nothing for
        // finally to release.
        Connection conn = this.getConnection();
        Statement stat = null;
        ResultSet curRs = null;

        try {
            // One transaction makes all the reads run under the same connection state; the commit
            // ends it.
            conn.setAutoCommit(false);
            stat = conn.createStatement();
            for (int index = 0; index < sql.length; index++) {
                // Reusing the statement closes its previous ResultSet under JDBC, so only the last
                // one is left for finally to close.
                curRs = stat.executeQuery(sql[index]);
                CachedRowSet crs = RowSetProvider.newFactory().createCachedRowSet();
                crs.setType(ResultSet.TYPE_SCROLL_INSENSITIVE);
                crs.setMaxRows(maxRow);
                crs.populate(curRs);
                rs[index] = crs;
            }
            // No rollback is done on failure; the exception is rethrown, and finally turns
            // auto-commit back on before the connection is returned.
            conn.commit();
        } catch (SQLException ex) {
            throw ex;
        } finally {
            // Auto-commit is restored before closing so the next borrower gets a connection in the
            // default mode.
            setAutoCommit(conn);
            closeResultSetQuietly(curRs);
            closeStatamentQuietly(stat);
            closeConnectionQuietly(conn);
        }
        return rs;
    }

    /*
      * Database batch execution
      */
    public int[] executeSqlBatch(String[] sql) throws SQLException {
        int[] reslut = null;

        // Obtained outside the try, so a failed borrow never reaches the rollback below.
        Connection conn = this.getConnection();
        Statement stat = null;

        try {
            // All statements are queued on one Statement and sent as a single batch in one
            // transaction.
            conn.setAutoCommit(false);
            stat = conn.createStatement();
            for (int index = 0; index < sql.length; index++) {
                stat.addBatch(sql[index]);
            }

            reslut = new int[sql.length];
            reslut = stat.executeBatch();

            // Commit happens only after every batch entry ran. The returned array holds the
            // driver's update count for each entry, in input order.
            conn.commit();

        } catch (SQLException ex) {
            // Rolled back, or switching auto-commit on below would commit the statements that ran.
            conn.rollback();
            throw ex;
        } finally {
            setAutoCommit(conn);
            closeStatamentQuietly(stat);
            closeConnectionQuietly(conn);
        }
        return reslut;
    }

    /**
     * Database update interface
     *
     * @param sql
     *            String
     * @return int
     * @throws SQLException
     */
    public int update(String sql) throws SQLException {
        // Runs one statement in auto-commit mode and returns its update count, which stays 0 only
        // if execution throws first.
        Connection conn = null;
        Statement stmt = null;
        int n = 0;
        try {
            conn = getConnection();
            stmt = conn.createStatement();
            n = stmt.executeUpdate(sql);
        } finally {
            closeStatamentQuietly(stmt);
            closeConnectionQuietly(conn);
        }
        return n;
    }

    /**
     * interface support for prepared statements
     *
     */
    public void executePreparedBatch(String sql, PreStatement[] stat) throws SQLException {
        // Runs one parameterized statement once per PreStatement, binding each one's parameters,
        // all in one transaction.
        Connection con = null;
        PreparedStatement pstat = null;

        try {
            con = getConnection();
            // Auto-commit is off so executeBatch and commit apply the whole set together.
            con.setAutoCommit(false);
            pstat = con.prepareStatement(sql);

            // Each outer step binds one row of parameters and queues it with addBatch.
            for (int index = 0; index < stat.length; index++) {
                for (int paramIndex = 0; paramIndex < stat[index].getParametersCount(); paramIndex++) {
        	    // The JDBC type code chooses the setter. The data object must be of the cast type
        	    // (Integer, Float, Double, Timestamp), or a ClassCastException follows.
        	    switch (stat[index].getParams().getParameters()[paramIndex].type) {
        		case Types.INTEGER:
        		    pstat.setInt(paramIndex + 1, (Integer) stat[index].getParams().getParameters()[paramIndex].data);
        		    break;
        		// NUMERIC is bound with setInt, so its data must be an Integer as well.
        		case Types.NUMERIC:
        		    pstat.setInt(paramIndex + 1, (Integer) stat[index].getParams().getParameters()[paramIndex].data);
        		    break;
        		case Types.FLOAT:
        		    pstat.setFloat(paramIndex + 1, (Float) stat[index].getParams().getParameters()[paramIndex].data);
        		    break;
        		case Types.DOUBLE:
        		    pstat.setDouble(paramIndex + 1, (Double) stat[index].getParams().getParameters()[paramIndex].data);
        		    break;
        		// VARCHAR and the default branch call toString on the data, so null data cannot be
        		// bound through them.
        		case Types.VARCHAR:
        		    pstat.setString(paramIndex + 1, stat[index].getParams().getParameters()[paramIndex].data
        			    .toString());
        		    break;
        		case Types.TIMESTAMP:
        		    pstat.setTimestamp(paramIndex + 1, (Timestamp) stat[index].getParams().getParameters()[paramIndex].data);
        		    break;
        		case Types.JAVA_OBJECT:
        		    pstat.setObject(paramIndex + 1, stat[index].getParams().getParameters()[paramIndex].data);
                            break;
        		// Unknown type codes are sent as text. For example, a Types.BIGINT value of 5L is
        		// bound as the string "5".
        		default:
        		    pstat.setString(paramIndex + 1, stat[index].getParams().getParameters()[paramIndex].data
        			    .toString());
        		    break;
        	    }
        	}
                // JDBC parameters are 1-based, which is why paramIndex + 1 is used above. addBatch
                // saves this row's bindings.
                pstat.addBatch();
            }

            // One round trip for every queued row, then a single commit.
            pstat.executeBatch();
            con.commit();
        } catch (SQLException ex) {
            // The whole batch is rolled back on any SQLException before it is rethrown. con is
            // null when getConnection itself failed.
            if (con != null)
                con.rollback();
            throw ex;
        } finally {
            setAutoCommit(con);
            closeStatamentQuietly(pstat);
            closeConnectionQuietly(con);
        }
    }

    /**
     * Same binding rules as executePreparedBatch, for a single statement run once and committed.
     */
    public void executePrepared(PreStatement stat) throws SQLException {
        Connection con = null;
        PreparedStatement pstat = null;

        try {
            con = getConnection();
            con.setAutoCommit(false);
            // The SQL text comes from the PreStatement's sql field.
            pstat = con.prepareStatement(stat.sql);

        	for (int paramIndex = 0; paramIndex < stat.getParametersCount(); paramIndex++) {
        	    switch (stat.getParams().getParameters()[paramIndex].type) {
        		case Types.INTEGER:
        		    pstat.setInt(paramIndex + 1, (Integer) stat.getParams().getParameters()[paramIndex].data);
        		    break;
        		case Types.NUMERIC:
        		    pstat.setInt(paramIndex + 1, (Integer) stat.getParams().getParameters()[paramIndex].data);
        		    break;
        		case Types.FLOAT:
        		    pstat.setFloat(paramIndex + 1, (Float) stat.getParams().getParameters()[paramIndex].data);
        		    break;
        		case Types.DOUBLE:
        		    pstat.setDouble(paramIndex + 1, (Double) stat.getParams().getParameters()[paramIndex].data);
        		    break;
        		case Types.VARCHAR:
        		    pstat.setString(paramIndex + 1, stat.getParams().getParameters()[paramIndex].data.toString());
        		    break;
        		case Types.TIMESTAMP:
        		    pstat.setTimestamp(paramIndex + 1, (Timestamp) stat.getParams().getParameters()[paramIndex].data);
        		    break;
        		case Types.JAVA_OBJECT:
        		    pstat.setObject(paramIndex + 1, stat.getParams().getParameters()[paramIndex].data);
                            break;
        		default:
        		    pstat.setString(paramIndex + 1, stat.getParams().getParameters()[paramIndex].data.toString());
        		    break;
        	    }
        	}

            // execute rather than executeUpdate, so the statement may be a query or an update. Any
            // result is discarded.
            pstat.execute();
            con.commit();
        } catch (SQLException ex) {
            if (con != null)
                con.rollback();
            throw ex;
        } finally {
            setAutoCommit(con);
            closeStatamentQuietly(pstat);
            closeConnectionQuietly(con);
        }
    }

    /**
     * Creates the CallableStatement and hands it to PreStatement, which binds, runs and reads it.
     * Auto-commit is left as the pool set it.
     */
    public void executeCallable(PreStatement stat) throws SQLException {
        Connection con = null;
        CallableStatement callstat = null;

        try {
            con = getConnection();
            callstat = con.prepareCall(stat.sql);
            // Output parameters have to be read inside execSQLCallableStat, because the statement
            // and connection are closed as soon as it returns.
            stat.execSQLCallableStat(callstat);
        } catch (SQLException ex) {
            throw ex;
        } finally {
            closeStatamentQuietly(callstat);
            closeConnectionQuietly(con);
        }
    }

    /**
     * The health gate runs first, so a pool marked down blocks or fails here before any connection
     * is taken.
     */
    public Connection getConnection() throws SQLException {
        checkConState();
        return getInnerConnection();
    }

    /**
     * Its actual implement for getConnection()
     *
     * @return Connection
     * @throws SQLException
     */
    private Connection getInnerConnection() throws SQLException {
        // Every change to freeConns and allocatedConns happens under lock. The wait below releases
        // it so freeConnection can return a connection.
        synchronized (lock) {
            // Null marks a pool shut down by close().
            if (freeConns == null) {
                logger.debug("this pool is closed");
                throw new IllegalStateException("this pool is closed");
            }

            // Three outcomes in order: reuse an idle connection, open a new one while under
            // maxConnNum, or wait.
            int freeConnNum = freeConns.size();
            int allocatedConnNum = allocatedConns.size();

            logger.debug("**********freeConns.size():" + freeConns.size() + "   allocatedConns.size():"
                    + allocatedConns.size() + " Thread:" + Thread.currentThread().getName());
            // 空闲池数目大于0
            if (freeConnNum > 0) {
                // removeLast takes the most recently returned connection, while tidy trims from
                // the front, the end that has been idle longest.
                Connection c = (Connection)(freeConns.removeLast()); // = LIFO
                // last<-first 总是取最后归还的连接
                PooledDBConnection pdb = new PooledDBConnection(c, this);
                allocatedConns.add(pdb);
                return pdb;
            }
            // 空闲池空闲，空闲池数目+已分配池数目<允许的最大连接数目 allocatedConns
            if (freeConnNum + allocatedConnNum < maxConnNum) {
                // Opened outside the idle list but counted at once in allocatedConns, so the limit
                // holds. For example, with maxConnNum 10, 2 free and 8 lent, this step is skipped.
                Connection c = DriverManager.getConnection(url, user, password);
                PooledDBConnection pdb = new PooledDBConnection(c, this);
                allocatedConns.add(pdb);
                return pdb;
            }
            // The wait loop runs only when nothing is idle and free plus lent has reached
            // maxConnNum.
            try {
                long costTime = 0L;

                // costTime counts from this point, so repeated wakeups share one overall deadline.
                long beforeWait = System.currentTimeMillis();
                do {
                    // 当连接超时参数为0时，等待获取连接，直到获取到连接
                    if (connTimeout <= 0) {
                        // With connTimeout zero or -1 there is one untimed wait. If nothing is
                        // free after waking, the loop test costTime < connTimeout is false and the
                        // limit exception is thrown.
                        lock.wait();
                    } else // 否则等待超时时间后抛出异常
                            if (connTimeout > 0) {
                                // Waits only for the time left. For example, with 60000 ms and a
                                // wakeup at 25000 ms with nothing free, the next wait is 35000 ms.
                                lock.wait(connTimeout - costTime);
                            }// wait until the recycled connection.
                    // close() may have run while this thread was waiting.
                    if (freeConns == null) {
                        logger.debug("this pool is closed");
                        throw new IllegalStateException("this pool is closed");
                    }

                    // A wakeup does not promise a connection, because another thread may have
                    // taken it, so the list is checked again.
                    freeConnNum = freeConns.size();
                    if (freeConnNum > 0) {
                        Connection c = (Connection)freeConns.removeLast();
                        PooledDBConnection pdb = new PooledDBConnection(c, this);
                        allocatedConns.add(pdb);
                        return pdb;
                    }

                    // Elapsed time since the first wait. The loop ends when it reaches
                    // connTimeout.
                    costTime = System.currentTimeMillis() - beforeWait;
                }
                while (costTime < connTimeout);
                // innerTidy looks for the "reachs the upper limit(" text in this message to tell
                // pool exhaustion from a broken database.
                logger.debug("connection number reachs the upper limit(" + maxConnNum
                        + "). Timeout while waiting a connection.");
                // Same text as the log line, since innerTidy matches on the exception message.
                throw new SQLException("connection number reachs the upper limit(" + maxConnNum
                        + "). Timeout while waiting a connection.");
            } catch (InterruptedException ex) {
                // The interrupt is turned into an SQLException; the thread's interrupt flag is not
                // set again.
                logger.debug("interrupted while waiting connection." + ex.getMessage(), ex);
                throw new SQLException("interrupted while waiting connection.");
            }
        }
    }

    /**
     * Returns a pooled connection when the credentials match the pool's,
     * otherwise a pooled connection without the pool state check; both use the pool's own account.
     */
    public Connection getConnection(String dbUser, String dbPswd) throws SQLException {
        // Null arguments throw NullPointerException instead of SQLException.
        if (dbUser == null) {
            logger.debug("parameter user is null");
            throw new NullPointerException("parameter user is null");
        }
        if (dbPswd == null) {
            logger.debug("parameter password is null");
            throw new NullPointerException("parameter password is null");
        }
        // Credentials are compared to the pool's current user and password.
        if (dbUser.equals(this.user) && dbPswd.equals(this.password)) {
            return this.getConnection();
        } else {
            // Opens with the pool's own user and password, not dbUser and dbPswd. This path skips
            // checkConState; the pool lock and maxConnNum apply as for getConnection.
            return getInnerConnection();
        }
    }

    /**
     * Delegates to the global DriverManager, so the setting is shared by every pool and driver in
     * the JVM.
     */
    public void setLoginTimeout(int time) {
        DriverManager.setLoginTimeout(time);
    }

    public int getLoginTimeout() {
        return DriverManager.getLoginTimeout();
    }

    /**
     * Only stored; this class logs through log4j and does not write to it.
     */
    public void setLogWriter(PrintWriter pw) {
        printWriter = pw;
    }

    public PrintWriter getLogWriter() {
        return printWriter;
    }

    /**
     * Always throws, since this pool does not use java.util.logging.
     */
    public java.util.logging.Logger getParentLogger() throws SQLFeatureNotSupportedException {
        throw new SQLFeatureNotSupportedException("DBPool logs through log4j");
    }

    /**
     * Only this pool object itself can be returned, and only when it is an instance of iface, for
     * example DataSource.class.
     */
    public <T> T unwrap(Class<T> iface) throws SQLException {
        if (iface.isInstance(this)) {
            return iface.cast(this);
        }
        throw new SQLException("DBPool is not a wrapper for " + iface.getName());
    }

    /**
     * Matches unwrap: true exactly when unwrap would succeed.
     */
    public boolean isWrapperFor(Class<?> iface) {
        return iface.isInstance(this);
    }

    /**
     * Get the number of idle connection
     *
     * @return int
     */
    public int getIdle() {
        // Throws after close(), because freeConns is set to null then.
        if (freeConns == null) {
            throw new IllegalStateException("DBPool closed");
        }
        return freeConns.size();
    }

    /**
     * Clean up the idle connections, keeping at most maxFreeConnNum.
     * 首先清除空闲过多的连接，然后检测数据库连接是否正常。
     */
    private void tidy() {
        // Trimming happens under lock and the test runs after it is released, since innerTidy
        // borrows through getInnerConnection, which takes lock itself.
        synchronized (lock) {
            // Removes from the front, the longest-idle end, while the counter started at
            // maxFreeConnNum is below the shrinking size. For example, with limit 8 and 12 idle:
            // removals at i=8 (size 11) and i=9 (size 10), then 10 < 10 stops, leaving 10.
            for (int i = maxFreeConnNum; i < freeConns.size(); i++) {
                freeConns.removeFirst();
            }
        }
        // Runs the health test on every pass after trimming.
        innerTidy();
    }

    /**
     * 连接池测试
     *
     */
    private void innerTidy() {
        // 如测试语句为空，不做连接池测试
        if (testSQL != null && testSQL.trim().length() >= 0) {
            // Borrowed through getInnerConnection, so the test runs even while POOL_STATE is -1;
            // that is how a pool marked down can recover.
            PooledConnection pc = null;
            boolean badConnectionFlag = false;
            try {
                // The object returned is cast to PooledConnection so its underlying raw Connection
                // can be tested directly.
                pc = (PooledConnection)getInnerConnection();
                // Throws when the query fails; the catch below then marks the pool as down.
                test(pc.getConnection());

                logger.debug("-----------------------DBPool test OK.");
                // A passing test clears the down flag and wakes every thread waiting in
                // checkConState.
                if (this.getConLockState() != 0) {
                    this.setConLockState(0);
                    this.notifyGetConRequest();
                }

            } catch (Exception ex) {
                //连接池目前连接数已到达了最大值，所以出现如下异常，不进行kill动作
                if (!(ex.getMessage().indexOf("reachs the upper limit(") == -1)) {
                    // do nothing, just do not clean up.
                } //连接池中目前可能存在出现问题的连接
                else {
                    // Any failure other than pool exhaustion marks the pool down, so getConnection
                    // blocks or throws until a later test passes.
                    this.setConLockState(-1);
                    badConnectionFlag = true;

                    logger.debug("Tidy connection for " + ex.getMessage());
                    logger.debug("------------------Find dbpool disconnect ,begin clear connection.");
                    // Lent connections are only dropped from tracking, while idle ones are closed.
                    // Those dropped wrappers are then not found in allocatedConns when returned.
                    synchronized (lock) {
                        allocatedConns.clear();
                        // 将所有空闲连接关闭
                        while (!freeConns.isEmpty()) {
                            try {
                                ((Connection)freeConns.removeFirst()).close();
                            } catch (Exception ex2) {

                            }
                        }
                    }

                }
            } finally {
                // A healthy test connection goes back through the wrapper's close. After a
                // failure, the raw connection is closed so it does not return to the idle list.
                if (pc != null) {
                    try {
                        if (!badConnectionFlag) {
                            pc.close();
                        } else {
                            pc.getConnection().close();
                        }
                    } catch (Exception ex) {
                    }
                }
            }
        }
    }

    /**
     * Older pool test: checks only the free connections, one per call in turn.
     */
    private void oldTidy() {
        // Holds lock for the whole test, so no connection can be borrowed or returned while the
        // query runs.
        synchronized (lock) { // may be another thread releases connectin
            // Also covers a closed pool, so the modulo below never divides by zero.
            if (freeConns == null || freeConns.size() == 0) {
                return;
            }

            // Tests one idle connection per call in turn. For example, with 3 idle, calls test
            // positions 0, 1, 2, then 0 again.
            if (testSQL != null && testSQL.trim().length() >= 0) {
                Connection c = null;
                try {
                    // 采用轮询的方式去检测空闲池中的连接是否有效
                    test((Connection)freeConns.get(tidyPosition++ % freeConns.size()));
                }
                catch (SQLException ex) {
                    // One failed idle connection makes every idle one suspect, so all are closed
                    // and lent ones are dropped from tracking.
                    logger.debug("tidy connection for " + ex.getMessage());
                    // clean the old free connection
                    while (!freeConns.isEmpty()) {
                        try {
                            ((Connection)freeConns.removeFirst()).close();
                        } catch (Exception ex2) {

                        }
                    }
                    allocatedConns.clear();
                    // The idle list was just emptied, so this trim loop does nothing here.
                    for (int i = maxFreeConnNum; i < freeConns.size(); i++) {
                        freeConns.removeFirst();
                    }
                }
            }
        }
    }

    /**
     * 检测已被分配连接是否需要超时回收
     */
    private void tidyTimeoutConnection() {

        // One timestamp is taken for all connections, so each age is measured against the same
        // moment.
        long nowTime = System.currentTimeMillis();
        Iterator iter = allocatedConns.iterator();
        PooledDBConnection pdb = null;
        logger.debug("Time:" + df.format(new Date(nowTime)) + "\n\r" +
                "DBPool:" + url + "\n\r" + "Connection state:" + "free:" +
                freeConns.size() + "  used:" + allocatedConns.size() + "\n\r");

        while (iter.hasNext()) {
            pdb = (PooledDBConnection)iter.next();
            // lastUpdateTime comes from PooledDBConnection. For example, a connection last updated
            // 25000 ms ago passes the 20000 ms limit and is closed.
            if (nowTime - pdb.lastUpdateTime >= maxUsedTimeAConnection) {
                try {
                    logger.debug("Find a connection executing timeOut," + "system will force to close it.");
                    // Close errors are ignored so one bad connection does not stop the scan.
                    pdb.close();
                } catch (Exception ex) {

                }
            }
        }

    }

    /**
     * Close pool
     */
    public void close() {
        // Closing under lock means no borrow or return can run halfway through the shutdown.
        synchronized (lock) {
            // The watcher is stopped first so it does not tidy a pool that is shutting down.
            if (watchThread != null) {
                watchThread.kill();
                watchThread = null;
            }
            // 将所有空闲连接关闭
            while (!freeConns.isEmpty()) {
                try {
                    ((Connection)freeConns.removeFirst()).close();
                } catch (Exception ex) {

                }
            }
            // Setting this to null marks the pool closed. getInnerConnection and getIdle then
            // throw IllegalStateException, and freeConnection closes instead of reusing.
            freeConns = null;

            // Lent connections are only forgotten, not closed. Their owners still close them
            // through their wrappers.
            allocatedConns.clear();
        }
    }

    // get current DBPool state.
    public String toString() {
        // The counts are read under lock so free and total come from the same moment.
        synchronized (lock) {
            int free = freeConns.size();
            int total = freeConns.size() + allocatedConns.size();
            // The password is always shown as asterisks, never its value.
            return new StringBuilder()
                    .append("DBPool: ")
                    .append("name=").append(name).append(", ")
                    .append("driver=").append(driver).append(", ")
                    .append("url=") // url是可以修改的，不能做为连接池的标志
                    .append(url).append(", ")
                    .append("user=") // user可修改，不能做为连接池的标志
                    .append(user).append(", ")
                    .append("password=")
                    .append("********").append(", ")
                    .append("max-connection=").append(maxConnNum).append(", ")
                    .append("max-free-connection").append(maxFreeConnNum).append(",")
                    .append("correct-charset=").append(correctCharset).append(", ")
                    .append("current free/total connection is ").append(free).append('/').append(total).toString();
        }
    }

    /*
      * 检查数据库连接状态
      */
    private void checkConState() throws SQLException {
        // Blocked callers wake at least every 10 seconds to check POOL_STATE again, even if no
        // notify arrives.
        long waitInterval = 10000L;

        // Non-blocking mode: pass at once when the pool is up, otherwise fail with the current
        // state in the message.
        if (!lockGetConnectionThread) {
            if (this.getConLockState() == 0) {
                return;
            } else {
                throw new SQLException("connection cannot available." + "poolstate:" + this.getConLockState());
            }
        }

        // Waits until innerTidy sets the state back to 0. If no passing test ever does that, the
        // caller waits forever. Interrupts are swallowed.
        while (this.getConLockState() != 0) {
            try {
                synchronized (getConLock) {
                    getConLock.wait(waitInterval);
                }
            } catch (Exception ex) {

            }
        }
    }
    
    /**
     * Wakes every caller blocked in checkConState after a passing test.
     */
    private void notifyGetConRequest() {
        synchronized (getConLock) {
            getConLock.notifyAll();
        }
    }
    
    /**
     * Read under getConLock so the value seen matches what setConLockState wrote.
     */
    private int getConLockState() {
        synchronized (getConLock) {
            return POOL_STATE;
        }
    }

    private void setConLockState(int state) {
        synchronized (getConLock) {
            POOL_STATE = state;
        }
    }

    /**
     * Called with a PooledConnection as the event source. Its underlying connection is closed and
     * dropped instead of being reused.
     */
    public void connectionErrorOccurred(ConnectionEvent e) {
        logger.debug(e.getSQLException());
        try {
            // getConnection on the source returns the raw connection that kill closes.
            Connection conn = ((PooledConnection)e.getSource()).getConnection();
            kill(conn);
        } catch (SQLException ex) {
            logger.error(ex);
        }
    }

    /**
     * Expects a PooledDBConnection as the source. Returning it is handled by freeConnection.
     */
    public void connectionClosed(ConnectionEvent e) {
        PooledDBConnection conn = (PooledDBConnection)(e.getSource());
        freeConnection(conn);
    }

    protected String log(Object message) {
        // Each line is the timestamp, then the outside call site found by locate(), then the pool
        // name and the message. The message text is also returned.
        logger.debug(df.format(new Date()) + locate() + name + ':' + message);
        return message.toString();
    }

    /**
     * Execute the testSQL to test database connectin to ensure the
     * connectionstate.
     *
     * @param c
     *            Connection
     * @throws SQLException
     */
    public void test(Connection c) throws SQLException {
        // Checks a connection by running testSQL. Any SQLException tells the caller the connection
        // or database is unusable.
        Statement stmt = null;
        ResultSet rs = null;
        try {
            stmt = c.createStatement();
            // With no test query configured, only creating and closing a statement is checked.
            if (testSQL != null) {
                rs = stmt.executeQuery(testSQL);
                rs.close();
            }
            stmt.close();
        } finally {
            // Closes again in case of an exception above; closing an already closed JDBC object
            // has no effect.
            closeResultSetQuietly(rs);
            closeStatamentQuietly(stmt);
        }
    }

    /**
     * Restart connection pool
     */
    protected void reset() {
        // Used when url or account change. Idle connections to the old target are closed, and lent
        // ones are dropped from tracking.
        synchronized (lock) {
            allocatedConns.clear();
            // A close failure on one connection does not stop the others from being closed.
            while (!freeConns.isEmpty()) {
                Connection c = (Connection)freeConns.removeFirst();
                try {
                    c.close();
                } catch (SQLException ex) {
                }
            }
        }
    }

    /**
     * Used when correctCharset is on: the text's ISO-8859-1 bytes are decoded again with the
     * platform default charset. Null stays null.
     */
    protected String fromDB(String str) {
        if (correctCharset) {
            if (str == null) {
                return null;
            }

            try {
                // The reverse of toDB: characters become ISO-8859-1 bytes, then are read again in
                // the JVM default charset.
                return new String(str.getBytes("iso-8859-1"));
            } catch (UnsupportedEncodingException ex) {
                return str;
            }
        } else {
            return str;
        }
    }

    /**
     * The reverse of fromDB: platform-default bytes are read as ISO-8859-1 so each byte becomes
     * one character.
     */
    protected String toDB(String str) {
        if (correctCharset) {
            if (str == null) {
                return null;
            }

            try {
                // getBytes() uses the JVM default charset, so the result depends on the platform's
                // encoding setting.
                return new String(str.getBytes(), "iso-8859-1");
            } catch (UnsupportedEncodingException ex) {
                return str;
            }
        } else {
            return str;
        }
    }

    /**
     * Finds the calling position outside this package from the stack trace,
     * for use in log output.
     *
     * @return String
     */
    private static String locate() {
        // The stack trace of a new exception is written into sw through a filtering writer.
        StringWriter sw = new StringWriter(32);
        // Only lines that arrive through println(String) or println(char[]) reach the filter
        // below.
        new Exception().printStackTrace(new PrintWriter(sw) {
            private int i = 1;

            // Dropped on purpose, so anything printed through println(Object) never reaches the
            // buffer.
            public void println(Object obj) {
            }

            public void println(char[] data) {
                println(new String(data));
            }

            public void println(String str) {
                // Lines that name this class's package are skipped; only outside frames are kept.
                if (str.indexOf("com.huawei.utils.db") < 0) {
                    // Each kept line first clears the buffer, so at most the last kept line is
                    // left.
                    sw.getBuffer().setLength(0);
                    // Keeps only the text from the first '(' onward, the source file and line part
                    // of a frame.
                    str = str.substring(str.indexOf('('));
                    if (!str.equals("(Unknown Source)")) {
                        super.println(str);
                    }
                }
            }
        });
        // Trimmed, since the kept line ends with a line separator.
        return sw.toString().trim();
    }

    /**
     * Connection close, put it back to FreeList
     *
     * @param pooledConn
     *            Connection
     */
    private void freeConnection(PooledDBConnection pooledConn) {
        // The raw connection is read before taking lock; every later step works on it.
        Connection conn = pooledConn.getConnection();
        // Returning happens under lock, the same monitor getInnerConnection waits on.
        synchronized (lock) {
            try {
                // commit pending work and restore auto-commit before the connection is reused
                try {
                    // Uncommitted work is committed, not rolled back, before reuse. Auto-commit is
                    // then turned back on for the next borrower.
                    if (!conn.getAutoCommit()) {
                        try {
                            conn.commit();
                        } catch (Exception ex) {
                            logger.error(ex);
                        }
                        conn.setAutoCommit(true);
                    }
                    // Warnings from this borrower are cleared so the next one does not see them.
                    conn.clearWarnings();
                } catch (Exception ex) {
                    // e.g. the connection may be closed already. the state is
                    // off. just pass.
                }
                // After close() the connection is closed instead of being pooled again.
                if (freeConns == null) {
                    // just close it. do not return it to share it.
                    try {
                        conn.close();
                    } catch (Exception ex) {
                    }
                }
                // A wrapper that is not in allocatedConns, for example one dropped by reset or
                // innerTidy, has its connection closed and not reused.
                if (!allocatedConns.remove(pooledConn)) {
                    // just close it. it is not originated by this dbpool.
                    try {
                        conn.close();
                    } catch (Exception ex) {
                    }
                }
                // A connection closed by any of the branches above, or by its user, is never added
                // back to the idle list.
                if (conn.isClosed()) {
                    logger.debug("connection closed when it released");
                    return;
                }
                // Keeps the idle list at or below maxFreeConnNum. For example, with 8 idle and a
                // limit of 8, the returned connection is closed.
                if (freeConns.size() >= maxFreeConnNum) {
                    try {
                        conn.close();
                    } catch (Exception ex) {
                        logger.error("error occurs while release connection:" + conn + ' ' + ex);
                        return;
                    }
                } else {
                    try {
                        // Read-only mode is switched off so the next borrower gets a writable
                        // connection.
                        if (conn.isReadOnly()) {
                            conn.setReadOnly(false);
                        }
                    } catch (Exception ex) {
                        // ignore
                    }
                    // Added at the end, which is where getInnerConnection's removeLast takes from.
                    freeConns.add(conn);
                    // One returned connection can serve one waiter, so only one thread is woken.
                    lock.notify();
                }
            } catch (Exception ex) {

                // Any other failure while returning closes the connection instead of pooling a
                // broken one.
                logger.error("error occurs while take back connection:" + conn + ' ' + ex);
                try {
                    conn.close();
                } catch (Exception ex2) {

                }
            }
        }
    }

    /**
     * Takes this object's monitor and then lock, the same order getMulRS uses when it borrows.
     */
    private synchronized void kill(Connection conn) {
        synchronized (lock) {
            // allocatedConns holds PooledDBConnection wrappers, and this is given the raw
            // connection taken from the event source.
            allocatedConns.remove(conn);
            try {
                conn.close();
            } catch (Exception ex) {
                logger.error(ex);
            }
        }
    }

    /**
     * Retrieve one or more result set pieces of data.
     *
     * @return java.sql.ResultSet[]
     * @param sql
     *            java.lang.String[]
     * @param isReturnRS
     *            boolean
     */
    public synchronized ResultSet[] getMulRS(String[] sql, boolean isReturnRS) throws SQLException {
        // Runs the statements one after another in one transaction. If isReturnRS is true each is
        // run as a query and a cached copy of at most 1000 rows is returned; otherwise the array
        // stays all null.
        Connection conn = null;
        try {
            conn = getConnection();
        } catch (SQLException ex) {
            throw ex;
        }
        Statement stat = null;
        // rs has one slot per statement in input order. Slots for non-query runs stay null.
        ResultSet[] rs = new ResultSet[sql.length];
        ResultSet curRs = null;

        try {
            stat = conn.createStatement();
            // Set after createStatement. Any failure from here on is rolled back in the catch
            // below.
            conn.setAutoCommit(false);
            int maxRow = 1000;
            for (int index = 0; index < sql.length; index++) {
                // In query mode, a statement that returns no ResultSet makes executeQuery throw,
                // which rolls back the whole run.
                if (isReturnRS) {
                    curRs = stat.executeQuery(sql[index]);
                    CachedRowSet crs = RowSetProvider.newFactory().createCachedRowSet();
                    crs.setType(ResultSet.TYPE_SCROLL_INSENSITIVE);
                    crs.setMaxRows(maxRow);
                    crs.populate(curRs);
                    rs[index] = crs;
                } else {
                    // execute accepts any statement, and its result is discarded.
                    stat.execute(sql[index]);
                }
            }
            // Commit happens only after every statement succeeded.
            conn.commit();
        } catch (SQLException ex) {
            // Rolls back everything this call ran before the failure, then rethrows.
            conn.rollback();
            throw ex;
        } finally {
            // Auto-commit is restored before the connection goes back, so the next borrower starts
            // in the default mode.
            setAutoCommit(conn);
            closeResultSetQuietly(curRs);
            closeStatamentQuietly(stat);
            closeConnectionQuietly(conn);
        }
        return rs;
    }

    /**
     * Close connection without throws Exception
     *
     * @param conn
     */
    public static final void closeConnectionQuietly(Connection conn) {
        // Null is ignored. A close error is logged and not thrown, so callers can use this in
        // finally blocks.
        if (conn != null) {
            try {
                conn.close();
            } catch (Exception ex) {
                logger.error("close connection error:" + ex.getMessage(), ex);
            }
        }
    }

    /**
     * Close statament without throws Exception
     *
     * @param stat
     */
    public static final void closeStatamentQuietly(Statement stat) {
        // Same contract as closeConnectionQuietly, for statements.
        if (stat != null) {
            try {
                stat.close();
            } catch (Exception ex) {
                logger.error("close statament error:" + ex.getMessage(), ex);
            }
        }
    }

    /**
     * Close Resultset without throws Exception
     *
     * @param rs
     */
    public static final void closeResultSetQuietly(ResultSet rs) {
        // Same contract, for result sets.
        if (rs != null) {
            try {
                rs.close();
            } catch (Exception ex) {
                logger.error("close Resultset error:" + ex.getMessage(), ex);
            }
        }
    }

    /**
     * set autocommit
     *
     * @param conn
     */
    public static final void setAutoCommit(Connection conn) {
        // Turns auto-commit back on, logging and not throwing any error. Null is ignored.
        if (conn != null) {
            try {
                // Under JDBC, switching auto-commit on during an open transaction commits it,
                // which is why failing paths above roll back first.
                conn.setAutoCommit(true);
            } catch (Exception ex) {
                logger.error("set connection autoCommit error:" + ex.getMessage(), ex);
            }
        }
    }
}
