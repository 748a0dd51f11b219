/*
 * Fixed SQL text for the short-message tables: an insert prefix into tbl_smsendtask, result-query
 * halves that surround a table name, received-message reads and updates, and a one-row operator
 * login using SQL Server's top syntax.
 */
package com.huawei.eie.api.sm.imp;

public final class DBSqlConstants_D322 {

    // 短消息提交数据库SQL。 
    public static final String SQL_INSERT_SM = "insert into tbl_smsendtask  (SubTime,OrgAddr,DestAddr,SM_Content,SendTime,NeedStateReport,ServiceID,FeeType,FeeCode,MsgID,TryTimes,Reserve1,Reserve2,CreatorID,SMType,MessageID,DestAddrType,TaskName,SmSendedNum,OperationType,SuboperationType,SendType,TaskStatus,SENDLEVEL) values";
    
    // 由于涉及分表的问题，取结果表名，返回响应
    public static final String[] SQL_QUERY_SM_SENT_RESULT = new String[] {
        "select * from ", 
        " where (1=1) " 
    };

    /**
     * Yields one column aliased sm_id; SQL gives NULL when tbl_smtosend is empty.
     */
    public static final String SQL_INSERT_SM_GET_MAXID = "select max(sm_id) as sm_id from tbl_smtosend";

    // 提取接受短消息SQL。
    public static final String[] SQL_GET_RECEIVED_SM = new String[] {
        "select ", 
        " * from tbl_smreceived where (Reserve1 is null) "
    };   
    
    // 更新短消息状态SQL。
    public static final String SQL_UPDATE_RECEIVED_SM = "update tbl_smreceived set Reserve1 = 1 where  ";
    
    // 用户登陆SQL。
    public static final String SQL_USER_LOGIN = " select top 1 * from tbl_operator where Operator_Code=";
}
