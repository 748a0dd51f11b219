/*
 * Wraps one physical JDBC connection so that closing the wrapper hands it back to DBPool rather
 * than closing it. The pool builds each wrapper from the physical connection and itself. The
 * caller uses the wrapper as an ordinary Connection. close marks the wrapper closed and then
 * passes a ConnectionEvent naming this wrapper to DBPool.connectionClosed. Except for close,
 * isClosed, isValid, unwrap and isWrapperFor, each Connection method passes its arguments to the
 * physical connection and returns its result. The listener methods accept listeners but keep none.
 */
package com.huawei.utils.db;

import java.sql.Array;
import java.sql.Blob;
import java.sql.CallableStatement;
import java.sql.Clob;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.NClob;
import java.sql.PreparedStatement;
import java.sql.SQLClientInfoException;
import java.sql.SQLException;
import java.sql.SQLWarning;
import java.sql.SQLXML;
import java.sql.Savepoint;
import java.sql.Statement;
import java.sql.Struct;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.Executor;

import javax.sql.ConnectionEvent;
import javax.sql.ConnectionEventListener;
import javax.sql.PooledConnection;
import javax.sql.StatementEventListener;

/**
 * <p>
 * The connection DBPool hands out. close() gives the physical connection back to its pool through
 * connectionClosed; every other call goes to the physical connection.
 * </p>
 */
public class PooledDBConnection implements Connection, PooledConnection {
    /**
     * The same physical connection the pool holds; calling close on the object getConnection
     * returns closes the physical connection itself, not this wrapper.
     */
    private final Connection conn;

    /**
     * Receives the close event; the wrapper does not return itself to the pool any other way.
     */
    private final DBPool pool;

    /**
     * Set once by close and never cleared in this class, so after close the wrapper keeps
     * reporting closed, and handing the physical connection out again needs a new wrapper.
     */
    private boolean closed = false;

    /** when the pool handed this connection out, read by the pool's timeout check */
    long lastUpdateTime = System.currentTimeMillis();

    /**
     * lastUpdateTime starts at construction time.
     */
    public PooledDBConnection(Connection conn, DBPool pool) {
        this.conn = conn;
        this.pool = pool;
    }

    /** the physical connection */
    public Connection getConnection() {
        return conn;
    }

    /** Gives the connection back to the pool; later calls do nothing. */
    public void close() throws SQLException {
        // The test and set happen under the lock, so when two threads close at once, or close is
        // called twice, only the first one reaches the pool.
        synchronized (this) {
            if (closed) {
                return;
            }
            closed = true;
        }
        // The event is sent after the lock is released, so the pool's handling does not run while
        // this wrapper's monitor is held.
        pool.connectionClosed(new ConnectionEvent(this));
    }

    public boolean isClosed() throws SQLException {
        // True after close even while the physical connection is still open; before close it
        // reports the physical connection's state.
        return closed || conn.isClosed();
    }

    /**
     * Nothing is stored, so a listener registered here is never called; close tells the pool
     * directly.
     */
    public void addConnectionEventListener(ConnectionEventListener listener) {
    }

    public void removeConnectionEventListener(ConnectionEventListener listener) {
    }

    public void addStatementEventListener(StatementEventListener listener) {
    }

    public void removeStatementEventListener(StatementEventListener listener) {
    }

    /**
     * Statements come from the physical connection and the wrapper keeps no record of them, so
     * close does not close them.
     */
    public Statement createStatement() throws SQLException {
        return conn.createStatement();
    }

    public PreparedStatement prepareStatement(String sql) throws SQLException {
        return conn.prepareStatement(sql);
    }

    public CallableStatement prepareCall(String sql) throws SQLException {
        return conn.prepareCall(sql);
    }

    public String nativeSQL(String sql) throws SQLException {
        return conn.nativeSQL(sql);
    }

    /**
     * Auto-commit, read-only, catalog, isolation and the other settings below change the physical
     * connection. close does not restore them, so they carry over to the next user unless the pool
     * resets them.
     */
    public void setAutoCommit(boolean autoCommit) throws SQLException {
        conn.setAutoCommit(autoCommit);
    }

    public boolean getAutoCommit() throws SQLException {
        return conn.getAutoCommit();
    }

    /**
     * close neither commits nor rolls back, so uncommitted work stays on the physical connection
     * when it goes back to the pool.
     */
    public void commit() throws SQLException {
        conn.commit();
    }

    public void rollback() throws SQLException {
        conn.rollback();
    }

    public DatabaseMetaData getMetaData() throws SQLException {
        return conn.getMetaData();
    }

    public void setReadOnly(boolean readOnly) throws SQLException {
        conn.setReadOnly(readOnly);
    }

    public boolean isReadOnly() throws SQLException {
        return conn.isReadOnly();
    }

    public void setCatalog(String catalog) throws SQLException {
        conn.setCatalog(catalog);
    }

    public String getCatalog() throws SQLException {
        return conn.getCatalog();
    }

    public void setTransactionIsolation(int level) throws SQLException {
        conn.setTransactionIsolation(level);
    }

    public int getTransactionIsolation() throws SQLException {
        return conn.getTransactionIsolation();
    }

    public SQLWarning getWarnings() throws SQLException {
        return conn.getWarnings();
    }

    public void clearWarnings() throws SQLException {
        conn.clearWarnings();
    }

    public Statement createStatement(int resultSetType, int resultSetConcurrency) throws SQLException {
        return conn.createStatement(resultSetType, resultSetConcurrency);
    }

    public PreparedStatement prepareStatement(String sql, int resultSetType, int resultSetConcurrency)
            throws SQLException {
        return conn.prepareStatement(sql, resultSetType, resultSetConcurrency);
    }

    public CallableStatement prepareCall(String sql, int resultSetType, int resultSetConcurrency)
            throws SQLException {
        return conn.prepareCall(sql, resultSetType, resultSetConcurrency);
    }

    public Map<String, Class<?>> getTypeMap() throws SQLException {
        return conn.getTypeMap();
    }

    public void setTypeMap(Map<String, Class<?>> map) throws SQLException {
        conn.setTypeMap(map);
    }

    public void setHoldability(int holdability) throws SQLException {
        conn.setHoldability(holdability);
    }

    public int getHoldability() throws SQLException {
        return conn.getHoldability();
    }

    /**
     * Savepoints belong to the physical connection's transaction.
     */
    public Savepoint setSavepoint() throws SQLException {
        return conn.setSavepoint();
    }

    public Savepoint setSavepoint(String name) throws SQLException {
        return conn.setSavepoint(name);
    }

    public void rollback(Savepoint savepoint) throws SQLException {
        conn.rollback(savepoint);
    }

    public void releaseSavepoint(Savepoint savepoint) throws SQLException {
        conn.releaseSavepoint(savepoint);
    }

    public Statement createStatement(int resultSetType, int resultSetConcurrency, int resultSetHoldability)
            throws SQLException {
        return conn.createStatement(resultSetType, resultSetConcurrency, resultSetHoldability);
    }

    public PreparedStatement prepareStatement(String sql, int resultSetType, int resultSetConcurrency,
            int resultSetHoldability) throws SQLException {
        return conn.prepareStatement(sql, resultSetType, resultSetConcurrency, resultSetHoldability);
    }

    public CallableStatement prepareCall(String sql, int resultSetType, int resultSetConcurrency,
            int resultSetHoldability) throws SQLException {
        return conn.prepareCall(sql, resultSetType, resultSetConcurrency, resultSetHoldability);
    }

    public PreparedStatement prepareStatement(String sql, int autoGeneratedKeys) throws SQLException {
        return conn.prepareStatement(sql, autoGeneratedKeys);
    }

    public PreparedStatement prepareStatement(String sql, int[] columnIndexes) throws SQLException {
        return conn.prepareStatement(sql, columnIndexes);
    }

    public PreparedStatement prepareStatement(String sql, String[] columnNames) throws SQLException {
        return conn.prepareStatement(sql, columnNames);
    }

    public Clob createClob() throws SQLException {
        return conn.createClob();
    }

    public Blob createBlob() throws SQLException {
        return conn.createBlob();
    }

    public NClob createNClob() throws SQLException {
        return conn.createNClob();
    }

    public SQLXML createSQLXML() throws SQLException {
        return conn.createSQLXML();
    }

    /**
     * After close this answers false without asking the driver; before close it returns the
     * driver's check, with timeout in seconds.
     */
    public boolean isValid(int timeout) throws SQLException {
        return !closed && conn.isValid(timeout);
    }

    public void setClientInfo(String name, String value) throws SQLClientInfoException {
        conn.setClientInfo(name, value);
    }

    public void setClientInfo(Properties properties) throws SQLClientInfoException {
        conn.setClientInfo(properties);
    }

    public String getClientInfo(String name) throws SQLException {
        return conn.getClientInfo(name);
    }

    public Properties getClientInfo() throws SQLException {
        return conn.getClientInfo();
    }

    public Array createArrayOf(String typeName, Object[] elements) throws SQLException {
        return conn.createArrayOf(typeName, elements);
    }

    public Struct createStruct(String typeName, Object[] attributes) throws SQLException {
        return conn.createStruct(typeName, attributes);
    }

    public void setSchema(String schema) throws SQLException {
        conn.setSchema(schema);
    }

    public String getSchema() throws SQLException {
        return conn.getSchema();
    }

    /**
     * Goes straight to the physical connection; it neither sets closed nor calls connectionClosed.
     */
    public void abort(Executor executor) throws SQLException {
        conn.abort(executor);
    }

    public void setNetworkTimeout(Executor executor, int milliseconds) throws SQLException {
        conn.setNetworkTimeout(executor, milliseconds);
    }

    public int getNetworkTimeout() throws SQLException {
        return conn.getNetworkTimeout();
    }

    public <T> T unwrap(Class<T> iface) throws SQLException {
        // unwrap(PooledConnection.class) returns this wrapper; an interface the wrapper does not
        // implement is asked of the physical connection.
        if (iface.isInstance(this)) {
            return iface.cast(this);
        }
        return conn.unwrap(iface);
    }

    public boolean isWrapperFor(Class<?> iface) throws SQLException {
        // Agrees with unwrap: true when unwrap would return the wrapper itself or the driver
        // reports it can unwrap to iface.
        return iface.isInstance(this) || conn.isWrapperFor(iface);
    }
}
