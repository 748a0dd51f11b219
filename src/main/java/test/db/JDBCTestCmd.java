/*
 * An interactive SQL console over JDBC. main opens one connection with initdb from the
 * config/database/db arguments of testdb.xml, then hands control to cmd. cmd calls exec over and
 * over, and each exec reads standard input up to a semicolon, runs the gathered text as a query
 * and prints the rows with showRS. Absent keys fall back to built-in defaults, and the optional
 * charset decides how column values become text.
 */
package test.db;

import com.huawei.insa2.util.Args;
import com.huawei.insa2.util.Cfg;

import java.io.BufferedReader;
import java.io.EOFException;
import java.io.InputStreamReader;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.Statement;

public class JDBCTestCmd
{
  Connection Conn = null;
  String driver = null;
  String url = null;
  String user = null;
  String password = null;
  /**
   * Seconds passed to DriverManager.setLoginTimeout; initdb overwrites it from login-timeout.
   */
  int login_timeout = 360;
  /**
   * Null or blank means columns are printed with getString; any other value is a charset name used
   * to decode each column's raw bytes.
   */
  String charset = null;
  // One reader for all commands, so text it has read ahead is not lost between them.
  BufferedReader reader = new BufferedReader(new InputStreamReader(System.in));

  public void initdb(String cfgFile) throws Exception
  {
    Cfg cfg = new Cfg(cfgFile);
    Args argement = cfg.getArgs("config/database/db");
    driver = argement.get("driver", "com.microsoft.jdbc.sqlserver.SQLServerDriver").trim();
    url = argement.get("url", "jdbc:microsoft:sqlserver://127.0.0.1:1433;DatabaseName=db_customsms").trim();
    user = argement.get("user", "com.microsoft.jdbc.sqlserver.SQLServerDriver");
    password = argement.get("password", "123456").trim();
    // A non-numeric login-timeout makes parseInt throw NumberFormatException, so initdb fails
    // before any connection is opened.
    login_timeout = Integer.parseInt(argement.get("login-timeout", "360").trim());
    // Unlike the other keys this value is not trimmed and stays null when absent.
    charset = argement.get("charset", null);
    // Loading the driver class registers it with DriverManager before getConnection looks for a
    // driver for the url.
    Class.forName(driver);
    DriverManager.setLoginTimeout(this.login_timeout);
    this.Conn = DriverManager.getConnection(url, this.user, this.password);
    System.out.println("=======init db success============");
    System.out.println("this.driver :" + driver);
    System.out.println("this.url :" + this.url);
    System.out.println("this.user :" + this.user);
    System.out.println("this.password :" + "******");
    System.out.println("this.login_timeout :" + this.login_timeout);
    System.out.println("this.charset :" + this.charset);
    System.out.println("==================================");
  }

  /**
   * Returns at the end of standard input. An exception from one command is printed and the next
   * command is read.
   */
  public void cmd()
  {
    while(true)
    {
      try
      {
        exec();
      }
      catch(EOFException ex)
      {
        return;
      }
      catch(Exception ex)
      {
        ex.printStackTrace();
      }
    }
  }

  public void exec() throws Exception
  {
    // Lines are joined with a newline, and the rest of a line after its first semicolon is
    // dropped. For example, "select *" then "from t; x" gives "select *\nfrom t".
    StringBuffer sb = new StringBuffer();
    String line = "";
    while((line = reader.readLine()) != null)
    {
      if(line.indexOf(";") != -1)
      {
        int pos = line.indexOf(";");
        sb.append(line.substring(0,pos));
        break;
      }else
      {
        sb.append(line);
        sb.append("\n");
      }
    }
    // At the end of input with nothing gathered there is no command left.
    if(line == null && sb.toString().trim().length() == 0)
    {
      throw new EOFException("end of standard input");
    }
    try
    {

      Statement stat = Conn.createStatement();
      System.out.println("begin to execute:" + sb.toString());
      // Every command goes through executeQuery, so a statement that returns no result set fails
      // here. Its exception is printed in this method and does not reach cmd.
      ResultSet rs = stat.executeQuery(sb.toString());
      showRS(rs);
    }
    catch(Exception ex)
    {
      ex.printStackTrace();
    }
    finally
    {
      // Printed after every command, whether it succeeded or failed.
      System.out.println(" finished your command.");
    }
  }

  /**
   * Prints the column names tab-separated, then each row on its own line. JDBC column indexes
   * start at 1.
   */
  public void showRS(ResultSet rs) throws Exception
  {
    String COLUMN_SEPER = "\t";
    System.out.println("======================================================================");
    ResultSetMetaData metaData = rs.getMetaData();
    int count = metaData.getColumnCount();
    for(int i = 1;i <= count;i++)
    {
      System.out.print(metaData.getColumnName(i));
      System.out.print("\t");
    }
    System.out.println();
    System.out.println("======================================================================");
    while(rs.next())
    {
      for(int i = 1;i <= count;i++)
      {
        try
        {
          if(charset != null && charset.trim().length() != 0)
          {
            // Uses the configured charset to decode the column's bytes instead of relying on the
            // driver's own conversion.
            System.out.print(new String(rs.getBytes(i),charset));
          }else
          {
            System.out.print(rs.getString(i));
          }
        }
        catch(Exception ex)
        {
          // If decoding fails, for example with an unknown charset name or a SQL NULL for which
          // getBytes returns null, the column is printed again with getString.
          System.out.print(rs.getString(i));
        }
        System.out.print("\t");
      }
      System.out.println();
    }
  }

  public static void main(String[] args) throws Exception
  {
    JDBCTestCmd test = new JDBCTestCmd();
    test.initdb("testdb.xml");
    test.cmd();
  }
}
