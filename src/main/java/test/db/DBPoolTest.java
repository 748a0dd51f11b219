/*
 * Measures insert speed through a pooled connection. test builds a DBPool from the "database"
 * arguments of config.xml, takes one connection and times testSqlInsert over 5000 rows. It then
 * prints rows per second and empties tbl_role with clear. The connection is closed in the finally
 * block on success and on failure.
 */
package test.db;

import com.huawei.insa2.util.Args;
import com.huawei.insa2.util.Cfg;
import com.huawei.utils.db.DBPool;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.Statement;

public class DBPoolTest
{
  /**
   * Static, so the pool is kept after test returns; each call to test replaces it with a new pool.
   */
  public static DBPool dbpool = null;
  public DBPoolTest()
  {
  }

  public static void test()
  {
    Connection conn = null;
    try
    {
      Cfg cfg = new Cfg("config.xml");
      Args args = cfg.getArgs("database");
      dbpool = new DBPool(args);
      conn = dbpool.getConnection();
      long now = System.currentTimeMillis();
      int i = 5000;
      testSqlInsert(conn,i);
      // Rows per second are the count times 1000 divided by the elapsed milliseconds, so 5000 rows
      // in 2500 ms gives 2000.0. The arithmetic is floating point, so an elapsed time of zero
      // gives infinity rather than an exception.
      double speed = ((double)i * 1000)/((double)(System.currentTimeMillis() - now));
      System.out.println("speed:" + speed );
      clear(conn);
    }
    catch(Exception ex)
    {
      ex.printStackTrace();
    }
    finally
    {
      if(conn != null)
      {
        try
        {
          conn.close();
        }
        catch (Exception ex1)
        {
        }
      }
    }
  }

  public static void testSqlInsert(Connection conn, int count) throws Exception
  {
    Statement stat = conn.createStatement();
    for(int i = 0;i < count;i++)
    {
      // Every row carries the same two values, and the first failing insert throws and ends the
      // loop.
      stat.execute("insert into tbl_role(NAME,description) values('2','test')");
    }
  }
  public static void testPreInsert(Connection conn, int count) throws Exception
  {
    // Both parameters are bound once before the loop, and each execute reuses them, so every
    // inserted row holds the same strings.
    PreparedStatement stat = conn.prepareCall("insert into tbl_role(NAME,description) values(?,?)");
    stat.setString(1,"ssssssssss");
    stat.setString(2,"test");
    for(int i = 0;i < count;i++)
    {
      stat.execute();
    }
  }

  public static void clear(Connection conn) throws Exception
  {
    Statement stat = conn.createStatement();
    // Removes every row of tbl_role, not only the rows the test inserted.
    stat.execute("delete from tbl_role");
  }
  public static void main(String[] args)
  {
    DBPoolTest.test();
  }
}
