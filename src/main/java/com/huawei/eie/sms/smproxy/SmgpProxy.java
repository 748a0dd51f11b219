/*
 * Singleton SMGP proxy. init builds the instance from the map last given to setInitialArgs (empty
 * by default), and getInstance returns null before that. Incoming deliver messages go to
 * SMReceiveImp before the parent builds the response, and onTerminate only logs. send turns an
 * SmgpShortMessage into a submit message through getSendSm and sends it through the parent.
 */
package com.huawei.eie.sms.smproxy;

import com.huawei.eie.sms.common.SMSLogger;
import com.huawei.eie.sms.sm.SmgpShortMessage;
import com.huawei.eie.sms.smmanager.SMReceiveImp;
import com.huawei.smproxy.SMGPSMProxy;
import com.huawei.smproxy.comm.smgp.message.SMGPDeliverMessage;
import com.huawei.smproxy.comm.smgp.message.SMGPMessage;
import com.huawei.smproxy.comm.smgp.message.SMGPSubmitMessage;
import com.huawei.smproxy.comm.smgp.message.SMGPSubmitRespMessage;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class SmgpProxy extends SMGPSMProxy
{

    /**
     * 参数集合
     */
    private static Map<String,String> initialArgs = new HashMap<String,String>();
    
    /**
     * instance
     */
    private static SmgpProxy instance = null;
    
    /**
     * 初始化SmgpProxy实例
     */
    public static void init()
    {
        instance = new SmgpProxy(initialArgs);
    }
    
    
    /**
     * 设置启动参数
     * @param maps 启动参数
     */
    public static void setInitialArgs(Map<String,String> maps)
    {
        initialArgs = maps;
    }

    /**
     * 构造
     * @param args 参数集合
     */
    private SmgpProxy(Map args)
    {
        super(args);
    }

    /**
     * 获取SmgpProxy实例
     * @return SmgpProxy
     */
    public static synchronized SmgpProxy getInstance()
    {
        return instance;
    }
    
    
    /**
     * sp关闭响应函数
     */
    @Override
    public void onTerminate()
    {
        SMSLogger.getLogger().info("SmgpProxy Exit!");
    }
    
    @Override
    public SMGPMessage onDeliver(SMGPDeliverMessage msg){
        SMReceiveImp smRcvImp = SMReceiveImp.getInstance();
        // An exception from SMReceiveImp propagates here and skips the parent's response.
        smRcvImp.smgpOnDeliver(msg);
        return super.onDeliver(msg);
    }

    /**
     * 不构造SMGP提交消息，始终返回null
     */
    private SMGPSubmitMessage getSendSm(SmgpShortMessage smgpSM)
    {
        return null;
    }
    

    /**
     * Returns null after logging when the input is null, when getSendSm yields no message, or when
     * the parent send throws IOException; otherwise casts the parent's response to
     * SMGPSubmitRespMessage.
     */
    public SMGPSubmitRespMessage send(SmgpShortMessage smgpSM)
    {
        SMGPSubmitRespMessage responseMsg = null;
        if (smgpSM == null)
        {
            SMSLogger.getLogger().error("SmgpProxy send ,sm of SmgpShortMessage is null error! ");
            return null;
        }
        
        SMGPSubmitMessage sm = getSendSm(smgpSM);
        if (sm == null)
        {
            SMSLogger.getLogger().error("SmgpProxy send ,sm of SMGPSubmitMessage is null error! ");
            return null;
        }
        try
        {
            responseMsg = (SMGPSubmitRespMessage) super.send(sm);
        }
        catch (IOException es)
        {
            SMSLogger.getLogger().error("SmgpProxy send sm error! ", es);
            return null;
        }
        return responseMsg;
    }

   
    
}
