/*
 * Turns submit acknowledgements from CMPP 2, CMPP 3.0 and SMPP into one form holding a result
 * code, a message id, a sequence id and a resend flag. Each parstAck overload returns null for a
 * null ack, reports a successful ack (result 0) to that protocol's counter, and then copies the
 * fields. The CMPP overloads set protocolNeedResend for result 8. The SMPP multi-destination
 * overload also splits the original message: the failed addresses go to a clone queued for resend,
 * and the original keeps only the addresses that succeeded.
 */
package com.huawei.eie.sms.sm;

import com.huawei.eie.sms.common.SMSLogger;
import com.huawei.eie.sms.smmanager.CounterManager;
import com.huawei.eie.sms.smthread.ResendScheduleManager;
import com.huawei.eie.sms.util.SMSTool;
import com.huawei.smproxy.comm.cmpp.message.CMPPSubmitRepMessage;
import com.huawei.smproxy.comm.cmpp30.message.CMPP30SubmitRepMessage;
import com.huawei.smproxy.comm.smpp.message.DestAddresses;
import com.huawei.smproxy.comm.smpp.message.SMPPSubmitMuitlRespMessage;
import com.huawei.smproxy.comm.smpp.message.SMPPSubmitRespMessage;

import java.util.ArrayList;
import java.util.List;

public class AbstractSubmitAckMessage {

    public AbstractSubmitAckMessage()
    {
        
    }
    private int resultCode = 0;
    private byte[] msgId = null;
    /**
     * Stays -1 until a parsed ack sets it.
     */
    private int sequenceId = -1;
    private boolean protocolNeedResend = false;
    
    public int getResultCode() {
        return resultCode;
    }
    public byte[] getMsgId() {
        return msgId;
    }
    public int getSequenceId() {
        return sequenceId;
    }
    public boolean isProtocolNeedResend() {
        return protocolNeedResend;
    }
    public void setMsgId(byte[] msgId) {
        this.msgId = msgId;
    }
    public void setResultCode(int resultCode) {
        this.resultCode = resultCode;
    }
    public void setSequenceId(int sequenceId) {
        this.sequenceId = sequenceId;
    }
    public void setProtocolNeedResend(boolean protocolNeedResend) {
        this.protocolNeedResend = protocolNeedResend;
    }


    /**
     * 将CMPP的ack消息解析成AbstractSubmitAckMessage类
     * @param ack CMPPSubmitRepMessage
     * @return AbstractSubmitAckMessage
     */
    public final static AbstractSubmitAckMessage parstAck(
            CMPPSubmitRepMessage ack)
    {
        if(ack == null)
        {
            return null;
        }
        // Only an ack with result 0 is reported, one at a time, to the CMPP 2 counter.
        if (ack.getResult() == 0)
        {
            CounterManager.cmpp2SubmitSMAckCounter.checkFlux(1);
        }
        AbstractSubmitAckMessage newAck = new AbstractSubmitAckMessage();
        newAck.setMsgId(ack.getMsgId());
        newAck.setResultCode(ack.getResult());
        newAck.setSequenceId(ack.getSequenceId());
        // 8 is the only result code that sets the resend flag; every other code leaves it false.
        if(newAck.getResultCode() == 8)
        {
            newAck.setProtocolNeedResend(true);
        }
        return newAck;
    }
    
    /**
     * 将CMPP3.0的ack消息解析成AbstractSubmitAckMessage类
     * @param ack CMPP30SubmitRepMessage
     * @return AbstractSubmitAckMessage
     */
    public final static AbstractSubmitAckMessage parstAck(
            CMPP30SubmitRepMessage ack)
    {
        if(ack == null)
        {
            return null;
        }
        // Same flow as the CMPP 2 overload, but it counts on the CMPP 3.0 counter.
        if (ack.getResult() == 0)
        {
            CounterManager.cmpp3SubmitSMAckCounter.checkFlux(1);
        }
        AbstractSubmitAckMessage newAck = new AbstractSubmitAckMessage();
        newAck.setMsgId(ack.getMsgId());
        newAck.setResultCode(ack.getResult());
        newAck.setSequenceId(ack.getSequenceId());
        if(newAck.getResultCode() == 8)
        {
            newAck.setProtocolNeedResend(true);
        }
        return newAck;
    }
    
    /**
     * 将SMPP的ack消息解析成AbstractSubmitAckMessage类
     * @param ack SMPPSubmitMuitlRespMessage
     * @param sm AbstractShortMessage
     * @return AbstractSubmitAckMessage
     */
    public final static AbstractSubmitAckMessage parstAck(
            SMPPSubmitMuitlRespMessage ack, AbstractShortMessage sm)
    {
        if(ack == null)
        {
            return null;
        }
        if(ack.getStatus() == 0)
        {
            CounterManager.smppSubmitSMAckCounter.checkFlux(1);
        }
        AbstractSubmitAckMessage newAck = new AbstractSubmitAckMessage();
        newAck.setMsgId(ack.getMsgId());
        newAck.setResultCode(ack.getStatus());
        newAck.setSequenceId(ack.getSequenceId());
        // When the ack lists failed destinations, sm must be non-null and have a non-null address
        // array, because that array is edited in place.
        if(ack.getNoUnsuccess() != 0)
        {
            DestAddresses[] unSuccessDestAddr = ack.getUnsuccessSme();
            String[] unsuccess = new String[unSuccessDestAddr.length];
            for(int i = 0; i < unSuccessDestAddr.length; i++)
            {
                unsuccess[i] = unSuccessDestAddr[i].getDestinationAddr();
                // A case-insensitive match blanks the matching entry in sm's own array, so the
                // list of survivors can be built below.
                for(int j = 0; j < sm.getDest_terminal_Id().length; j++)
                {
                    if(unsuccess[i].equalsIgnoreCase(
                            sm.getDest_terminal_Id()[j]))
                    {
                        sm.getDest_terminal_Id()[j] = "";
                    }
                }
            }
            // Survivors are the entries that are not blank. For example, {A,B,C} with B failed
            // becomes {A,"",C}, so success is {A,C}. An entry that was already "" is also dropped.
            List tempList = new ArrayList();
            for(int i = 0; i < sm.getDest_terminal_Id().length; i++)
            {
                if("".equals(sm.getDest_terminal_Id()[i]))
                {
                    continue;
                }
                tempList.add(sm.getDest_terminal_Id()[i]);
            }
            String[] success = new String[tempList.size()];
            tempList.toArray(success);
            try
            {
                // The resend copy gets every address the ack lists as failed and one more try than
                // sm. sm's array is replaced only after scheduling succeeds. If cloning or
                // scheduling throws, the error is logged and sm keeps its blanked array.
                AbstractShortMessage newSm 
                        = (AbstractShortMessage)sm.clone();
                newSm.setDest_terminal_Id(unsuccess);
                newSm.setSendedTryTimes(sm.getSendedTryTimes() + 1);
                ResendScheduleManager.getInstance().addResendMsg(newSm);
                sm.setDest_terminal_Id(success);
            }
            catch(Exception ex)
            {
                SMSLogger.getLogger().error(ex.getMessage(),ex);
            }
        }
        return newAck;
    }

    /**
     * 将SMPP的ack消息解析成AbstractSubmitAckMessage类
     * @param ack SMPPSubmitRespMessage
     * @return AbstractSubmitAckMessage
     */
    public final static AbstractSubmitAckMessage parstAck(
            SMPPSubmitRespMessage ack)
    {
        // The single-destination SMPP form never sets the resend flag and splits no addresses.
        if(ack == null)
        {
            return null;
        }
        if(ack.getStatus() == 0)
        {
            CounterManager.smppSubmitSMAckCounter.checkFlux(1);
        }
        AbstractSubmitAckMessage newAck = new AbstractSubmitAckMessage();
        newAck.setMsgId(ack.getMsgId());
        newAck.setResultCode(ack.getStatus());
        newAck.setSequenceId(ack.getSequenceId());
        return newAck;
    }
    
    public String toString()
    {
        StringBuffer sb = new StringBuffer();
        sb.append(this.getClass().getName());
        sb.append(":");
        // The id is rendered with index 0, the same helper that gives per-copy ids in
        // AbstractShortMessage.
        sb.append("msgId:" + SMSTool.msgId2hexStr(this.msgId, 0));
        sb.append(",resultCode:" + this.resultCode);
        sb.append(",sequenceId:" + this.sequenceId);
        sb.append(",protocolNeedResend:" + this.protocolNeedResend);
        return sb.toString();
    }
}
