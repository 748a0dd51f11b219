/*
 * Runs DBPool against a live database configured by the database section of config.xml, with the
 * pool cut to one connection and a one-second connection timeout. The tests check that a failing
 * batch is rolled back, that a CHAR parameter is bound, and that a full pool throws SQLException.
 * closePool deletes the test's tbl_role rows after each test and then closes the pool, so each
 * test starts without them.
 */
package com.huawei.utils.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import com.huawei.insa2.util.Args;
import com.huawei.insa2.util.Cfg;

/**
 * DBPool against the MariaDB of db/mariadb.sh, with the database section of conf/config.xml (the tests run in conf/). Rows
 * of this test are the tbl_role rows named libs-dbpool.
 */
public class DBPoolDBTest {
    /**
     * A new pool is opened for each test and closed in closePool.
     */
    private DBPool pool;

    @Before
    public void openPool() throws Exception {
        Args args = new Cfg("config.xml").getArgs("database");
        // One connection and a one-second timeout let aFullPoolRefusesWithItsOwnError fill the
        // pool by holding a single connection.
        args.set("max-connection", "1").set("connection-timeout", "1");
        pool = new DBPool(args);
    }

    @After
    public void closePool() throws Exception {
        // Runs after every test, so rows left by a failed assertion do not carry over.
        pool.update("delete from tbl_role where NAME='libs-dbpool'");
        pool.close();
    }

    @Test
    public void aFailedBatchLeavesNoRows() throws Exception {
        // The first insert is valid and the second names a column that does not exist, so each
        // batch fails on its second statement.
        String[] sql = {"insert into tbl_role(NAME,description) values('libs-dbpool','first')",
                "insert into tbl_role(NAME,nosuchcolumn) values('libs-dbpool','second')"};
        assertThrows(SQLException.class, () -> pool.executeSqlBatch(sql));
        assertThrows(SQLException.class, () -> pool.getMulRS(sql, false));
        // A count of 0 after both failures shows that the first insert was not kept by either
        // call.
        assertEquals(0, count());
    }

    @Test
    public void executePreparedBindsTheValueOfAnUnlistedType() throws Exception {
        // A CHAR parameter carries the name; the row count of 1 shows that the value was bound.
        pool.executePrepared(new PreStatement("insert into tbl_role(NAME,description) values(?,?)",
                new PreStatement.Parameter[] {new PreStatement.Parameter(Types.CHAR, "libs-dbpool"),
                        new PreStatement.Parameter(Types.VARCHAR, "char")}));
        assertEquals(1, count());
    }

    @Test
    public void aFullPoolRefusesWithItsOwnError() throws Exception {
        // Holding the only connection leaves the pool full for the two calls below.
        Connection held = pool.getConnection();
        try {
            assertThrows(SQLException.class, () -> pool.executePrepared(
                    new PreStatement("delete from tbl_role where NAME='libs-dbpool'", null)));
            // A request with other credentials is refused too, not served by a separate
            // connection.
            assertThrows(SQLException.class, () -> pool.getConnection("other", "other"));
        } finally {
            // Returning the connection lets closePool's delete get one.
            held.close();
        }
    }

    /**
     * Counts the test rows through the pool, so it needs a free connection.
     */
    private int count() throws Exception {
        ResultSet rs = pool.query("select count(*) from tbl_role where NAME='libs-dbpool'");
        rs.next();
        return rs.getInt(1);
    }
}
