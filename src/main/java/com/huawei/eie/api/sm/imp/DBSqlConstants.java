package com.huawei.eie.api.sm.imp;

/**
     * 不同的数据库版本使用不同的数据库语句.
     */
public final class DBSqlConstants {
    // db版本常量值，
    // 用于兼容各种不同版本的数据库脚本语句。
        
    // 如果需要兼容其他版本的数据库脚本，
    // 请根据各个版本的脚本，
    // 修改static和setDBVersion方法。
        
    // 合作伙伴平台，
    // 标准版跟区域平台，
    // 都支持的mssql数据库的脚本。
    public static final int DBVersion_MAS_MSSQL = 0;
    // EIE平台，
    // 全球版本支持的mssql数据库的脚本。
    public static final int DBVersion_EIE_MSSQL = 1;
    // 合作伙伴平台，
    // 标准版跟区域平台，
    // 都支持的db2数据库的脚本。
    public static final int DBVersion_MAS_DB2 = 2;
    // 合作伙伴平台的MySQL/MariaDB数据库的脚本("mas.mysql")。
    public static final int DBVersion_MAS_MYSQL = 3;
    // EIE平台的MySQL/MariaDB数据库的脚本("eie.mysql")。
    public static final int DBVersion_EIE_MYSQL = 4;
        
    // 当前配置的数据库版本号。
    // 在EIE SM系统中，
    // 缺省认为基于EIE的标准版本是支持DB2数据库的。
    // 如果是基于MSSQL的EIE平台或者MAS平台则需要修改这个版本号为
    // DBVersion_EIE_MSSQL 或者DBVersion_MAS_MSSQL
    private static int dbVersion = DBSqlConstants.DBVersion_MAS_DB2;
        
    /**
     * 设置数据库版本，
     * 该参数用于SM的JAVA API兼容不同版本的数据库。
     * 
     * @param version 数据库版本号，
     * 详情参见DBVersion_MAS_MSSQL、DBVersion_EIE_MSSQL、DBVersion_MAS_DB2、DBVersion_MAS_MYSQL、
     * DBVersion_EIE_MYSQL
     */
    public static final void setDBVersion(int version) {
        // The MAS versions replace SQL_INSERT_SM with the task-table statement; the EIE versions
        // put back the tbl_SMtosend form.
        dbVersion = version;
        // The MAS form targets tbl_smsendtask with 24 columns instead of 17. Both end in "values",
        // so callers append a value list whose count must match the columns.
        if ((dbVersion == DBSqlConstants.DBVersion_MAS_MSSQL) || (dbVersion == DBSqlConstants.DBVersion_MAS_DB2)
                || (dbVersion == DBSqlConstants.DBVersion_MAS_MYSQL)) {
            // MAS版本使用的发送短消息SQL语句有区别，
            // 所以需要根据不同的数据库版本使用不同的SQL语句。
            SQL_INSERT_SM = "insert into tbl_smsendtask  (SubTime,OrgAddr,DestAddr,SM_Content,SendTime,NeedStateReport,ServiceID,FeeType,FeeCode,MsgID,TryTimes,Reserve1,Reserve2,CreatorID,SMType,MessageID,DestAddrType,TaskName,SmSendedNum,OperationType,SuboperationType,SendType,TaskStatus,SENDLEVEL) values";
        }else {
            SQL_INSERT_SM = "insert into tbl_SMtosend  (SubTime,OrgAddr,DestAddr,SM_Content,SendTime,NeedStateReport,ServiceID,FeeType,FeeCode,MsgID,TryTimes,Reserve1,Reserve2,CreatorID,SMType,MessageID,DestAddrType) values";
        }
    }
        
    /**
     * 返回数据库版本。
     * 
     * @return 数据库版本，
     * 详情参见DBVersion_MAS_MSSQL、DBVersion_EIE_MSSQL、DBVersion_MAS_DB2
     */
    public static final int getDBVersion() {
        return dbVersion;
    }
        
    /**
     * 返回当前数据库适用的获取当前时间的SQL函数。
     * 
     * @return SQL函数
     */
    public static final String getDBSqlFunctionGetdate() {
        String result = "";
        // Any value other than the two MSSQL and the two MySQL constants, including unknown
        // numbers, gets the DB2 form.
        if ((getDBVersion() == DBVersion_EIE_MSSQL)
                || (getDBVersion() == DBVersion_MAS_MSSQL)) {
            // EIE SQL Server DB/MAS SQL Server返回getdate() 
            result = "getdate()";
        }else if ((getDBVersion() == DBVersion_MAS_MYSQL)
                || (getDBVersion() == DBVersion_EIE_MYSQL)) {
            result = "CURRENT_TIMESTAMP(3)";
        }else {
            // 默认返回DB2的函数
            result = "CURRENT TIMESTAMP";
        }
            
        return result;
    }
    
    /**
     * 返回当前数据库适用的最后获取自增长的ID值的SQL。
     * 
     * @return SQL函数
     */
    public static final String getDBSqlLastInsertId() {
        
        String result = "";
        // Every form reads the id last generated on the caller's connection, so the caller must
        // run it on the connection of its insert.
        if ((getDBVersion() == DBVersion_EIE_MSSQL)
                || (getDBVersion() == DBVersion_MAS_MSSQL)) {
            // EIE SQL Server DB/MAS SQL Server返回@@identity
            result = " select @@identity ";
        }else if ((getDBVersion() == DBVersion_MAS_MYSQL)
                || (getDBVersion() == DBVersion_EIE_MYSQL)) {
            // 同一连接上最后插入的自增长ID。
            result = " select LAST_INSERT_ID() ";
        }else {
            // 默认返回DB2的SQL
            result = " select IDENTITY_VAL_LOCAL() from sysibm.sysdummy1 ";
        }
            
        return result;
    }
        
    /**
     * 返回当前数据库检测连接是否有效的SQL。
     * 
     * @return SQL函数
     */
    public static final String getDBSqlTestDetectStatement() {
        
        String result = "";
        // DBPoolConn.init passes this to the pool as test-sql. DB2 needs a FROM clause, hence the
        // one-row sysibm.sysdummy1 table.
        if ((getDBVersion() == DBVersion_EIE_MSSQL)
                || (getDBVersion() == DBVersion_MAS_MSSQL)
                || (getDBVersion() == DBVersion_MAS_MYSQL)
                || (getDBVersion() == DBVersion_EIE_MYSQL)) {
            // EIE SQL Server DB/MAS SQL Server/MySQL的检测语句
            result = " select 1 ";
        }else {
            // 默认返回DB2的检测语句
            result = " select 1 from sysibm.sysdummy1 ";
        }
            
        return result;
    }
    
    // 短消息提交数据库SQL。
    public static String SQL_INSERT_SM = "insert into tbl_SMtosend  (SubTime,OrgAddr,DestAddr,SM_Content,SendTime,NeedStateReport,ServiceID,FeeType,FeeCode,MsgID,TryTimes,Reserve1,Reserve2,CreatorID,SMType,MessageID,DestAddrType) values";
    
    // 由于涉及分表的问题，取结果表名，返回响应
    public static final String[] SQL_QUERY_SM_SENT_RESULT = new String[] {
        "select * from ", 
        " where (1=1) " 
    };
    
    // 提取接受短消息SQL。
    public static String[] SQL_GET_RECEIVED_SM = new String[] {
        "select ", 
        " * from tbl_smreceived where (Reserve1 is null) "
    };   
    
    // 更新短消息状态SQL。
    public static final String SQL_UPDATE_RECEIVED_SM = "update tbl_smreceived set Reserve1 = 1 where  ";
    
    // 用户登陆SQL。
    public static final String SQL_USER_LOGIN = " select * from tbl_operator where Operator_Code=";
}
