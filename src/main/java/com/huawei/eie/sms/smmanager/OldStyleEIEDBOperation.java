/*
 * Loads pending outgoing messages from the database and saves received (MO) messages into
 * tbl_SMReceived. getShortMessages chooses the stored procedure or takes the given SQL, and passes
 * it to getToSendShortMessage. That method runs the query on an IF_DBPool connection, wraps the
 * rows in a QueryResultSet and appends it to SMManager's stored-task queue. The two save methods
 * take up to num messages from SMReceiveManager and write them, either as concatenated multi-row
 * statements or one prepared insert per message; messages from the failure point onward are handed
 * back with addReceiveSmList for a later call. deleteSMSendTask maps a task type to a table and
 * key column and delegates to the inherited MASDBOperation helper.
 */
package com.huawei.eie.sms.smmanager;

import com.huawei.eie.sms.common.SMSLogger;
import com.huawei.eie.sms.common.SMServerConfig;
import com.huawei.eie.sms.db.DBAccess;
import com.huawei.eie.sms.db.DBStatement;
import com.huawei.eie.sms.db.IF_DBPool;
import com.huawei.eie.sms.db.QueryResultSet;
import com.huawei.eie.sms.sm.ReceivedMessage;
import com.huawei.eie.sms.util.StringTools;
import com.huawei.utils.db.DBPool;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;

/**
 * 类OldStyleEIEDBOperation实现功能描述：.
 * 操作短信数据库的类.
 *
 */
public class OldStyleEIEDBOperation extends MASDBOperation
implements DBOperationInterface	 
{
    /**普通发送*/
    private static final int SEND_METHOD   = 0;
    /**定时或重发*/
    private static final int OTHER_METHOD   = 1;
    
    /**
     * 功能描述：执行sql，获得要发送的短信.
     *
     * @param sql        需要的SQL，为null时使用存储过程sp_getsmtosend
     * @param updateTask 本实现中未使用
     * @return int 所有记录记数
     */
    @Override
    public int getShortMessages(String sql,boolean updateTask)
    {
        int count = 0;
        // A null sql means a normal fetch through the sp_getsmtosend procedure, which takes the
        // fetch count as its single parameter. Any other sql, such as the resend statement
        // SMFetchImp passes in, runs unchanged with nothing bound.
        if(sql==null){
            String strSql = "execute sp_getsmtosend ? ";
            // MySQL/MariaDB calls a stored procedure with call.
            if (DBStatement.getDbType().equalsIgnoreCase("mysql")) {
                strSql = "call sp_getsmtosend(?)";
            }
            count = getToSendShortMessage(strSql,SEND_METHOD);    
        }else{
            count = getToSendShortMessage(sql,OTHER_METHOD);
        }
       
        return count;
    }  
    
    /**
     * 功能描述：执行sql，获得要发送的短信.
     *
     * @param sql  SQL
     * @param type 取短信方式，普通发送时设置取任务条数参数
     * @return int 所有记录记数
     */
    private int getToSendShortMessage(String sql,int type)
    {
        // These are declared before the try so the finally block can close whichever of them were
        // opened.
        Connection con = null;
        PreparedStatement statm = null;
        QueryResultSet queryRs = null;
        int count = 0;
        
        try
        {
            con = IF_DBPool.getConnection();
            statm = con.prepareStatement(sql);
            if(type==SEND_METHOD)
            {
                // Only SEND_METHOD binds a value, because only the procedure call has a
                // placeholder; binding one on OTHER_METHOD sql that has none would raise an
                // SQLException.
                statm.setInt(1,SMServerConfig.getFetchTaskNum());
            }
            
            ResultSet rs = statm.executeQuery();
            if(rs!=null)
            {
                queryRs = new QueryResultSet();
                // setResult is called while the statement and connection are still open; the
                // finally block closes them only after the rows have been handed over.
                queryRs.setResult(rs);
                count = queryRs.getResultCount();
            }
            
        }
        catch (Exception ex)
        {
            // Failures are logged and not rethrown. The method then returns whatever count had
            // been set, usually 0, and queryRs stays null if the failure came before it was
            // created.
            SMSLogger.getLogger().error("fetch Single ShortMessage error:",ex);
        }
        finally
        {
            DBPool.closeStatamentQuietly(statm);
            if (con != null)
            {
                try
                {
                    con.close();
                }
                catch (Exception ex)
                {
                    SMSLogger.getLogger().error("fetch Single ShortMessage error:",ex);
                }
            }
        }
       
        // The result is queued only after the connection has been closed; consumers take it from
        // SMManager.getStoredTasks in the order results were added.
        if(queryRs!=null)
        {
           //组装
            SMManager.getInstance().addStoredTasks(queryRs);
        }
        
        return count;
    } //end function         
    
    /**
     * 日志功能描述：保存上行数据Insert ... select 的方法.
     * 
     * @param num 保存的条数
     * @return int 保存的条数
     */
    @Override
    public int saveMOMsg_insertSelect(int num)
    {
        // A non-positive num returns 0 before anything is taken from the receive queue.
        if (num <= 0)
        {
            return 0;
        }
        
        //字段列表
        String sql = "insert into tbl_SMReceived (OrgAddr,DestAddr,SM_Content,"
                + "RecvTime,Reserve1,SMType,MessageID,OrgAddrType,ActionID"
                + ",ActionReasonID,ServiceID) ";
     
        SMReceiveManager smRcvMng = SMReceiveManager.getInstance();
        ReceivedMessage rcvMessage = null;
        ReceivedMessage[] rcvsms = null;

        //用StringBuffer拼SQL
        StringBuffer sqlsb = new StringBuffer(800);
        int sqlsRecordNum = 0;

        //获取接收短信缓冲队列
        rcvsms = smRcvMng.getSmReceiveSmLists(num);
        // Messages taken here and not written are re-added to the receive queue at the end of the
        // method.
        if (rcvsms == null || rcvsms.length == 0)
        {
            return 0;
        }

        // Declared outside the try so that after an exception it can be set back to the first
        // message of the statement being built. From there on, messages are put back in the
        // receive queue below.
        int smsIndex = 0;
        // batchIndex holds the index of the first message in the statement being built, so the
        // catch can move smsIndex back to it.
        int batchIndex = 0;

        try
        {
            //批量执行INSERT SQL
            for (smsIndex = 0; smsIndex < rcvsms.length; smsIndex++)
            {
                rcvMessage = rcvsms[smsIndex];
                // Null slots add no row but still advance smsIndex, so they count toward the
                // returned number.
                if (rcvMessage == null)
                {
                    continue;
                }
                //超长了SQL立即执行
                if (sqlsb.length() > SmSaveImp.SQL_MAX_LENGTH)
                {
                    // The length is checked before the next row is appended, so a statement can
                    // exceed SQL_MAX_LENGTH by up to one row. After a successful flush
                    // sqlsRecordNum is 0, and the branch below starts a new statement at this
                    // message.
                    if (!DBAccess.execute(sqlsb.toString()))
                    {
                        throw new Exception("insert failed");
                    }
                    sqlsb.delete(0, sqlsb.length());
                    sqlsRecordNum = 0;
                }
                if (sqlsRecordNum <= 0)
                {
                    // Example: with five messages, if the statement begun at index 3 fails,
                    // batchIndex is 3. The catch sets smsIndex to 3, messages 3 and 4 are re-added
                    // and 3 is returned, while rows 0 to 2 were already written by an earlier
                    // flush.
                    batchIndex = smsIndex;
                    sqlsb.delete(0, sqlsb.length());
                    sqlsRecordNum = 0;
                    sqlsb.append(sql);
                    // Insert mode 2 lists its rows after values.
                    if (DBStatement.getInsertMode() == 2)
                    {
                        sqlsb.append("values ");
                    }
                }
                if (sqlsRecordNum > 0)
                {
                    if (DBStatement.getInsertMode() == 2)
                    {
                        sqlsb.append(",");
                    }
                    else
                    {
                        sqlsb.append(" " + DBStatement.getSQLInsertUnion() +
                                     " ");
                    }
                }
                //插入模式2用values列表，其他模式用select拼接
                if (DBStatement.getInsertMode() == 2)
                {
                    sqlsb.append("(");
                }
                else
                {
                    sqlsb.append(" select ");
                }
                //OrgAddr
                sqlsb.append(StringTools.toSqlString(rcvMessage.getOrgAddr()));
                sqlsb.append(",");
                //DestAddr
                sqlsb.append(StringTools.
                             toSqlString(rcvMessage.getDestAddr()));
                sqlsb.append(",");
                //SM_Content
                sqlsb.append(StringTools.
                             toSqlString(rcvMessage.getSm_Content()));
                sqlsb.append(",");
                //RecvTime
                sqlsb.append(StringTools.
                             toSqlString(rcvMessage.getRecvTime().toString()));
                sqlsb.append(",");
                //Reserve1
                sqlsb.append("null");
                sqlsb.append(",");
                //SMType
                sqlsb.append(rcvMessage.getSmType());
                sqlsb.append(",");
                //MessageID
                sqlsb.append(StringTools.toSqlString(rcvMessage.
                    getMessageID()));
                sqlsb.append(",");

                //OrgAddrType
                sqlsb.append(rcvMessage.getOrgAddrType());
                sqlsb.append(",");
                //ActionID
                sqlsb.append(rcvMessage.getActionID());
                sqlsb.append(",");
                //ActionReasonID
                sqlsb.append(rcvMessage.getActionReasonID());
                sqlsb.append(",");
                //ServiceID
                sqlsb.append(StringTools.toSqlString(rcvMessage.getServiceID()));
                //插入模式2时闭合values列表
                if (DBStatement.getInsertMode() == 2)
                {
                    sqlsb.append(")");
                }
                // While this count is 0, the next message opens a new statement instead of adding
                // a separator.
                sqlsRecordNum++;
            } //end for

            // This is the final flush for the last statement; if every message was null, nothing
            // was appended and no statement runs.
            if (sqlsb.length() > 0 && !DBAccess.execute(sqlsb.toString()))
            {
                throw new Exception("insert failed");
            }
        }
        catch (Exception ex)
        {
            SMSLogger.getLogger().error("Save received sm error!",ex);
            // Moving back to batchIndex re-adds every message of the failed statement and all
            // later ones.
            smsIndex = batchIndex;
        }

        //把没入库的MO消息缓存
        if (smsIndex < rcvsms.length)
        {
            // Unsaved messages are re-added in their original order. On success smsIndex equals
            // the array length, and nothing is re-added.
            for (int index = smsIndex; index < rcvsms.length; index++)
            {
                smRcvMng.addReceiveSmList(rcvsms[index]);
            }
        }

        // Returns the number of slots consumed before the statement that failed, if any, including
        // null ones.
        return smsIndex;
    }

    /**
     * 日志功能描述：保存上行数据Insert into Table Values() 方法.
     * 
     * @param num 保存的条数
     * @return int 保存的条数
     */
    @Override
    public int saveMOMsg_insertInto(int num)
    {
        if (num <= 0)
        {
            return 0;
        }
        
        //SQL
        String sql = "insert into tbl_SMReceived (OrgAddr,DestAddr,SM_Content,"
                + "RecvTime,Reserve1,SMType,MessageID,OrgAddrType,ActionID"
                + ",ActionReasonID,ServiceID) values(?,?,?,?,?,?,?,?,?"
                + ",?,?)";

        SMReceiveManager smRcvMng = SMReceiveManager.getInstance();
        ReceivedMessage rcvMessage = null;
        ReceivedMessage[] rcvsms = null;

        //获取接收消息缓冲队列
        rcvsms = smRcvMng.getSmReceiveSmLists(num);
        if (rcvsms == null  || rcvsms.length == 0)
        {
            return 0;
        }

        // On an exception smsIndex stays at the message whose execute failed, so that message and
        // all later ones are re-added, while earlier ones were already executed one at a time. If
        // getting the connection or preparing the statement fails, smsIndex is still 0 and every
        // message is re-added.
        int smsIndex = 0;
        PreparedStatement preStat;
        Connection conn = null;

        try
        {
            conn = IF_DBPool.getConnection();
            preStat = conn.prepareStatement(sql);

            for (smsIndex = 0; smsIndex < rcvsms.length; smsIndex++)
            {
                rcvMessage = rcvsms[smsIndex];
                if (rcvMessage == null)
                {
                    continue;
                }
                
                // pos walks the eleven placeholders in column-list order, starting at JDBC's first
                // index 1.
                int pos = 1;
                //OrgAddr
                preStat.setString(pos++, String.valueOf(rcvMessage.getOrgAddr()));
                //DestAddr
                preStat.setString(pos++, String.valueOf(rcvMessage.getDestAddr()));
                //SM_Content
                preStat.setString(pos++, String.valueOf(rcvMessage.getSm_Content()));
                //RecvTime
                preStat.setTimestamp(pos++, rcvMessage.getRecvTime());
                //Reserver1
                preStat.setNull(pos++, java.sql.Types.INTEGER);
                //SMType
                preStat.setInt(pos++, rcvMessage.getSmType());
                //MessageID
                if (rcvMessage.getMessageID() == null)
                {
                    preStat.setNull(pos++, java.sql.Types.VARCHAR);
                }
                else
                {
                    preStat.setString(pos++, rcvMessage.getMessageID());
                }
                //OrgAddrType
                preStat.setInt(pos++, rcvMessage.getOrgAddrType());
                //ActionID
                preStat.setInt(pos++, rcvMessage.getActionID());
                //ActionReasonID
                preStat.setInt(pos++, rcvMessage.getActionReasonID());
                //ServiceID
                preStat.setString(pos++, String.valueOf(rcvMessage.getServiceID()));

                //逐条执行Insert
                preStat.execute();
            } //end for                        
            preStat.close();
        }
        catch (Exception ex)
        {
            SMSLogger.getLogger().error("Save received sm error!",ex);
        }
        finally
        {
            if (conn != null)
            {
                try
                {
                    conn.close();
                }
                catch (Exception ex)
                {
                    SMSLogger.getLogger().error(ex.getMessage(),ex);
                }
            }
        }

        //如果有未能插入数据库的MO短信，重新放入接收短信缓冲队列等待下次处理
        if (smsIndex < rcvsms.length)
        {
            for (int index = smsIndex; index < rcvsms.length; index++)
            {
                smRcvMng.addReceiveSmList(rcvsms[index]);
            }
        }
        
        // This is the number of array slots handled before a failure, null slots included, or the
        // array length when every execute succeeds.
        return smsIndex;
    }
    
    @Override
	public final void deleteSMSendTask(ArrayList<Integer> list, int sendType)
	{
		// Sign tasks are deleted from tbl_SMToSend and multi-send tasks from tbl_SMToMultiSend by
		// sm_id. Every other sendType, including the PPM, daily and WAP push types in SMConst,
		// deletes from tbl_ppmTask by taskid; the inherited helper builds the statement from the
		// prefix, key column and list.
		if (sendType == SMConst.SMSendTaskType.SM_TASK_SIGN)
		{
			MASDBOperation.deleteSMSendTask(list, "delete from tbl_SMToSend where", "sm_id");
		} else if(sendType == SMConst.SMSendTaskType.SM_TASK_MULTI)
		{
			MASDBOperation.deleteSMSendTask(list, "delete from tbl_SMToMultiSend where", "sm_id");
		} else
		{
			MASDBOperation.deleteSMSendTask(list, "delete from tbl_ppmTask where ", "taskid");
		}		
	}
    
    
} //end class
