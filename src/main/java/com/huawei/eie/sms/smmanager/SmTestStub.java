/*
 * Rewrites a message's addresses with numbers drawn from two counters and returns a clone of it.
 * Each call gives the message one destination number from the destination counter and a source
 * number from the origin counter, advancing both. The method is static and synchronized, so calls
 * through it take distinct numbers.
 */
package com.huawei.eie.sms.smmanager;

import com.huawei.eie.sms.common.SMSLogger;
import com.huawei.eie.sms.sm.AbstractShortMessage;

import java.util.ArrayList;

/**
 * 测试存根
 */
public class SmTestStub
{
    /**
     * 目标地址开始
     */
    public static final long DEST_NUMBER_BEGIN = 13500000001L;
    
    /**
     * 目标终结地址
     */
    public static final long DEST_NUMBER_END = 13999999999L;
    
    public static long DEST_NUMBER_CURRENT = DEST_NUMBER_BEGIN;

    /**
     * 发送者为原始的开始地址
     */
    public static long ORG_NUMBER_CURRENT = 186000000000L;

    public static final synchronized AbstractShortMessage testChangeSrcDestAddrs(AbstractShortMessage mes)
    {
        ArrayList<String> arr = new ArrayList<String>();
        // One destination per call, so the destination counter advances by exactly one.
        int count =1;
        for (int index = 0; index < count; index++)
        {
            arr.add(String.valueOf(DEST_NUMBER_CURRENT));
            DEST_NUMBER_CURRENT = DEST_NUMBER_CURRENT + 1;
        }// for
        String[] destIds = new String[arr.size()];
        arr.toArray(destIds);
        mes.setDest_terminal_Id(destIds);
        mes.setSrc_Id(String.valueOf(ORG_NUMBER_CURRENT++));
        try
        {
            // The argument itself has already been changed; the clone is returned, or null after
            // logging if cloning throws.
            return (AbstractShortMessage) mes.clone();
        }
        catch (Exception ex)
        {
            SMSLogger.getLogger().error(ex.getMessage(), ex);
        }
        return null;
    }

    public static void main(String[] args) 
    {
        new SmTestStub();
    }

}
