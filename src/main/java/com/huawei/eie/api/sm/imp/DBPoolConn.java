/*
 * Checks and completes a database option map, picks the SQL dialect in the static DBSqlConstants
 * from its "version" entry, then builds a DBPool whose connection test statement fits that
 * dialect. init, from a config file path or a map, must run before getConnection or getDBPool, and
 * close ends the pool. The dialect is static state, so every instance shares it and the most
 * recent init decides it for the whole process.
 */
package com.huawei.eie.api.sm.imp;

import com.huawei.insa2.util.Args;
import com.huawei.insa2.util.Cfg;
import com.huawei.utils.db.DBPool;

import java.sql.Connection;
import java.util.Map;

/**
 * 包装一下db连接池操作接口，
 * 以支持不同数据库类型和版本下的SQL脚本转换操作
 * 
 */
public class DBPoolConn {
    
    // db操作封装连接池。
    private DBPool pool = null;
    
    //配置参数
    Map args = null;
    
    /**
     * 初始化SQL语句。
     */
    public final void initDBSql() {
        
        // Before init there are no options, so nothing changes and DBSqlConstants keeps its
        // current version, which is MAS_DB2 unless something set it earlier.
        if (this.args != null){
            // 如果配置参数中有数据库版本，
            // 则初始化相应数据库的SQL语句。
            Object tempv = args.get("version");
            // "eie." is tested before ".mssql", so "eie.mssql" selects EIE_MSSQL; "eie.mysql"
            // selects EIE_MYSQL and ".mysql" MAS_MYSQL. Any other string, e.g. "mas.db2", selects
            // MAS_DB2.
            if(tempv != null){
                // The value must be a String; init stores it lowercased, and these case-sensitive
                // substring tests rely on that.
                String dbver = (String)tempv;
                // 包含'eie.'为EIE 数据库；
                // 包含'.mssql'为MAS Mssql数据库；
                // 包含'.mysql'为MAS MySQL/MariaDB数据库；
                // 其他为MAS/EIE DB2数据库。
                if (dbver.indexOf("eie.mysql") != -1) {
                    // eiedb的mysql/mariadb
                    DBSqlConstants.setDBVersion(DBSqlConstants.DBVersion_EIE_MYSQL);
                }else if (dbver.indexOf("eie.") != -1) {
                    // eiedb的mssql。
                    DBSqlConstants.setDBVersion(DBSqlConstants.DBVersion_EIE_MSSQL);
                }else if (dbver.indexOf(".mssql") != -1){
                    // masdb的mssql
                    DBSqlConstants.setDBVersion(DBSqlConstants.DBVersion_MAS_MSSQL);
                }else if (dbver.indexOf(".mysql") != -1){
                    // masdb的mysql/mariadb
                    DBSqlConstants.setDBVersion(DBSqlConstants.DBVersion_MAS_MYSQL);
                }else {
                    // 默认是masdb 或eiedb的db2。
                    DBSqlConstants.setDBVersion(DBSqlConstants.DBVersion_MAS_DB2);
                }
            }
        }
        
    }
    
    public void init(String confFileName) throws Exception{
        
        //读取配置文件
        Cfg cfg = new Cfg(confFileName);
        Args args = cfg.getArgs("config/database/eiedb");
        this.init(args.getInnerMap());
        
    }
    
        
    /**
     * 初始化数据库连接。
     *  
     * @param option 数据库配置连接参数。
     * @throws Exception 
     */
    public void init(Map option) throws Exception{
        
        // 默认mssql驱动
        if ((option.get("driver") == null) 
                || (((String)option.get("driver")).trim().length() == 0)) {
            // 默认使用mssql连接。
            option.put("driver","com.microsoft.jdbc.sqlserver.SQLServerDriver");
        }
        
        if ((option.get("url") == null) 
                || (((String)option.get("url")).trim().length() == 0)) {
            throw new Exception("db url is not supplied to connect to eiedb. ");
        }
        
        if ((option.get("user") == null)
                || (((String)option.get("user")).trim().length() == 0)) {
            throw new Exception("user is not supplied to connect to eiedb. ");
        }
        // Unlike url and user, an empty or blank password passes; only a missing one is rejected.
        if (option.get("password") == null) {
            throw new Exception("password is not supplied to connect to eiedb. ");
        }
        // 默认masdb的db2数据库。
        if (option.get("version") == null) {
            // The driver is never null here because the default above was already stored. Example:
            // com.mysql.jdbc.Driver lowercased contains mysql and gets mas.mysql; the default SQL
            // Server driver gets mas.mssql.
            String driverName = (String)option.get("driver");
            driverName = driverName.toLowerCase();
            if (driverName.indexOf("sqlserver") != -1) {
                // 默认使用合作伙伴平台mssql版本号。
                option.put("version", "mas.mssql");
            } else if (driverName.indexOf("mysql") != -1) {
                // MySQL/MariaDB驱动默认使用mas.mysql版本号。
                option.put("version", "mas.mysql");
            } else {
                // 默认使用合作伙伴平台db2版本号。
                option.put("version", "mas.db2");
            }
        } else {
            // Lowercasing lets a value such as "EIE.MySQL" match the lowercase patterns in
            // initDBSql as "eie.mysql".
            option.put("version", ((String)option.get("version")).toLowerCase());
        }
        
        //其他参数默认值：
        if (option.get("login-timeout") == null) {
            option.put("login-timeout", "360"); // 登录超时时间默认为360
        }
        // 不使用加锁方式取连接。
        if (option.get("lockGetConnectionThread") == null) {
           option.put("lockGetConnectionThread", "false"); // 多线程获取多插连接。
        }
        
        // Must be set before initDBSql, which reads this.args and does nothing while it is null.
        this.args = option;
        
        //初始化数据库Sql语句
        this.initDBSql();
        // Runs after initDBSql so the test statement matches the chosen dialect: " select 1 " for
        // SQL Server or MySQL, " select 1 from sysibm.sysdummy1 " for DB2.
        args.put("test-sql", DBSqlConstants.getDBSqlTestDetectStatement());
        // Built last, so if any check above throws, pool keeps its earlier value, which is null on
        // a fresh object.
        this.pool = new DBPool(new Args(args));
    }
        
    /**
     * 返回DB连接池。
     * @return DB连接池。
     */
    public DBPool getDBPool(){
        return this.pool;
    }
    
    /**
     * 获取数据库连接。
     * @return 连接。
     * @throws Exception 异常。
     */
    public Connection getConnection() throws Exception{
        // Needs a successful init first; while pool is still null this throws
        // NullPointerException.
        return this.pool.getConnection();
    }
        
    /**
     * 关闭连接。
     */
    public void close(){
        if (this.pool != null) {
            try{
                this.pool.close();
            } catch (Exception e) {
                // Close failures are logged at error level and not rethrown, so callers cannot see
                // them.
                SmApiLogger.getLogger().error(e.getMessage(), e);
            }
        }
    }
    
}
