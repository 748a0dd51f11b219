/*
 * Singleton front end for loading send and resend tasks from the database. Each call creates a
 * fresh operation object, OldStyleEIEDBOperation or MASDBOperation depending on
 * SMServerConfig.isSupportOldeieVersion, runs its getShortMessages and returns the count; the
 * loaded rows reach SMManager through that operation.
 */
package com.huawei.eie.sms.smmanager;

import com.huawei.eie.sms.common.SMSLogger;
import com.huawei.eie.sms.common.SMServerConfig;
import com.huawei.eie.sms.db.DBStatement;

/**
 * 类SMFetchImp实现功能描述： 从数据库加载待发送短信任务.
 */
public class SMFetchImp
{
    /**
     * The instance is created eagerly when the class loads; the private constructor leaves
     * getInstance as the only access.
     */
    private static SMFetchImp mng =
        new SMFetchImp();

    private SMFetchImp()
    {
    }

    /**
     * 模型操作：类SMFetchImp的实例化模型操作
     * 
     * @return SMFetchImp 对象
     */
    public static SMFetchImp getInstance()
    {
        return mng;
    }

    /**
     * 模型操作：初始化任务
     * 
     * @return 加载的数量
     */
   
    public int getShortMessages()
    {        
        DBOperationInterface dbOperator = null;
        int count = 0;
         
        if(SMServerConfig.isSupportOldeieVersion())
        {
            //伪MAS处理
            dbOperator = new OldStyleEIEDBOperation();
            // A null SQL selects the sp_getsmtosend path, which binds the configured fetch-task
            // number.
            count = dbOperator.getShortMessages(null,true);
        }
        else
        {            
            dbOperator = new MASDBOperation();
            //标清短信             
            count = dbOperator.getShortMessages(DBStatement.getSendTaskSelect(),true);
            
         }
        
        return count;
    } //end function 
    
    /**
     * 模型操作：加载重发消息任务
     * 
     * @return 加载的数量
     */
    
    public int getResendShortMessages()
    {
        SMSLogger.getLogger().debug("Begin to load resend short messages.");
        
        // The initial 1 is always overwritten by one of the two branches.
        int count = 1;
        DBOperationInterface dbOperator = null;
        
        if(SMServerConfig.isSupportOldeieVersion())
        {
            String sql = "execute sp_getResendsm";            
            // MySQL/MariaDB calls a stored procedure with call.
            if (DBStatement.getDbType().equalsIgnoreCase("mysql")) {
                sql = "call sp_getResendsm()";
            }
            
            //EIE版本
            dbOperator = new OldStyleEIEDBOperation();
            // A non-null SQL runs as given with no parameter bound, which is why the resend
            // procedure is called without arguments.
            count = dbOperator.getShortMessages(sql,true);
        }
        else
        {
            dbOperator = new MASDBOperation();
            //标清短信 
            count = dbOperator.getShortMessages(DBStatement.getResendTaskSelect(),true);
                 
        }
        
        SMSLogger.getLogger().info("Finished loading resend short messages." + "loaded["+count+"] messages");

        return count;
    } //end function

    
} //end class
