/*
 * Holds one database's connection settings and probes its health for DBChecker. selfTest first
 * makes sure a connection exists, reusing an open one, and then compares the database size in MB
 * against maxTBspace. Every step writes into the single rBean: it sets ok, or on failure fills in
 * the orientation and other text. selfTest returns that same bean each time. A failed step closes
 * the connection so the next selfTest reconnects. Constants.initCfg sets the fields through the
 * setters before any test runs.
 */
package com.huawei.eie.cps.alert;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

class DBCfger
{
    private String user;
    private String url;
    private String dbDriver;

    private String testSql;
    private String password;
    private String databasename;
    private String ip;
    private int maxTBspace;
    private Connection conn = null;
    /**
     * One bean per instance, overwritten by every test, so a caller holding a previous return sees
     * the next test's values.
     */
    private ResultBean rBean = ResultBean.copy( (ResultBean) ResultFactory.
                                               produce(Constants.ALERTNAME_DB_EXP));
    public Object selfTest()
    {
        // The size query needs the connection, so this step must run first. On failure the bean
        // already carries the message.
        if (!((ResultBean) connectDB()).isOk())
        {
            return rBean;
        }
        if (!((ResultBean) testTableSpace()).isOk())
        {
            return rBean;
        }
        rBean.setOk(true);
        return rBean;
    }

    /**
     * conn is set to null in finally even if close throws, so connectDB builds a fresh connection
     * afterwards.
     */
    private final void releaseConnection()
    {
        if (conn != null)
        {
            try
            {
                conn.close();
            }
            catch (Exception ex)
            {

            }
            finally
            {
                conn = null;
            }
        }
    }

    private final Object connectDB()
    {
        // An existing connection is reused without being checked. A dead one surfaces as a
        // SQLException in the size query, which then closes it.
        if (conn == null)
        {
            try
            {
                // Loads the driver class by name so that DriverManager can find it.
                Class.forName(dbDriver);
                conn = DriverManager.getConnection(url, user, password);
            }
            catch (Exception ex)
            {

                releaseConnection();
                rBean.setOk(false);
                rBean.setOrientation("数据库：" + databasename + " IP为：" + ip);
                rBean.setOther("无法与数据库取得连接");

                return rBean;
            }
        }
        rBean.setOk(true);
        return rBean;
    }

    /**
     * Runs testSql on the open connection, so conn must be non-null on entry. On failure it closes
     * the connection and puts the SQL and the exception message into the bean.
     */
    private final Object testConn()
    {
        Statement stat = null;
        try
        {
            stat = conn.createStatement();
            stat.execute(testSql);
        }
        catch (Exception ex)
        {

            releaseConnection();

            rBean.setOk(false);
            rBean.setOrientation("数据库：" + databasename + " IP为：" + ip);
            rBean.setOther("执行SQL语句:" + testSql + "失败，原因：" + ex.getMessage());

            return rBean;
        }
        finally
        {
            // The statement is closed whether or not execute succeeded.
            if (stat != null)
            {
                try
                {
                    stat.close();
                }
                catch (Exception ex)
                {
                }
            }
        }
        rBean.setOk(true);
        return rBean;
    }

    /**
     * 计算出表空间大小，单位为M
     */
    private int getTableSpace() throws SQLException
    {
        Statement stat = null;
        ResultSet rs = null;
        int tbSpace = 0;
        try
        {
            // MySQL/MariaDB (chosen by the driver): the size in MB of the database's tables and indexes
            if (dbDriver.toLowerCase().indexOf("mysql") != -1)
            {
                // Sums data and index bytes for the schema and divides by 1048576 to get MB; for
                // example, 52428800 bytes gives 50.
                PreparedStatement ps = conn.prepareStatement("SELECT SUM(data_length + index_length) / 1048576"
                        + " FROM information_schema.tables WHERE table_schema = ?");
                stat = ps;
                // The database name is bound as a query parameter.
                ps.setString(1, databasename);
                rs = ps.executeQuery();
                // No row gives 0, and a NULL sum also reads as 0 through getFloat.
                return rs.next() ? Math.round(rs.getFloat(1)) : 0;
            }
            // Any other driver runs sp_helpdb. Column 2 of each row is parsed up to its M, and the
            // last row's value wins.
            stat = conn.createStatement();
            rs = stat.executeQuery("sp_helpdb " + databasename);
            String space = null;
            while (rs.next())
            {
                space = rs.getString(2);
                // Text such as "120.50 MB" yields 120.50, which Math.round rounds to 121.
                tbSpace = Math.round(Float.parseFloat(space.substring(0,
                        space.indexOf("M")).trim()));
            }
        }
        finally
        {
            // This also runs on the early return, and closing the statement closes its result set
            // too.
            if (stat != null)
            {
                stat.close();
            }
        }
        return tbSpace;
    }

    private Object testTableSpace()
    {
        int tSpace;
        try
        {
            tSpace = getTableSpace();
            // The limit is inclusive: with maxTBspace 500, a size of exactly 500 is reported.
            if (tSpace >= maxTBspace)
            {
                rBean.setOk(false);
                rBean.setOrientation("数据库：" + databasename + " IP为：" + ip);
                rBean.setOther("表空间：" + tSpace + " 超过了最大表空间上限" + maxTBspace);
                return rBean;
            }
        }
        catch (SQLException ex)
        {
            // A query error closes the connection so the next selfTest reconnects.
            releaseConnection();
            rBean.setOk(false);

            rBean.setOrientation("数据库：" + databasename + " IP为：" + ip);
            rBean.setOther("数据库连接异常:" + ex.getMessage());
            return rBean;
        }

        rBean.setOk(true);
        return rBean;
    }

    ////////////////////////////////////////////////////////////////////////////////////////////

    public Connection getConn()
    {
        return conn;
    }

    public String getUrl()
    {
        return url;
    }

    public String getDbDriver()
    {
        return dbDriver;
    }

    public String getTestSql()
    {
        return testSql;
    }

    public String getUser()
    {
        return user;
    }

    public void setPassword(String password)
    {
        this.password = password;
    }

    public void setConn(Connection conn)
    {
        this.conn = conn;
    }

    public void setUrl(String url)
    {
        this.url = url;
    }

    public void setDbDriver(String dbDriver)
    {
        this.dbDriver = dbDriver;
    }

    public void setTestSql(String testSql)
    {
        this.testSql = testSql;
    }

    public void setUser(String user)
    {
        this.user = user;
    }

    public void setDatabasename(String databasename)
    {
        this.databasename = databasename;
    }

    public void setMaxTBspace(int maxTBspace)
    {
        this.maxTBspace = maxTBspace;
    }

    public void setIp(String ip)
    {
        this.ip = ip;
    }

    public String getPassword()
    {
        return password;
    }

    public String getDatabasename()
    {

        return databasename;
    }

    public int getMaxTBspace()
    {
        return maxTBspace;
    }

    public String getIp()
    {
        return ip;
    }

    /**
     * 取得异常描述信息
     * 只要将异常塞入此方法，就会解析出异常信息
     * @param ex    Throwable   需要分析的异常对象
     * @return String 返回有格式的异常描述
     */
    public static String getExceptionDesc(Throwable ex)
    {
        // A null argument gives an empty string.
        if (ex == null)
        {
            return "";
        }

        StringBuffer sb = new StringBuffer();
        StackTraceElement[] ste = ex.getStackTrace();
        if (ste != null && ste.length >= 1)
        {
            // Writes one line per stack frame, frame 0 first, each ending in a newline. Only the
            // frames are written, not the exception message.
            for (int index = 0; index < ste.length; index++)
            {
                sb.append("Error stack trace[" + index + "]:" +
                          " ClassName:" + ste[index].getClassName());
                sb.append(" FileName:" + ste[index].getFileName());
                sb.append(" MethodName:" + ste[index].getMethodName());
                sb.append(" isNativeMethod:" + ste[index].isNativeMethod());
                sb.append(" LineNumber:" + ste[index].getLineNumber());
                sb.append(" desc:" + ste[index].toString());
                sb.append("\n");
            }
        }
        return sb.toString();
    }

}
